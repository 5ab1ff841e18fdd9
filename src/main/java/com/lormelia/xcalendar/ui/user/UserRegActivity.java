/*
 * Registers an account by mobile number in two SMS steps, then a server call. Tapping get-code
 * validates the number, asks SMSSDK to send a code and starts a 60 second countdown that locks the
 * button. Tapping submit validates all three fields, shows a loading dialog and asks SMSSDK to
 * check the code. SMSSDK results come in through mEventHandler, which repackages them as Messages
 * for mHandler; a verified code leads to regUser, which posts a UserEvent and closes the activity
 * on success. initHandler must run before initSmsSDK so that mHandler exists when the first event
 * is forwarded.
 */
package com.lormelia.xcalendar.ui.user;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dravovo.mdroid.api.ApiServerUser;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiLoginCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.widget.MButton;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户注册
 */
public class UserRegActivity extends BaseActivity {

    @ViewInject(R.id.et_mobile)
    private EditText et_mobile;//手机号码
    @ViewInject(R.id.btn_getcode)
    private Button btn_getcode;//获取验证码
    @ViewInject(R.id.et_code)
    private EditText et_code;//验证码
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;//密码
    @ViewInject(R.id.btn_submit)
    private MButton btn_submit;//注册按钮
    /**
     * Filled by the click handlers from the input fields; regUser later reads mobile and password
     * from here, so they hold the values of the most recent submit.
     */
    private String code;
    private String password;
    private String mobile;
    // 国家区号
    private final String country = "86";
    //验证码倒计时
    private TimeCount timer;
    /**
     * Registered with SMSSDK in initSmsSDK; its only job is to forward each SDK result to
     * mHandler.
     */
    private EventHandler mEventHandler;
    private Handler mHandler;
    //短信框架是否准备完毕
    private boolean ready;
    /**
     * Set to true when SMSSDK reports that a code was sent.
     */
    private boolean hasVerCode = false;

    @Override
    protected void initView() {
        setActionBarTitle("注册");
        showLeftIcon();
        // Length filters cap the mobile at 11 characters, the code at 6 and the password at 32;
        // onRegClick enforces minimums of 4 for code and password, which gives the 4~32 range
        // named in its toast.
        et_mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        et_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        et_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

        btn_submit.setNormalBackgroundColor(AppData.getThemeColor());

        btn_getcode.setBackgroundColor(AppData.getThemeColor());
        // 60,000 ms in total with a tick every 1,000 ms; onTick shows whole seconds left, so
        // 59,400 ms left displays as 59秒.
        timer = new TimeCount(60 * 1000, 1000);//1分钟

        // The handler must exist before the SDK listener is registered, because every afterEvent
        // call posts to mHandler.
        initHandler();
        initSmsSDK();
    }

    private void initSmsSDK() {
        mEventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Packs the event id, the result code and the payload into one Message, so the
                // switch in initHandler runs on mHandler's thread and not inside the SDK callback.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        };
        // 注册回调接口
        SMSSDK.registerEventHandler(mEventHandler);
        // Set only after registration, so onDestroy unregisters only when registration actually
        // happened.
        ready = true;
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks, which would otherwise keep writing to btn_getcode after the
        // activity is gone.
        timer.cancel();
        if (ready) {
            // 销毁回调监听接口
            SMSSDK.unregisterAllEventHandler();
        }
        super.onDestroy();
    }

