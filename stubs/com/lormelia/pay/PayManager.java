// Stand-in for the payment service (a hosted billing SDK): no payment can be made here, so every
// request answers unpaid, on the main Looper as a real payment result would arrive.
package com.lormelia.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PayManager {

    public interface PayCallback {
        void onPayResult(boolean paid, String msg);
    }

    /**
     * @param payType e.g. "alipay" or "wxpay"
     * @param amount  yuan
     */
    public static void pay(Context context, String payType, double amount, PayCallback callback) {
        Log.d("PayManager", "pay " + amount + " by " + payType + ": unpaid");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onPayResult(false, "支付未完成");
            }
        });
    }
}
