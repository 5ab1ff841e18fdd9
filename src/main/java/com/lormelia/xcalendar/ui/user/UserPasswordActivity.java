/*
 * Signs the user in with a phone number and password. It checks the inputs locally, calls
 * ApiServerUser.passwordLogin, and on success stores the user in AppData, posts a UserEvent and
 * finishes. Clicks are bound with xUtils @Event annotations, and two links open the registration
 * and forgot-password screens.
 */
package com.lormelia.xcalendar.ui.user;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.dravovo.mdroid.api.ApiServerUser;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiLoginCallback;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.MButton;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 重置密码
 */
public class UserPasswordActivity extends BaseActivity {

    @ViewInject(R.id.et_mobile)
    private EditText et_mobile;
    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;
    @ViewInject(R.id.btn_login)
    private MButton btn_login;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_password;
    }

    @Override
    protected void initView() {
        setActionBarTitle("重置密码");
        showLeftIcon();

        btn_login.setNormalBackgroundColor(AppData.getThemeColor());

        // Together with the 4-character minimum in login, these filters keep the password between
        // 4 and 32 characters.
        et_mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//最大输入长度
        et_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});//最大输入长度
    }

    private void login() {
        String mobile = et_mobile.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();

        // Empty fields make login return silently, with no toast.
        if (mobile.equals("") || pwd.equals(""))
            return;

        if (!StringUtils.isMobile(mobile)) {
            MToast.showShort(mContext, "请输入正确的手机号");
            return;
        }

        if (pwd.length() < 4) {
            MToast.showShort(mContext, "请输入4~32位的密码");
            return;
        }

        showLoadingDialog("");
        ApiServerUser.passwordLogin(mContext, mobile, pwd, new ApiLoginCallback<UserInfo>() {
            @Override
            public void onRegisterSuccess(UserInfo user) {
                // A registration reply is handled exactly like a login.
                onLoginSuccess(user);
            }

            @Override
            public void onLoginSuccess(UserInfo user) {
                // The loading dialog is closed here because finish follows at once. Unlike the SMS
                // login, no data sync is started.
                closeLoadingDialog();
                MToast.showShort(mContext, "登录成功");
                AppData.setMyUserInfo(user);
                EventBus.getDefault().post(new MDroidEvent.UserEvent(user, 1));
                finish();
            }

            @Override
            public void onError(int code, String errorMsg) {
                closeLoadingDialog();
                MToast.showShort(mContext, "登录失败" + errorMsg);
            }
        });
    }


    //点击登录
    @Event(R.id.btn_login)
    private void onLoginClick(View v) {
        login();
    }

    //点击注册
    @Event(R.id.tv_reg)
    private void onRegClick(View v) {
        Tools.openActivity(mContext, UserRegActivity.class);
    }

    //点击忘记密码
    @Event(R.id.tv_forget)
    private void onForgetClick(View v) {
        Tools.openActivity(mContext, UserForgetActivity.class);
    }

}