    private void initHandler() {
        // Created without an explicit Looper, so it is bound to the thread that runs initView; all
        // SMS results are processed there.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                switch (event) {
                    case SMSSDK.EVENT_GET_VERIFICATION_CODE://发送短信验证码
                        // For both events, RESULT_COMPLETE marks the step as done. For a code
                        // request, RESULT_ERROR stops the countdown and reports the number.
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            hasVerCode = true;
                        } else if (result == SMSSDK.RESULT_ERROR) {
                            // CountDownTimer.cancel does not call onFinish, so onFinish is called
                            // by hand to restore the button text and make it clickable again right
                            // away.
                            timer.cancel();
                            timer.onFinish();
                            MToast.showShort(mContext, "非法的手机号");
                        }
                        break;
                    case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE://提交短信验证码
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            // The server account is created only after SMSSDK confirms the code;
                            // the loading dialog stays open until regUser's callback closes it.
                            regUser();
                        } else {
                            // Closes the dialog that onRegClick opened before any error is shown.
                            closeLoadingDialog();
                            try {
                                ((Throwable) data).printStackTrace();
                                Throwable throwable = (Throwable) data;

                                // Expects data to be a Throwable whose message is a JSON object
                                // with an "error" field. If the cast or parse fails, 验证失败 is
                                // shown; an empty field shows nothing.
                                JSONObject object = new JSONObject(throwable.getMessage());
                                String des = object.optString("error");//错误描述
                                if (!TextUtils.isEmpty(des)) {
                                    MToast.showShort(mContext, des);
                                    return false;
                                }
                            } catch (Exception e) {
                                MToast.showShort(mContext, "验证失败");
                            }
                        }
                        break;
                }
                // Returning false lets the Handler's own handleMessage run as well; for a plain
                // Handler that does nothing.
                return false;
            }
        });

    }

    @Event(R.id.btn_getcode)
    private void onGetCodeClick(View view) {
        // The number is trimmed before validation; this step and onRegClick each read the field
        // again, so a number edited between the two taps is the one that gets submitted.
        mobile = et_mobile.getText().toString().trim();
        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }
        // The country code is the fixed "86" prefix. The countdown starts at once without waiting
        // for the SDK; an error result later cancels it in mHandler.
        SMSSDK.getVerificationCode(country, mobile);
        timer.start();
    }

    @Event(R.id.btn_submit)
    private void onRegClick(View view) {
        mobile = et_mobile.getText().toString().trim();
        code = et_code.getText().toString();
        password = et_pwd.getText().toString();
        // An empty field returns without any message. Only the mobile is trimmed, so spaces in the
        // code or password count toward their lengths.
        if (mobile.equals("") || code.equals("") || password.equals("")) {
            return;
        }

        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }
        // A code must have 4 to 6 characters, since the input filter caps it at 6.
        if (code.length() < 4) {
            MToast.showShort(mContext, "请输入正确的验证码");
            return;
        }
        if (password.length() < 4) {
            MToast.showShort(mContext, "请输入4~32位的密码");
            return;
        }
        // The dialog is closed by mHandler on a failed check, or by regUser's callback after a
        // successful one.
        showLoadingDialog("");
        SMSSDK.submitVerificationCode(country, mobile, code);
    }


    /**
     * Runs once SMSSDK has verified the code. The account's Bmob password is derived from the
     * mobile by ApiServerUser; a number already registered (202) is logged in instead. Either way
     * the typed password is kept for password log-in.
     */
    private void regUser() {
        // onLoginSuccess reuses onRegisterSuccess, so a fresh account and an existing one end the
        // same way: saved user, posted event, activity closed.
        ApiServerUser.mobileLogin(mContext, mobile, password, new ApiLoginCallback<UserInfo>() {
            @Override
            public void onRegisterSuccess(UserInfo user) {
                closeLoadingDialog();
                MToast.showShort(mContext, "注册成功");
                AppData.setMyUserInfo(user);
                // Posts the new user on the default EventBus before the activity finishes.
                EventBus.getDefault().post(new MDroidEvent.UserEvent(user, 1));
                finish();
            }

            @Override
            public void onLoginSuccess(UserInfo user) {
                onRegisterSuccess(user);
            }

            @Override
            public void onError(int code, String errorMsg) {
                closeLoadingDialog();
                // The server message is appended directly after 注册失败 with no separator.
                MToast.showShort(mContext, "注册失败" + errorMsg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_reg;
    }

    /**
     * Inner class, not static, so it can update btn_getcode directly; mHandler also calls its
     * onFinish after a failed code request.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_getcode.setText("重新验证");
            btn_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disables the button on every tick, so it cannot be tapped again while the countdown
            // runs.
            btn_getcode.setClickable(false);
            btn_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
