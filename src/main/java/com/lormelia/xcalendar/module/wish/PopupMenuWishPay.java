/*
 * Bottom dialog that shows a fixed price and hands payment to PayManager.pay when its pay button
 * is tapped. On success the pay callback passes the pay type to the registered listener and closes
 * the dialog; on failure it writes the message into the title. initView has to run before any
 * click, since it finds the views, sets amount and wires the button.
 */
package com.lormelia.xcalendar.module.wish;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.pay.PayManager;
import com.lormelia.xcalendar.R;

public class PopupMenuWishPay extends BaseBottomAnimDialog {

    private double amount;
    private TextView tv_title;
    private TextView tv_amount;
    private XButton btn_pay;
    /**
     * mPayType is not reassigned anywhere in this class, so its initial value is what both
     * PayManager.pay and the listener receive.
     */
    private String mPayType = "";
    private Context mContext;

    public PopupMenuWishPay(View anchor) {
        super(anchor, false);
        // The anchor's context is kept because PayManager.pay needs a Context and the dialog has
        // no other reference to one.
        mContext = anchor.getContext();
    }

    @Override
    public void initView(View anchor) {
        Tools.getViewById(anchor, R.id.tv_ok).setVisibility(View.INVISIBLE);
        tv_title = Tools.getViewById(anchor, R.id.spinner_title);
        tv_amount = Tools.getViewById(anchor, R.id.tv_amount);
        btn_pay = Tools.getViewById(anchor, R.id.btn_pay);

        // 设置默认显示的数据
        tv_title.setText("支付信息");
        tv_amount.setText("0.9元");
        // amount is what gets charged and tv_amount is only what the user sees, so changing one
        // without the other shows a price that differs from the charge.
        amount = 0.9;

        initEvent();
    }

    private void initEvent() {
        btn_pay.setOnClickListener(v -> pay(v));

    }

    private void ok(String payType) {
        // dismiss sits inside the null check, so a successful payment with no listener registered
        // leaves the dialog open.
        if (listener != null) {
            listener.onPopupWindowItemClick(payType);
            dismiss();
        }
    }

    /**
     * Paid: the listener gets the pay type and the dialog closes. Unpaid: the dialog stays open and
     * its title says the payment did not go through.
     */
    private void pay(View v) {
        PayManager.pay(mContext, mPayType, amount, (paid, msg) -> {
            if (paid) {
                ok(mPayType);
            } else {
                tv_title.setText("支付失败：" + msg);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.popupmenu_wish_pay;
    }
}
