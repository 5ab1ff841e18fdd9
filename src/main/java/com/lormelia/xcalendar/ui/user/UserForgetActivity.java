/*
 * Resets the account password by SMS: a code is requested for a mainland number, then the typed
 * code is checked with SMSSDK, and only a passing check leads to submit(), which logs in with the
 * new password. SMSSDK reports back through mEventHandler, which copies each result into a Message
 * for mHandler; all SMS outcomes are handled there. TimeCount locks the get-code button while the
 * code is pending, and the error path unlocks it early. initView must create mHandler before
 * registering the SMS handler, and onDestroy cancels the timer and unregisters.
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

public class UserForgetActivity extends BaseActivity {

	@ViewInject(R.id.et_mobile)
	private EditText et_mobile;
	@ViewInject(R.id.et_code)
	private EditText et_code;
	@ViewInject(R.id.et_pwd)
	private EditText et_pwd;
	
	@ViewInject(R.id.btn_getcode)
	private Button btn_getcode;
	
	@ViewInject(R.id.btn_submit)
	private MButton btn_submit;
	
	/**
	 * Country code passed to both SMSSDK calls, so only numbers under this prefix can receive
	 * codes.
	 */
	private final String country = "86";
	private String mobile;
	private String password;
	private String code;

	private EventHandler mEventHandler;
	// 定义Handler
	private Handler mHandler;
	private TimeCount timer;

	/**
	 * ready becomes true once the SMS handler is registered and gates unregistering in onDestroy;
	 * hasVerCode turns true when SMSSDK reports the code as sent.
	 */
	private boolean ready, hasVerCode = false;
	
	private UserInfo mUserInfo;
	@Override
	protected void initView() {
		setActionBarTitle("重置密码");
		showLeftIcon();
		
		// Caps input at 11 digits for the mobile, 6 for the code and 32 for the password, the
		// upper bound of the 4~32 rule in onRegClick.
		et_mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
		et_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		et_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
		
		btn_submit.setNormalBackgroundColor(AppData.getThemeColor());
		btn_getcode.setBackgroundColor(AppData.getThemeColor());
		
		// 60000 ms total with 1000 ms ticks; onTick shows whole seconds left, e.g. 59999 ms left
		// shows 59秒.
		timer = new TimeCount(60000, 1000);
		
		// Order matters: afterEvent sends to mHandler, so the handler must exist before the SMS
		// callback is registered.
		initHandler();
		initSmsSDK();
		
		mUserInfo = AppData.getMyUserInfo();
	}

	/**
	 * 短信SDK初始化
	 */
	private void initSmsSDK() {
		mEventHandler = new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				// Event, result and payload travel as arg1, arg2 and obj; handleMessage unpacks
				// them in that order on mHandler's looper.
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(mEventHandler); // 注册短信回调

		ready = true;
	}
	@Override
	protected void onDestroy() {
		timer.cancel();
		if (ready) {
			// Removes every SMSSDK event handler, not just mEventHandler.
			SMSSDK.unregisterAllEventHandler();
		}
		super.onDestroy();
	}

	private void initHandler() {
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int event = msg.arg1;
				int result = msg.arg2;
				Object data = msg.obj;
				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) { // 获取验证码的结果
					if (result == SMSSDK.RESULT_COMPLETE) {
						hasVerCode = true;
					} else if (result == SMSSDK.RESULT_ERROR) {
						// cancel() does not call onFinish, so it is called by hand to unlock the
						// button at once after a failed send.
						timer.cancel();
						timer.onFinish();
						MToast.showShort(mContext, "非法的手机号");
					}
				} else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 判断验证码是否验证通过
					if (result == SMSSDK.RESULT_COMPLETE) {// 验证成功
						submit();
					} else {// 验证失败
						// Closes the dialog opened in onRegClick; the success path leaves it to
						// submit()'s callbacks.
						closeLoadingDialog();
						// 根据服务器返回的网络错误，给toast提示
						try {
							((Throwable) data).printStackTrace();
							// The error message is read as JSON with an "error" field. Any cast or
							// parse failure shows 验证失败.
							Throwable throwable = (Throwable) data;
							JSONObject object = new JSONObject(throwable.getMessage());
							String des = object.optString("error"); // 错误描述
							if (!TextUtils.isEmpty(des)) {
								MToast.showShort(mContext, des);
								// When the JSON parses but has no "error" text, no toast is shown
								// at all.
								return false;
							}
						} catch (Exception e) {
							MToast.showShort(mContext, "验证失败");
						}
					}
				}
				return false;
			}
		});
	}

	/**
	 * 计时器
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_getcode.setText("重新验证");
			btn_getcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Re-applied on every tick so the button stays locked for the whole countdown.
			btn_getcode.setClickable(false);
			btn_getcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	@Event(R.id.btn_getcode)
	private void onGetCodeClick(View view) {
		mobile = et_mobile.getText().toString().trim();
		if (!StringUtils.isMobile(mobile)) {
			MToast.showShort(mContext, "请输入正确的手机号");
			return;
		}
		// The countdown starts right after the request, before SMSSDK answers; a failed send
		// resets it in handleMessage.
		SMSSDK.getVerificationCode(country, mobile);
		timer.start();
	}
	@Event(R.id.btn_submit)
	private void onRegClick(View view) {
		
		mobile = et_mobile.getText().toString().trim();
		code = et_code.getText().toString();
		password = et_pwd.getText().toString();
		// Empty fields return silently, with no toast.
		if (mobile.equals("") || code.equals("") || password.equals("")) {
			return;
		}
		if (!StringUtils.isMobile(mobile)) {
			MToast.showShort(mContext, "请输入正确的手机号");
			return;
		}
		// At least 4 characters; the input filter allows at most 6.
		if (code.length() < 4) {
			MToast.showShort(mContext, "请输入正确的验证码");
			return;
		}
		if (password.length() < 4) {
			MToast.showShort(mContext, "请输入4~32位的密码");
			return;
		}
		// Nothing is sent to the account server here; only a verified code in handleMessage leads
		// to submit().
		showLoadingDialog("");
		SMSSDK.submitVerificationCode(country, mobile, code);
	}

	/**
	 * Runs once SMSSDK has verified the code: the number's account gets the typed password (see
	 * ApiServerUser) and is logged in, as on 注册账号.
	 */
	private void submit() {
		ApiServerUser.mobileLogin(mContext, mobile, password, new ApiLoginCallback<UserInfo>() {
			@Override
			public void onRegisterSuccess(UserInfo user) {
				// A new registration is handled like a login, so both end in the same success
				// path.
				onLoginSuccess(user);
			}

			@Override
			public void onLoginSuccess(UserInfo user) {
				closeLoadingDialog();
				MToast.showShort(mContext, "密码重置成功");
				AppData.setMyUserInfo(user);
				// Tells subscribers the user changed, with type 1, before the screen closes.
				EventBus.getDefault().post(new MDroidEvent.UserEvent(user, 1));
				finish();
			}

			@Override
			public void onError(int code, String errorMsg) {
				closeLoadingDialog();
				MToast.showShort(mContext, "密码重置失败" + errorMsg);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_forget;
	}

}
