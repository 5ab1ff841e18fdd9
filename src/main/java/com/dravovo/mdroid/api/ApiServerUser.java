/*
 * Wraps Bmob user operations (sign-up, login, third-party auth, profile update, deletion, lookups
 * and phone binding) behind ApiLoginCallback and ApiDataCallback results. The central flow is the
 * private mobileLogin. It tries to sign up a UserInfo whose Bmob password is getUserPwd of the
 * phone number or account. On error 202 it treats the account as existing and falls back to
 * userLogin with the same derived password, so one call either registers or logs in. A password
 * the user chooses is kept separately in the pwd field as an MD5 and checked in passwordLogin
 * after that login. Registrations pass through signUpSucess, which refetches the current user's
 * JSON and requires a positive userId.
 */
package com.dravovo.mdroid.api;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FetchUserInfoListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.sharesdk.framework.PlatformDb;

import com.google.gson.Gson;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.ApiLoginCallback;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MD5;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.NetUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * @description：用户服务接口
 */

public class ApiServerUser {

    /**
     * The Bmob password is derived only from the given number. Sign-up, userLogin and
     * bindUserMobile therefore all reproduce the same value from it.
     */
    public static String getUserPwd(String userName){
        return MD5.md5(userName + "xmei");
    }

    /**
     * Alternative derivation with a different suffix. It is used only by resetPassword, as the old
     * password to be replaced by getUserPwd.
     */
    public static String getUserPwdOld(String userName){
        return MD5.md5(userName + "com.lormelia.xcalendar");
    }

    /**
     * 自动注册登录
     * @param mContext
     * @param mobilePhoneNumber
     * @param back
     */
    public static void mobileLogin(Context mContext, final String mobilePhoneNumber, final ApiLoginCallback<UserInfo> back){
        // A phone login uses the number as both user name and phone field, with an empty nick and
        // head.
        mobileLogin(mContext, mobilePhoneNumber, mobilePhoneNumber, "", "", back);
    }

    public static void mobileLogin(Context mContext, final String userName, final String mobilePhoneNumber,
                                   final String nick, final String head, final ApiLoginCallback<UserInfo> back){
        mobileLogin(mContext, userName, mobilePhoneNumber, nick, head, false, back);
    }

    /**
     * 注册/找回密码: 短信验证后登录该手机号的账号(没有则注册), 并在用户行里保存所设密码的MD5
     */
    public static void mobileLogin(Context mContext, final String mobilePhoneNumber, final String password, final ApiLoginCallback<UserInfo> back){
        // Wraps the caller's callback. After the shared register-or-login succeeds, pwd is set to
        // the MD5 of the chosen password and saved. Only then is the caller told register or
        // login; an update error goes to onError instead.
        mobileLogin(mContext, mobilePhoneNumber, new ApiLoginCallback<UserInfo>() {
            @Override
            public void onRegisterSuccess(UserInfo user) {
                savePwd(user, true);
            }

            @Override
            public void onLoginSuccess(UserInfo user) {
                savePwd(user, false);
            }

            private void savePwd(UserInfo user, boolean isNew) {
                user.setPwd(MD5.md5(password));
                user.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e != null) {
                            back.onError(e.getErrorCode(), e.getMessage());
                        } else if (isNew) {
                            back.onRegisterSuccess(user);
                        } else {
                            back.onLoginSuccess(user);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                back.onError(code, error);
            }
        });
    }

