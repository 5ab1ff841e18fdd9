package com.dravovo.mdroid.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dravovo.mdroid.tools.MToast;

import org.json.JSONObject;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * Base of the log-in screen: the SMS code round trip and the state of a third-party log-in.
 */
public abstract class MBaseLoginActivity extends MBaseActivity {

    /** Log-in type passed to the server: 3 QQ, 4 Weibo. */
    protected int openType;
    /** True when the last log-in created a new account. */
    protected boolean isRegister;
    private OnSmsCodeListener mSmsCodeListener;
    private boolean mSmsReady;

    public interface OnSmsCodeListener {
        /**
         * @param action 1 the get-code request answered, 2 the submitted code was checked
         */
        void onSmsCode(int action, boolean success);
    }

    protected void setOnSmsCodeListener(OnSmsCodeListener listener) {
        mSmsCodeListener = listener;
    }

    protected void initHandler() {
        mHandler = new Handler(Looper.getMainLooper(), msg -> {
            boolean success = msg.arg2 == SMSSDK.RESULT_COMPLETE;
            if (msg.arg1 == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                if (!success) MToast.showShort(mContext, "非法的手机号");
                if (mSmsCodeListener != null) mSmsCodeListener.onSmsCode(1, success);
            } else if (msg.arg1 == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                if (!success) {
                    closeLoadingDialog();
                    MToast.showShort(mContext, smsError(msg.obj));
                }
                if (mSmsCodeListener != null) mSmsCodeListener.onSmsCode(2, success);
            }
            return true;
        });
    }

    protected void initSmsSDK() {
        SMSSDK.registerEventHandler(new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        });
        mSmsReady = true;
    }

    /** The SDK's error message is JSON with a "detail" text; anything else gives a plain text. */
    private String smsError(Object data) {
        try {
            String detail = new JSONObject(((Throwable) data).getMessage()).optString("detail");
            if (!TextUtils.isEmpty(detail)) return detail;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "验证码错误";
    }

    @Override
    protected void onDestroy() {
        if (mSmsReady) {
            SMSSDK.unregisterAllEventHandler();
        }
        super.onDestroy();
    }
}
