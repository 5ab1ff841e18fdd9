/*
 * Checks by SMS code that the user controls a phone number with country code 86, then reports the
 * number without calling the app server. A code request starts a 60-second countdown on the
 * get-code button. SMSSDK replies go through an EventHandler into mHandler, which resets the
 * button when a request fails. A completed submit posts VerifyMobileEvent with the number and
 * closes the screen. Field mobile holds the number read at the latest click, so that value is the
 * one the event carries.
 */
package com.lormelia.xcalendar.ui.user;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.widget.MButton;
import com.lormelia.core.account.AccountAppData;
import com.lormelia.core.account.ui.BaseActivity;
import com.lormelia.xcalendar.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * @description 验证手机号
 */
public class MobileVeryCodeActivity extends BaseActivity {

    private final String country = "86";
    @ViewInject(R.id.et_mobile)
    private EditText et_mobile;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.btn_getcode)
    private Button btn_getcode;
    @ViewInject(R.id.btn_submit)
    private MButton btn_submit;

    private TimeCount timer;
    private String mobile;
    private String code;
    private EventHandler mEventHandler;
    private Handler mHandler;
    /**
     * Guards onDestroy so it unregisters only after initSmsSDK has registered the handler.
     */
    private boolean ready;

    @Override
    protected void initView() {
        setActionBarTitle("验证手机号");
        showLeftIcon();
        btn_submit.setNormalBackgroundColor(AccountAppData.getThemeColor());
        // Caps the input at 11 characters, the length of a mobile number in the 86 region.
        et_mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        initEvent();
        timer = new TimeCount(60000, 1000);
        // Order matters: afterEvent posts to mHandler, so the handler must exist before the SDK
        // handler is registered.
        initHandler();
        initSmsSDK();
    }

    private void initEvent() {
        btn_getcode.setOnClickListener((v) -> {
            onGetCodeClick();
        });
        btn_submit.setOnClickListener((v) -> {
            doVerify();
        });
    }

    private void doVerify() {
        mobile = et_mobile.getText().toString().trim();
        code = et_code.getText().toString();
        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }
        // Only the length is checked locally: "12" fails, while "1234" is sent for SMSSDK to
        // judge.
        if (code.length() < 4) {
            MToast.showShort(mContext, "请输入正确的验证码");
            return;
        }
        showLoadingDialog("");
        SMSSDK.submitVerificationCode(country, mobile, code);
    }

    private void onGetCodeClick() {
        mobile = et_mobile.getText().toString().trim();
        if (StringUtils.isMobile(mobile)) {
            SMSSDK.getVerificationCode(country, mobile);
            // The countdown starts when the request is sent; a RESULT_ERROR reply stops it early.
            timer.start();
        } else {
            MToast.showShort(mContext, "请输入正确的手机号");
        }
    }

    private void initSmsSDK() {
        mEventHandler = new EventHandler() {

            public void afterEvent(int event, int result, Object data) {
                // Replies are copied into a Message so the toast and button changes happen on
                // mHandler's thread.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(mEventHandler);
        ready = true;
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        if (ready) {
            SMSSDK.unregisterAllEventHandler();
        }
        super.onDestroy();
    }

    private void initHandler() {
        // A completed get-code reply needs nothing beyond closing the dialog, so for that event
        // only RESULT_ERROR is handled.
        mHandler = new Handler(message -> {
            closeLoadingDialog();
            int event = message.arg1;
            int result = message.arg2;
            Object data = message.obj;
            switch (event) {
                case SMSSDK.EVENT_GET_VERIFICATION_CODE:
                    if (result == SMSSDK.RESULT_ERROR) {
                        timer.cancel();
                        // cancel skips onFinish, so it is called directly to bring back 重新验证 and
                        // make the button clickable.
                        timer.onFinish();
                        MToast.showShort(mContext, "非法的手机号");
                    }
                    break;
                case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE:
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        verifySuccess();
                    } else {
                        closeLoadingDialog();
                        // 根据服务器返回的网络错误，给toast提示
                        try {
                            ((Throwable) data).printStackTrace();
                            Throwable throwable = (Throwable) data;

                            // Non-JSON messages or non-Throwable data show 验证失败.
                            JSONObject object = new JSONObject(throwable.getMessage());
                            object.optString("error");

                            // A non-empty detail is shown and break ends the switch. An empty
                            // detail leaves the try with no toast, and only a parse or cast
                            // failure reaches 验证失败.
                            String detail = object.optString("detail");
                            if (!TextUtils.isEmpty(detail)) {
                                MToast.showShort(mContext, detail);
                                break;
                            }
                        } catch (Exception e) {
                            MToast.showShort(mContext, "验证失败");
                        }
                    }
                    break;
            }
            return false;
        });
    }

    private void verifySuccess() {
        // Posts the field as last set by a click. Nothing is saved locally before the screen
        // closes.
        EventBus.getDefault().post(new MDroidEvent.VerifyMobileEvent(mobile));
        finish();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_very_mobile;
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() { // 计时完毕时触发
            btn_getcode.setText("重新验证");
            btn_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btn_getcode.setClickable(false);
            // Integer division truncates, so 7900 ms left shows 7秒.
            btn_getcode.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