    /**
     * 手机号+密码登录: 密码须与用户行里保存的MD5一致
     */
    public static void passwordLogin(Context mContext, final String mobilePhoneNumber, final String password, final ApiLoginCallback<UserInfo> back){
        userLogin(mobilePhoneNumber, mobilePhoneNumber, new ApiDataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo user) {
                // The Bmob login itself used the derived password, so the entered password is
                // checked here against the stored pwd hash. On a mismatch the session just opened
                // is logged out and code 101 is reported, the same code userLogin uses for wrong
                // credentials.
                if (MD5.md5(password).equals(user.getPwd())) {
                    back.onLoginSuccess(user);
                } else {
                    BmobUser.logOut();
                    back.onError(101, "手机号或密码错误");
                }
            }

            @Override
            public void onError(int code, String error) {
                back.onError(code, error);
            }
        });
    }

    /**
     * 使用通联账号登录
     * 该方式登录，不检查手机号或手机号格式
     * @param mContext
     * @param account
     * @param back
     */
    public static void accountLogin(Context mContext, final String account, final ApiLoginCallback<UserInfo> back){
        // The user name is prefixed with the MD5 of the app package, so the same account string
        // under different packages gives different users. For example, account 42 becomes that
        // hash, an underscore, then 42.
        String pkName = MD5.md5(AppUtils.getAppPackageName(mContext));
        String userName = pkName + "_" + account;
        mobileLogin(mContext, userName, account, "", "", true, back);
    }

    /**
     * 注册/登录
     * @param mContext
     * @param mobilePhoneNumber
     * @param nick
     * @param head
     * @param isAccount       账号，非手机号
     * @param back
     */
    private static void mobileLogin(Context mContext, final String userName, final String mobilePhoneNumber,
                                   final String nick, final String head, boolean isAccount, final ApiLoginCallback<UserInfo> back){
        // When offline, the call fails at once with code -1 and no request is made.
        if(!NetUtils.isNetworkAvailable(mContext)){
            back.onError(-1, "网络连接失败!");
            return;
        }
        // The password depends on mobilePhoneNumber, not userName. For accountLogin that is the
        // raw account, so userLogin below is passed the same value to match.
        final String pwd = getUserPwd(mobilePhoneNumber);
        UserInfo user = new UserInfo();
        user.setUsername(userName);
        if(!isAccount){
            //只有非账号(手机号)时才保存mobilePhoneNumber
            user.setMobilePhoneNumber(mobilePhoneNumber);
        }
        user.setPassword(pwd);
        user.setNick(nick);
        user.setHead(head);

        // appName records the package of the app that created the user.
        user.setAppName(AppUtils.getAppPackageName(mContext));

        // 注册
        user.signUp(new SaveListener<UserInfo>() {
            @Override
            public void done(UserInfo user, BmobException e) {
                if (e != null) {
                    int code = e.getErrorCode();
                    if (code == 202) {
                        //注册失败，执行登录
                        userLogin(userName, mobilePhoneNumber, new ApiDataCallback<UserInfo>() {
                            @Override
                            public void onSuccess(UserInfo userInfo) {
                                back.onLoginSuccess(userInfo);
                            }

                            @Override
                            public void onError(int code, String error) {
                                back.onError(code, error);
                            }
                        });
                    }else {
                        // Any sign-up error other than 202 is passed through with its server code
                        // and message.
                        back.onError(code, e.getMessage());
                    }
                } else {
                    //注册成功
                    signUpSucess(back);
                }
            }
        });
    }

    /**
     * 用户登录
     * @param mobilePhoneNumber
     * @param back
     */
    private static void userLogin(String userName, String mobilePhoneNumber, final ApiDataCallback<UserInfo> back){
        // Recomputes the same derived password that mobileLogin and bindUserMobile store for this
        // number.
        String pwd = getUserPwd(mobilePhoneNumber);
        BmobUser.loginByAccount(userName, pwd, new LogInListener<UserInfo>() {
            @Override
            public void done(UserInfo user, BmobException e) {
                if (e == null) {
                    //返回登录成功的对象
                    back.onSuccess(user);
                } else {
                    // Code 101 gets a fixed wrong-credentials message; other codes keep the server
                    // message.
                    if (e.getErrorCode() == 101){
                        back.onError(e.getErrorCode(), "手机号或密码错误");
                    }else {
                        back.onError(e.getErrorCode(), e.getMessage());

                    }
                }
            }
        });
    }

    /**
     * 注册成功回调
     * @param back
     */
    private static void signUpSucess(final ApiLoginCallback<UserInfo> back){
        // 用户注册成功，明白获取全部的用户信息
        BmobUser.fetchUserJsonInfo(new FetchUserInfoListener<String>() {
            @Override
            public void done(String s, BmobException e) {
                // A fetch error, a JSON parse failure and a user without a positive userId all end
                // in the same onError(-1).
                UserInfo user = null;
                if (e == null) {
                    try {
                        Gson gson = new Gson();
                        user = gson.fromJson(s, UserInfo.class);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                if(user != null && user.getUserId() > 0){
                    back.onRegisterSuccess(user);
                }else {
                    back.onError(-1, "登录失败");
                }
            }
        });
    }

    /**
     * 授权注册/登录
     * @param platformDb    授权登录信息
     * @param openType      类型:3QQ,4微博
     * @param back          回调
     */
    public static void AuthLogin(PlatformDb platformDb, final int openType, final ApiLoginCallback<UserInfo> back) {
        final String nick = platformDb.getUserName();
        final String icon = platformDb.getUserIcon();

        final String openId = platformDb.getUserId();
        final long expiresIn = platformDb.getExpiresIn();
        // The expiry is passed to the auth data as its decimal string.
        String expiresTime = expiresIn + "";
        String accessToken = platformDb.getToken();
        String platform = "";
        // Only 3 and 4 map to a platform name; any other openType sends an empty platform string
        // to loginWithAuthData.
        if(openType == 3){
            platform = "qq";
        } else if(openType == 4){
            platform = "weibo";
        }
        BmobUser.BmobThirdUserAuth authInfo = new BmobUser.BmobThirdUserAuth(platform, accessToken, expiresTime, openId);
        BmobUser.loginWithAuthData(authInfo, new LogInListener<JSONObject>() {
            @Override
            public void done(JSONObject jsonObject, BmobException e) {
                if (e == null) {
                    getAuthUserInfo(openId, nick, icon, openType, back);
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }
    /**
     * Runs after auth login and reads the cached current user. An empty nick marks a first login:
     * the platform's nick, icon, type and id are saved, and the result goes through signUpSucess
     * as a registration. Otherwise the user is reported as a login with no update.
     */
    private static void getAuthUserInfo(final String openId, final String nick,
                                        final String icon, final int openType, final ApiLoginCallback<UserInfo> back){
        final UserInfo user = BmobUser.getCurrentUser(UserInfo.class);
        if(user.getNick() == null || user.getNick().equals("")){
            user.setNick(nick);
            user.setHead(icon);
            user.setOpenType(openType);
            user.setOpenId(openId);
            user.clone().update(new UpdateListener() {
                @Override
                public void done(BmobException e) {
                    if (e == null) {
                        signUpSucess(back);
                    }else {
                        if(back != null){
                            back.onError(-1, "授权登录失败");
                        }
                    }
                }
            });
        }else {
            back.onLoginSuccess(user);
        }
    }

    /**
     * Saves the fields already set on user. It reports true on success, or the server code and
     * message on failure.
     */
    public static void updateUser(Context mContext, UserInfo user, final ApiDataCallback<Boolean> back) {
        if(!NetUtils.isNetworkAvailable(mContext)){
            back.onError(-1, "网络连接失败!");
            return;
        }
        user.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if(back != null) {
                    if (e == null) {
                        back.onSuccess(true);
                    } else {
                        back.onError(e.getErrorCode(), e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 删除用户
     * @param mContext
     * @param user
     * @param back
     */
    public static void deleteUser(Context mContext, UserInfo user, final ApiDataCallback<Boolean> back) {
        if(!NetUtils.isNetworkAvailable(mContext)){
            back.onError(-1, "网络连接失败!");
            return;
        }
        user.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if(back != null) {
                    if (e == null) {
                        back.onSuccess(true);
                    } else {
                        back.onError(e.getErrorCode(), e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 重置密码
     * @param mContext
     * @param user
     * @param back
     */
    public static void resetPassword(Context mContext, UserInfo user, final ApiDataCallback<Boolean> back) {
        final String mobile = user.getMobilePhoneNumber();
        // Acts on the logged-in user; the user argument only supplies the phone number. The
        // password moves from the getUserPwdOld value to the getUserPwd value for that number.
        BmobUser.updateCurrentUserPassword(getUserPwdOld(mobile), getUserPwd(mobile)
                , new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            back.onSuccess(true);
                        } else {
                            back.onError(e.getErrorCode(), e.getMessage());
                        }
                    }
                });
    }

    /**
     * 根据用户Id获取用户数据
     * @param mContext
     * @param userId
     * @param back
     */
    public static void getUserInfo(Context mContext, Integer userId, final ApiDataCallback<UserInfo> back){
        if(!NetUtils.isNetworkAvailable(mContext)){
            back.onError(-1, "请连接网络后重试");
            return;
        }
        BmobQuery<UserInfo> query = new BmobQuery<>();
        // Matches the numeric userId column, not the object id. When several rows match, the first
        // one returned is used.
        query.addWhereEqualTo("userId", userId);
        query.findObjects(new FindListener<UserInfo>() {
            @Override
            public void done(List<UserInfo> list, BmobException e) {
                // An empty result with no error is reported as user not found with code -1.
                if (e == null && list != null && list.size() > 0) {
                    UserInfo user = list.get(0);
                    back.onSuccess(user);
                } else if (e != null) {
                    back.onError(e.getErrorCode(), e.getMessage());
                } else {
                    back.onError(-1, "用户不存在");
                }
            }
        });
    }

    /**
     * 根据手机号码获取用户
     * @param mContext
     * @param mobile
     */
    public static void getUserInfoByMobile(Context mContext, String mobile, final ApiDataCallback<UserInfo> back){
        if(!NetUtils.isNetworkAvailable(mContext)){
            back.onError(-1, "请连接网络后重试");
            return;
        }
        BmobQuery<UserInfo> query = new BmobQuery<>();
        // Matches on the stored phone field. Users created through accountLogin have no phone set,
        // so they are never found here.
        query.addWhereEqualTo("mobilePhoneNumber", mobile);
        query.findObjects(new FindListener<UserInfo>() {
            @Override
            public void done(List<UserInfo> list, BmobException e) {
                if (e == null) {
                    if(list != null && list.size() > 0){
                        UserInfo user = list.get(0);
                        back.onSuccess(user);
                    }else {
                        back.onError(-1, "用户不存在");
                    }
                } else {
                    back.onError(e.getErrorCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * 绑定手机号
     * @param mContext
     * @param info
     * @param mobile
     * @param back
     */
    public static void bindUserMobile(Context mContext, UserInfo info, String mobile, final ApiDataCallback<UserInfo> back) {
        if(!NetUtils.isNetworkAvailable(mContext)){
            back.onError(-1, "请连接网络后重试");
            return;
        }
        // Binding rewrites the user name and derived password from the phone number. A later
        // mobileLogin with that number therefore logs into this same user, and the number is also
        // marked verified.
        info.setUsername(mobile);
        info.setPassword(getUserPwd(mobile));
        info.setMobilePhoneNumber(mobile);
        info.setMobilePhoneNumberVerified(true);
        info.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    back.onSuccess(info);
                } else {
                    // Code 202 is reported as the number already being taken; any other failure is
                    // also shown as a toast.
                    if(e.getErrorCode() == 202){
                        back.onError(e.getErrorCode(), "该手机号已存在");
                    }else {
                        back.onError(e.getErrorCode(), e.getMessage());
                        MToast.showShort(mContext, "绑定失败:" + e.getMessage());
                    }
                }
            }
        });

    }
}
