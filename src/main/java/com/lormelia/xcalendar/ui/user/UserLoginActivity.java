/*
 * Signs the user in by phone number with an SMS code, or by QQ or Weibo authorization, and every
 * route requires the agreement checkbox to be ticked first. The SMS route makes two SMSSDK calls:
 * getSmsCode sends the code and starts a 60-second countdown on the button, and doRegister submits
 * the typed code. The listener set with setOnSmsCodeListener then calls register after a
 * successful submit. The social route sets the inherited openType, authorizes through
 * ShareLoginUtil and passes the platform record to ApiServerUser.AuthLogin. Both routes end in
 * loginSucessComplate.
 */
package com.lormelia.xcalendar.ui.user;

import android.os.CountDownTimer;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.smssdk.SMSSDK;

import com.dravovo.mdroid.api.ApiServerUser;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiLoginCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.ui.MBaseLoginActivity;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.utils.sharesdk.ShareLoginUtil;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户登录界面
 */
public class UserLoginActivity extends MBaseLoginActivity {

    @ViewInject(R.id.et_mobile)
    private EditText et_mobile;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.btn_login)
    private XButton btn_login;
    @ViewInject(R.id.btn_getcode)
    private Button btn_getcode;
    @ViewInject(R.id.authQQ)
    private TextView authQQ;
    @ViewInject(R.id.authWb)
    private TextView authWb;
    @ViewInject(R.id.layout_mobile_login)
    private LinearLayout layout_mobile_login;
    @ViewInject(R.id.ck_agreement)
    private CheckBox ck_agreement;

    private TimeCount timer;
    private String mobile, code;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_login;
    }

    @Override
    protected void initView() {
        setActionBarTitle("登录");
        showLeftIcon();

        btn_login.setSolidColor(AppData.getThemeColor());
        btn_getcode.setBackgroundColor(AppData.getThemeColor());

        // Caps the phone input at 11 characters.
        et_mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//最大输入长度
        //实例化计时器
        timer = new TimeCount(60 * 1000, 1000);
        initEvent();

        initHandler();
        initSmsSDK();
    }

    private void initEvent() {
        //绑定登录/注册
        btn_login.setOnClickListener(v -> {
            // The same agreement check guards phone login, QQ and Weibo, but not requesting a
            // code.
            if (!validAgreement())
                return;

            doRegister();
        });

        //绑定获取验证码
        btn_getcode.setOnClickListener(v -> {
            getSmsCode();
        });

        //绑定QQ登录
        authQQ.setOnClickListener(v -> {
            if (!validAgreement())
                return;
            // openType is set before authorizing because authLogin passes it to AuthLogin after
            // the asynchronous callback: 3 for QQ, 4 for Weibo.
            this.openType = 3;
            auth(QQ.NAME);
        });

        //绑定微博登录
        authWb.setOnClickListener(v -> {
            if (!validAgreement())
                return;
            this.openType = 4;
            auth(SinaWeibo.NAME);
        });

        //1：验证码已获取，2：验证码已提交
        setOnSmsCodeListener((action, suc) -> {
            if (action == 1) {
                timer.cancel();
                timer.onFinish();//防止在正常获取到验证码后，还计时继续
            } else if (action == 2 && suc) {
                register();
            }
        });

        // Tapping the agreement text toggles the checkbox as well.
        getViewById(R.id.tv_agreement).setOnClickListener(v -> {
            ck_agreement.setChecked(!ck_agreement.isChecked());
        });
        getViewById(R.id.btn_agreement).setOnClickListener(v -> {
            // btn_agreement passes 1 and btn_privacy passes 2 to the same page opener.
            PageUtils.openAgreement(mContext, 1);
        });
        getViewById(R.id.btn_privacy).setOnClickListener(v -> {
            PageUtils.openAgreement(mContext, 2);
        });
    }

    private boolean validAgreement() {
        if (!ck_agreement.isChecked()) {
            MToast.showShort(mContext, "请勾选同意用户协议与隐私政策");
            return false;
        }
        return true;
    }

    /**
     * mobile and code are saved into fields because register runs later, from the SMS listener,
     * and reads mobile from there. A code shorter than 4 characters is rejected before any network
     * call, and "86" is passed as the country calling code.
     */
    private void doRegister() {
        mobile = et_mobile.getText().toString().trim();
        code = et_code.getText().toString();

        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }
        if (code.length() < 4) {
            MToast.showShort(mContext, "请输入正确的验证码");
            return;
        }

        //验证
        showLoadingDialog("");
        SMSSDK.submitVerificationCode("86", mobile, code);
    }

    /**
     * The server decides whether this mobile is a new or an existing account. Each callback sets
     * the inherited isRegister before the shared success path, and an error closes the dialog and
     * shows the server message.
     */
    private void register() {
        showLoadingDialog("");
        ApiServerUser.mobileLogin(mContext, mobile, new ApiLoginCallback<UserInfo>() {
            @Override
            public void onRegisterSuccess(UserInfo user) {
                isRegister = true;
                loginSucess(user);
            }

            @Override
            public void onLoginSuccess(UserInfo object) {
                isRegister = false;
                loginSucess(object);
            }

            @Override
            public void onError(int code, String errorMsg) {
                closeLoadingDialog();
                MToast.showShort(mContext, "登录失败" + errorMsg);
            }
        });
    }


    /**
     * The number is checked and stored here, but doRegister reads the field again, so the submit
     * uses whatever is typed at that moment.
     */
    private void getSmsCode() {
        mobile = et_mobile.getText().toString().trim();

        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }

        //发送验证码
        SMSSDK.getVerificationCode("86", mobile);
        //打开计时器
        timer.start();
    }

    /**
     * 用户授权登录
     */
    private void auth(String platformName) {
        // Only a successful authorization moves on, carrying the platform's PlatformDb into
        // authLogin. A failure just shows a toast.
        ShareLoginUtil shareLoginUtil = new ShareLoginUtil(mContext);
        shareLoginUtil.loginAuthorize(platformName, new ShareLoginUtil.LoginAuthorizeCallBack() {
            @Override
            public void loginAuthorizeSuccess(PlatformDb db) {
                authLogin(db);
            }

            @Override
            public void LoginAuthorizeError() {
                MToast.showShort(mContext, "授权失败");
            }
        });
    }

    /**
     * Works like register, except that it sends the platform record and the openType chosen by the
     * tapped button.
     */
    private void authLogin(PlatformDb db) {
        showLoadingDialog();
        ApiServerUser.AuthLogin(db, openType, new ApiLoginCallback<UserInfo>() {
            @Override
            public void onRegisterSuccess(UserInfo user) {
                isRegister = true;
                loginSucess(user);
            }

            @Override
            public void onLoginSuccess(UserInfo user) {
                isRegister = false;
                loginSucess(user);
            }

            @Override
            public void onError(int code, String errorMsg) {
                closeLoadingDialog();
                MToast.showShort(mContext, "登录失败");
            }
        });
    }

    /**
     * 计时器
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Also called directly by the SMS listener after cancel(), so the button resets as soon as
         * the code arrives.
         */
        @Override
        public void onFinish() {
            btn_getcode.setText("重新验证");
            btn_getcode.setClickable(true);
        }

        /**
         * Keeps the button disabled and shows whole seconds left using integer division, e.g.
         * 59,400 ms shows "59秒".
         */
        @Override
        public void onTick(long millisUntilFinished) {
            btn_getcode.setClickable(false);
            btn_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }


    private void loginSucess(UserInfo user) {
        loginSucessComplate(user);
    }

    /**
     * AppData is updated before the UserEvent is posted, so it already holds the new user when the
     * event goes out. The data sync starts before the screen finishes.
     */
    private void loginSucessComplate(UserInfo user) {
        MToast.showShort(mContext, "登录成功");
        AppData.setMyUserInfo(user);
        EventBus.getDefault().post(new MDroidEvent.UserEvent(user, 1));
        SynUtil.synDataAllLogin(mContext);
        finish();
    }


}
