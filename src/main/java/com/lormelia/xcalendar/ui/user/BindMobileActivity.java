/*
 * Changes the signed-in user's bound phone number once an SMS code for it checks out. A code
 * request for the number, with country code 86, starts a 60-second countdown on the get-code
 * button; the user then submits the code. SMSSDK reports each step to an EventHandler that
 * forwards it to mHandler, where the views are updated. A completed submit calls verifySuccess,
 * which sends the number to the server and, once it is accepted, saves the user info locally,
 * posts VerifyMobileEvent and closes the screen.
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

import com.dravovo.mdroid.api.ApiServerUser;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.widget.MButton;
import com.lormelia.core.account.AccountAppData;
import com.lormelia.core.account.ui.BaseActivity;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class BindMobileActivity extends BaseActivity {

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
    /**
     * Each get-code and submit click overwrites this, and verifySuccess binds the value the last
     * doVerify stored.
     */
    private String mobile;
    private String code;
    private EventHandler mEventHandler;
    private Handler mHandler;
    /**
     * Set only after registration, so onDestroy unregisters only when there is something
     * registered.
     */
    private boolean ready;
    private boolean hasVerCode = false;

    @Override
    protected void initView() {
        setActionBarTitle("换绑手机号");
        showLeftIcon();
        btn_submit.setNormalBackgroundColor(AccountAppData.getThemeColor());
        // Caps the input at 11 characters, the length of a mobile number in the 86 region.
        et_mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        initEvent();
        timer = new TimeCount(60000, 1000);
        // initHandler must run before initSmsSDK, because afterEvent posts to mHandler and would
        // find it null if a reply came first.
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
        // The number is trimmed but the code is not, so a space typed into the code counts toward
        // the length check.
        mobile = et_mobile.getText().toString().trim();
        code = et_code.getText().toString();
        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }
        // Only the length is checked here: "123" is rejected, while "1234" goes to SMSSDK, which
        // judges the code itself.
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
            // The countdown starts as soon as the request is sent, and a later RESULT_ERROR stops
            // it in mHandler.
            timer.start();
        } else {
            MToast.showShort(mContext, "请输入正确的手机号");
        }
    }

    private void initSmsSDK() {
        mEventHandler = new EventHandler() {

            public void afterEvent(int event, int result, Object data) {
                // Event, result and payload are packed into a Message so that the view work runs
                // on mHandler's thread, not on the thread calling afterEvent.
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
        // Bound to the looper of the thread that runs initView. Returning false lets Handler's own
        // handleMessage run too, which is not overridden here.
        mHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Every SMSSDK event, including a get-code reply, closes the loading dialog.
                closeLoadingDialog();
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                switch (event) {
                    case SMSSDK.EVENT_GET_VERIFICATION_CODE:
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            hasVerCode = true;
                        } else if (result == SMSSDK.RESULT_ERROR) {
                            // cancel does not call onFinish, so it is called here by hand to
                            // restore the button's text and clickability.
                            timer.cancel();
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

                                // The error message is parsed as JSON and a non-empty "detail" is
                                // shown. Any other error shows 验证失败.
                                JSONObject object = new JSONObject(throwable.getMessage());
                                object.optString("error");

                                // break leaves the switch. When the JSON parses but detail is
                                // empty, control falls out of the try and no toast appears.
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
            }
        });
    }

    private void verifySuccess() {
        showLoadingDialog();
        // A copy: bindUserMobile sets the new number on it before the server accepts it.
        UserInfo info = AppData.getMyUserInfo().clone();
        ApiServerUser.bindUserMobile(mContext, info, mobile, new ApiDataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                closeLoadingDialog();
                MToast.showShort(mContext, "绑定成功");
                // Saves the clone that carries the new number. Stored user info changes only on
                // this path, so onError leaves it as it was.
                AppData.setMyUserInfo(info);//保存到本地
                EventBus.getDefault().post(new MDroidEvent.VerifyMobileEvent(mobile));
                finish();
            }

            @Override
            public void onError(int code, String errorMsg) {
                closeLoadingDialog();
                MToast.showShort(mContext, errorMsg);
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_bind_mobile;
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() { // 计时完毕时触发
            // Restores the button whether the 60 s ran out or mHandler stopped the timer after a
            // failed request.
            btn_getcode.setText("重新验证");
            btn_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btn_getcode.setClickable(false);
            // Integer division truncates, so 45300 ms left shows 45秒.
            btn_getcode.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
