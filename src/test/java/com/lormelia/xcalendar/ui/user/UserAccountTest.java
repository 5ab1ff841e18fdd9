/*
 * Exercises the app's account flows under Robolectric. The backend is the Bmob SDK, SMS codes are
 * read from the SMSSDK log, and avatar uploads go to a local StandInServer. Each test opens the
 * screen that offers a job, types into its views, clicks with a pause for the xUtils click
 * throttle, idles the main looper, and then checks toasts, AppData's user, the SDK's current user
 * and the user events EventBus delivers. Opened activity controllers and received events are
 * shared state. Setup re-inits AppData, clears the stored user and the SMS handlers, and registers
 * for events; teardown destroys any screens left and unregisters. The helpers loginAs, register
 * and passwordLogin set up or drop a signed-in user for later steps.
 */
package com.lormelia.xcalendar.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.sharesdk.framework.PlatformDb;
import cn.smssdk.SMSSDK;

import com.dravovo.mdroid.api.ApiServerUser;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiLoginCallback;
import com.dravovo.mdroid.tools.RequestUtil;
import com.dravovo.mdroid.widget.MItemView;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.ui.SyncDataActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** User accounts: one test per job, each started from the screen that offers it, then the rules. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    /**
     * Phone numbers used as accounts: M1 to M3 for SMS log-in and binding, M9 for the tests that
     * register with a password.
     */
    private static final String M1 = "13800000001", M2 = "13800000002", M3 = "13800000003", M9 = "13900000001";
    /**
     * Every controller that open builds, kept so open can destroy finished screens and stop can
     * destroy whatever is left.
     */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();
    /**
     * Filled by onUserEvent while this test is registered; tests read getOp of the first or last
     * event, which is 1 after log-in and 2 after log-out.
     */
    private final List<MDroidEvent.UserEvent> mUserEvents = new ArrayList<>();

    /**
     * Uses the default POSTING thread mode, so an event is added while the post call is still
     * running.
     */
    @Subscribe
    public void onUserEvent(MDroidEvent.UserEvent evt) {
        mUserEvents.add(evt);
    }

    @Before
    public void start() {
        // the app's start once the agreement is accepted: database, Bmob stand-in, stored user
        ((AppData) RuntimeEnvironment.getApplication()).init();
        // Clears the stored user so each test starts signed out, whatever init restored.
        AppData.setMyUserInfo(null);
        // Unregisters handlers that screens of an earlier test left with the SMS SDK.
        SMSSDK.unregisterAllEventHandler();
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // Skips controllers that open already destroyed.
        for (ActivityController<?> c : mOpened) {
            if (!c.get().isDestroyed()) {
                c.destroy();
            }
        }
        EventBus.getDefault().unregister(this);
    }

    /** As the system does: screens that finished are destroyed, then the new one starts. */
    private <T extends Activity> T open(Class<T> cls) {
        for (ActivityController<?> c : mOpened) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.destroy();
            }
        }
        // setup takes the activity through create, start, resume and visible; the idle then runs
        // the work those steps posted.
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        mOpened.add(c);
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    /**
     * Sets the text without key events; an id missing from the layout throws a
     * NullPointerException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** xUtils drops an @Event click within 300 ms (wall clock) of the last one. */
    private static void click(Activity a, int id) {
        // Waits in wall-clock time first, because the throttle measures real time and not the
        // looper clock.
        pause();
        a.findViewById(id).performClick();
        // Runs the main-thread work the click posted, including SDK callbacks, so assertions see
        // the result.
        ShadowLooper.idleMainLooper();
    }

    private static String toast() {
        // Latest toast text, or null if no toast was shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asks for a code on the screen and reads it where the SMS stand-in "sends" it: the log. */
    private static String smsCode(Activity a, String mobile) {
        type(a, R.id.et_mobile, mobile);
        click(a, R.id.btn_getcode);
        // Reads the last SMSSDK log line and checks that it names this number; the code is the
        // text after its last space, so a line ending in " 4821" gives "4821".
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String msg = logs.get(logs.size() - 1).msg;
        assertTrue(msg.contains(mobile));
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    private static String wrong(String code) {
        // Always differs from the real code: "0000" gives "1111", and anything else gives "0000".
        return code.equals("0000") ? "1111" : "0000";
    }

    /** Input dialog of the profile: types the text and presses 确定. */
    private static void input(String text) {
        // Takes the latest dialog, so call this right after the click that opens the input dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_input)).setText(text);
        d.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about 10 s in all, idling the looper each round so
        // callbacks from background work can land; if the condition is still false, the assert
        // fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A signed-in mobile account, as the log-in screen leaves it. */
    public static UserInfo loginAs(String mobile) {
        // Calls the API directly, with no SMS and no screen; the register and log-in callbacks
        // both store the user, while an error is ignored and leaves whatever AppData held.
        ApiServerUser.mobileLogin(RuntimeEnvironment.getApplication(), mobile, new ApiLoginCallback<UserInfo>() {
            public void onRegisterSuccess(UserInfo user) {
                AppData.setMyUserInfo(user);
            }

            public void onLoginSuccess(UserInfo user) {
                AppData.setMyUserInfo(user);
            }

            public void onError(int code, String msg) {
            }
        });
        // The callback is only delivered once the looper runs.
        ShadowLooper.idleMainLooper();
        return AppData.getMyUserInfo();
    }

    private static UserInfo cloudUser() {
        // The SDK's cached current user, separate from AppData's copy; tests check both to see
        // that a save reached each.
        return BmobUser.getCurrentUser(UserInfo.class);
    }

    private static BmobException cloudLogin(String account, String pwd) {
        // The one-element array lets the listener hand back its error; null means success, or that
        // the callback never ran during the idle.
        BmobException[] error = {null};
        BmobUser.loginByAccount(account, pwd, new LogInListener<UserInfo>() {
            public void done(UserInfo user, BmobException e) {
                error[0] = e;
            }
        });
        ShadowLooper.idleMainLooper();
        return error[0];
    }

    @Test
    public void smsLogInSignsUpThenLogsInOnTakenName() {
        UserLoginActivity a = open(UserLoginActivity.class);
        // Ten digits fail the number check before any SMS is sent, which the empty log proves.
        type(a, R.id.et_mobile, "1380000000");
        click(a, R.id.btn_getcode);
        assertEquals("请输入正确的手机号", toast());
        assertTrue(ShadowLog.getLogsForTag("SMSSDK").isEmpty());

        String code = smsCode(a, M1);
        type(a, R.id.et_code, code);
        // A right code is still refused until tv_agreement is clicked to tick the agreement.
        click(a, R.id.btn_login);
        assertEquals("请勾选同意用户协议与隐私政策", toast());
        click(a, R.id.tv_agreement);
        type(a, R.id.et_code, wrong(code));
        click(a, R.id.btn_login);
        assertEquals("验证码错误", toast());
        // A wrong code leaves the app signed out.
        assertNull(AppData.getMyUserInfo());

        type(a, R.id.et_code, code);
        click(a, R.id.btn_login);
        UserInfo user = AppData.getMyUserInfo();
        assertEquals(M1, user.getUsername());
        // The first event after a successful log-in has op 1.
        assertEquals(1, mUserEvents.get(0).getOp());
        assertTrue(a.isFinishing());

        // same number again: sign-up answers 202 and the screen logs into the same account
        AppData.logout();
        // A fresh screen for the same number goes through sign-up again; the checks show it ends
        // in the existing account.
        UserLoginActivity b = open(UserLoginActivity.class);
        type(b, R.id.et_code, smsCode(b, M1));
        click(b, R.id.tv_agreement);
        click(b, R.id.btn_login);
        // Both objectId and userId match, so no second account was made.
        assertEquals(user.getObjectId(), AppData.getMyUserInfo().getObjectId());
        assertEquals(user.getUserId(), AppData.getMyUserInfo().getUserId());
    }

    @Test
    public void qqAndWeiboLogInThroughAuthorization() {
        UserLoginActivity a = open(UserLoginActivity.class);
        click(a, R.id.tv_agreement);
        click(a, R.id.authQQ);
        assertEquals("授权失败", toast()); // the ShareSDK stand-in never authorizes
        ShadowToast.reset();
        click(a, R.id.authWb);
        assertEquals("授权失败", toast());
        assertNull(AppData.getMyUserInfo());

        // what the screen hands an authorization to: the profile comes from the platform
        PlatformDb db = new PlatformDb() {
            public String getUserId() {
                return "qq-openid-1";
            }

            public String getUserName() {
                return "小明";
            }

            public String getUserIcon() {
                return "http://qq/head.png";
            }
        };
        UserInfo[] got = new UserInfo[2];
        // Two AuthLogin calls with the same profile and open type 3: the first registers, the
        // second finds that account, which the equal objectIds prove.
        for (int i = 0; i < 2; i++) {
            final int n = i;
            ApiServerUser.AuthLogin(db, 3, new ApiLoginCallback<UserInfo>() {
                public void onRegisterSuccess(UserInfo user) {
                    got[n] = user;
                }

                public void onLoginSuccess(UserInfo user) {
                    got[n] = user;
                }

                public void onError(int code, String msg) {
                }
            });
            ShadowLooper.idleMainLooper();
        }
        assertEquals("小明", got[0].getNick());
        assertEquals("http://qq/head.png", got[0].getHead());
        assertEquals(3, got[0].getOpenType());
        assertEquals(got[0].getObjectId(), got[1].getObjectId());
    }

    @Test
    public void mobileLogInKeepsTheNameNickAndHeadGiven() {
        UserInfo[] got = {null};
        // The account name is given apart from the mobile number, and the new user keeps both
        // along with the nick and head.
        ApiServerUser.mobileLogin(RuntimeEnvironment.getApplication(), "account_a", M3, "小明", "http://qq/head.png",
                new ApiLoginCallback<UserInfo>() {
                    public void onRegisterSuccess(UserInfo user) {
                        got[0] = user;
                    }

                    public void onLoginSuccess(UserInfo user) {
                    }

                    public void onError(int code, String msg) {
                    }
                });
        ShadowLooper.idleMainLooper();
        assertEquals("account_a", got[0].getUsername());
        assertEquals(M3, got[0].getMobilePhoneNumber());
        assertEquals("小明", got[0].getNick());
        assertEquals("http://qq/head.png", got[0].getHead());
    }

    @Test
    public void profileEditsSaveWithLengthRulesAndRollBack() {
        loginAs(M1);
        UserInfoActivity a = open(UserInfoActivity.class);
        // The nick before any edit, so rejected edits can be shown to leave it unchanged.
        String nick = cloudUser().getNick();
        click(a, R.id.item_nick);
        // Two characters are refused with a toast; 11 characters are refused without changing the
        // cloud nick; the 7-character nick is saved both in the cloud and in AppData.
        input("ab");
        assertEquals("昵称不能少于3字符", toast());
        click(a, R.id.item_nick);
        input("12345678901");
        assertEquals(nick, cloudUser().getNick());
        click(a, R.id.item_nick);
        input("小明同学abc");
        assertEquals("小明同学abc", cloudUser().getNick());
        assertEquals("小明同学abc", AppData.getMyUserInfo().getNick());

        click(a, R.id.item_realname);
        // Names of 2 and 6 characters are refused, and the 4-character one is saved, as the 3-to-5
        // rule in the toast says.
        input("张三");
        assertEquals("真实姓名3到5个字符之间", toast());
        click(a, R.id.item_realname);
        input("欧阳小明明明");
        assertNull(cloudUser().getRealName());
        click(a, R.id.item_realname);
        input("欧阳小明");
        assertEquals("欧阳小明", cloudUser().getRealName());

        click(a, R.id.item_sex);
        // List item 1 stores sex 2; later in this test, item 0 stores 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(2, cloudUser().getSex());

        click(a, R.id.item_age_date);
        Dialog date = ShadowDialog.getLatestDialog();
        ((NumberPicker) date.findViewById(R.id.np_year)).setValue(1990);
        ((NumberPicker) date.findViewById(R.id.np_hour)).setValue(7);
        date.findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(cloudUser().getAge().matches("1990-\\d\\d-\\d\\d 07:\\d\\d:00"));
        assertTrue(((MItemView) a.findViewById(R.id.item_age_date)).getSubTitleText().contains("07时"));

        // a failed update is rolled back: the next save does not carry it along
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network, the nick edit fails with a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(a, R.id.item_nick);
        input("离线的昵称");
        assertEquals("网络连接失败!", toast());
        shadowOf(cm).setActiveNetworkInfo(net);
        // The next save, a sex change, goes through, while the nick stays at its last saved value
        // in both the cloud and AppData, so the failed value was not kept.
        click(a, R.id.item_sex);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(1, cloudUser().getSex());
        assertEquals("小明同学abc", cloudUser().getNick());
        assertEquals("小明同学abc", AppData.getMyUserInfo().getNick());
    }

    @Test
    public void profileAvatarUploadsAndDeletesTheOldFile() throws Exception {
        // Points the API base at a StandInServer started on a free port (0 lets the system pick)
        // and clears it in finally so other tests keep the default.
        System.setProperty(RequestUtil.KEY_API_BASE, "http://127.0.0.1:" + StandInServer.start(0));
        try {
            loginAs(M1);
            UserInfoActivity a = open(UserInfoActivity.class);
            // Slot 0 holds the head from before the test; each round stores the URL of its new
            // upload.
            String[] heads = {cloudUser().getHead(), null, null};
            for (int i = 1; i <= 2; i++) {
                File img = File.createTempFile("head", ".jpg");
                // Three bytes are enough, because the upload only needs a file at the path.
                Files.write(img.toPath(), new byte[]{1, 2, 3});
                // Advances the looper clock by one second to run any pending delayed work before
                // the next pick.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Thread.sleep(810); // PictureSelector ignores a second open within 800 ms (wall clock)
                click(a, R.id.item_head);
                LocalMedia media = new LocalMedia();
                media.setPath(img.getPath());
                media.setCompressPath(img.getPath());
                media.setCompressed(true);
                // Answers the picker's started activity with a result that PictureSelector builds,
                // holding the one compressed file.
                shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
                        Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
                final String before = heads[i - 1];
                // Waits until the head URL differs from the previous one, meaning the upload
                // finished and the profile saved.
                waitFor(() -> cloudUser().getHead() != null && !cloudUser().getHead().equals(before));
                heads[i] = cloudUser().getHead();
            }
            // The server keeps uploads in this folder under the temp directory, named by the URL's
            // last path segment.
            File uploads = new File(System.getProperty("java.io.tmpdir"), "xcalendar-uploads");
            File first = new File(uploads, heads[1].substring(heads[1].lastIndexOf('/') + 1));
            File second = new File(uploads, heads[2].substring(heads[2].lastIndexOf('/') + 1));
            // Once the second avatar replaces the first, the first file is deleted and the second
            // stays.
            waitFor(() -> !first.exists());
            assertTrue(second.exists());
            assertEquals(heads[2], AppData.getMyUserInfo().getHead());

            // an edit that keeps the avatar leaves its file alone
            click(a, R.id.item_nick);
            input("新的昵称");
            // Gives a possible deletion a second of wall-clock time and a looper run, so a
            // wrongful deletion would show.
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
            assertTrue(second.exists());
        } finally {
            System.clearProperty(RequestUtil.KEY_API_BASE);
        }
    }

    @Test
    public void bindMobileNeedsCodeAndRefusesATakenNumber() {
        // Creates M2 and then signs out, so M2 is a taken number when M1 later tries to bind it.
        loginAs(M2);
        AppData.logout();
        loginAs(M1);
        BindMobileActivity a = open(BindMobileActivity.class);
        type(a, R.id.et_code, smsCode(a, M2));
        click(a, R.id.btn_submit);
        // Binding a taken number is refused, and the user keeps M1.
        assertEquals("该手机号已存在", toast());
        assertEquals(M1, AppData.getMyUserInfo().getMobilePhoneNumber());

        String code = smsCode(a, M3);
        type(a, R.id.et_code, wrong(code));
        click(a, R.id.btn_submit);
        assertEquals("验证码错误", toast());
        type(a, R.id.et_code, code);
        click(a, R.id.btn_submit);
        assertEquals("绑定成功", toast());
        assertEquals(M3, AppData.getMyUserInfo().getMobilePhoneNumber());
        assertEquals(M3, cloudUser().getUsername());
        // After binding, the account logs in with M3 as its name and the password that getUserPwd
        // derives for M3, which shows the username moved too.
        assertNull(cloudLogin(M3, ApiServerUser.getUserPwd(M3)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void exportNeedsBoundVerifiedMobileThenWritesPdf() throws Exception {
        // Export writes to external storage, so the permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A user with open type 3 and no mobile number; export refuses such a user.
        UserInfo qq = new UserInfo();
        qq.setOpenType(3);
        AppData.setMyUserInfo(qq);
        UserInfoExportActivity noMobile = open(UserInfoExportActivity.class);
        click(noMobile, R.id.btn_export);
        assertEquals("个人信息导出需要您先绑定手机号", toast());
        // Finished, so the next open destroys it.
        noMobile.finish();

        loginAs(M1);
        UserInfoExportActivity a = open(UserInfoExportActivity.class);
        assertEquals(M1, ((MItemView) a.findViewById(R.id.item_mobile)).getSubTitleText());
        click(a, R.id.btn_export);
        // With a bound number, export first starts the code check; Robolectric does not launch it,
        // so the test opens it by hand.
        assertEquals(MobileVeryCodeActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        MobileVeryCodeActivity verify = open(MobileVeryCodeActivity.class);
        type(verify, R.id.et_code, smsCode(verify, M1));
        click(verify, R.id.btn_submit);
        assertTrue(verify.isFinishing());

        TextView path = a.findViewById(R.id.tv_file_path);
        // After the check passes, the file is written off the main thread; the path text appears
        // when it is done.
        waitFor(() -> path.getText().length() > 0);
        assertEquals("个人信息副本导出成功", toast());
        // The path follows the "文件地址:" prefix, and the file's first four bytes must be %PDF.
        File pdf = new File(path.getText().toString().substring("文件地址:".length()));
        assertTrue(pdf.getName().endsWith(".pdf"));
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "ISO-8859-1"));
    }

    @Test
    public void logOutDropsLocalDataOrOpensSync() throws Exception {
        loginAs(M1);
        // A saved note gives the user local data, so log-out offers to sync first.
        AppData.db.save(new NoteInfo());
        UserInfoActivity a = open(UserInfoActivity.class);
        click(a, R.id.btn_logout);
        // Choosing sync opens SyncDataActivity and keeps the user signed in.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // 去同步
        assertEquals(SyncDataActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(AppData.getMyUserInfo());

        click(a, R.id.btn_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick(); // 退出
        // Choosing exit clears the AppData user and the SDK user, drops the note table, posts an
        // event with op 2 and closes the profile.
        ShadowLooper.idleMainLooper();
        assertNull(AppData.getMyUserInfo());
        assertNull(cloudUser());
        assertFalse(AppData.db.getTable(NoteInfo.class).tableIsExists());
        assertEquals(2, mUserEvents.get(mUserEvents.size() - 1).getOp());
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteAccountRemovesTheUserAndClosesProfile() {
        loginAs(M1);
        UserInfoActivity info = open(UserInfoActivity.class);
        // tv_logout on the profile opens the account-deletion screen, which is a different action
        // from btn_logout.
        click(info, R.id.tv_logout);
        assertEquals(UserLogoutActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        UserLogoutActivity a = open(UserLogoutActivity.class);
        click(a, R.id.btn_logout);
        // Cancelling the dialog keeps the account.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // 取消
        ShadowLooper.idleMainLooper();
        assertNotNull(AppData.getMyUserInfo());

        click(a, R.id.btn_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick(); // 注销
        ShadowLooper.idleMainLooper();
        assertEquals("账号注销成功，您将退出登录!", toast());
        assertNull(AppData.getMyUserInfo());
        // After deletion, logging in with the old credentials fails with error code 101, and both
        // screens close.
        assertEquals(101, cloudLogin(M1, ApiServerUser.getUserPwd(M1)).getErrorCode());
        assertTrue(info.isFinishing());
        assertTrue(a.isFinishing());
    }

    /** 注册账号 from the password screen's link: the SMS code, then the typed password; logged out after. */
    private UserInfo register(String mobile, String pwd) {
        // Starts from the password screen's link and checks where it leads, then finishes that
        // screen so the next open destroys it.
        UserPasswordActivity p = open(UserPasswordActivity.class);
        click(p, R.id.tv_reg);
        assertEquals(UserRegActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        p.finish();
        UserRegActivity r = open(UserRegActivity.class);
        type(r, R.id.et_pwd, pwd);
        String code = smsCode(r, mobile);
        type(r, R.id.et_code, wrong(code));
        click(r, R.id.btn_submit);
        // A wrong code registers nothing.
        assertNull(AppData.getMyUserInfo());
        type(r, R.id.et_code, code);
        click(r, R.id.btn_submit);
        assertEquals("注册成功", toast());
        UserInfo user = AppData.getMyUserInfo();
        // Logs out so the caller starts signed out but keeps the new user to compare.
        AppData.logout();
        return user;
    }

    /** Password log-in on UserPasswordActivity: the user it logs in (then logged out), or null. */
    private UserInfo passwordLogin(String mobile, String pwd) {
        UserPasswordActivity p = open(UserPasswordActivity.class);
        type(p, R.id.et_mobile, mobile);
        type(p, R.id.et_pwd, pwd);
        click(p, R.id.btn_login);
        // Finishes the screen so it is destroyed at the next open; the user read below is null
        // when the log-in failed, since every caller starts signed out.
        p.finish();
        UserInfo user = AppData.getMyUserInfo();
        AppData.logout();
        return user;
    }

    @Test
    public void passwordLogInTakesOnlyThePasswordSet() {
        UserInfo user = register(M9, "secret123");
        assertNull(passwordLogin(M9, "totallyWrong"));
        assertEquals("登录失败手机号或密码错误", toast());
        assertEquals(user.getUserId(), passwordLogin(M9, "secret123").getUserId());
        assertEquals(user.getUserId(), loginAs(M9).getUserId()); // SMS log-in reaches the same account
        AppData.logout();
        // M2 exists only through SMS log-in, so no password works for it.
        loginAs(M2); // SMS only: no password set
        AppData.logout();
        assertNull(passwordLogin(M2, "secret123"));

        UserMemberActivity m = open(UserMemberActivity.class);
        // The member screen opens and shows its title.
        assertEquals("会员权益", ((TextView) m.findViewById(R.id.actionbar_title)).getText().toString());
    }

    @Test
    public void forgottenPasswordSetsTheNewOne() {
        UserInfo user = register(M9, "secret123");
        UserPasswordActivity p = open(UserPasswordActivity.class);
        click(p, R.id.tv_forget);
        assertEquals(UserForgetActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        p.finish();
        UserForgetActivity f = open(UserForgetActivity.class);
        type(f, R.id.et_pwd, "newpass1");
        String code = smsCode(f, M9);
        type(f, R.id.et_code, wrong(code));
        click(f, R.id.btn_submit);
        // A wrong code keeps the reset screen open.
        assertFalse(f.isFinishing());
        type(f, R.id.et_code, code);
        click(f, R.id.btn_submit);
        assertEquals("密码重置成功", toast());
        assertTrue(f.isFinishing());
        AppData.logout();
        // After the reset only the new password works, and it reaches the same account.
        assertNull(passwordLogin(M9, "secret123"));
        assertEquals(user.getUserId(), passwordLogin(M9, "newpass1").getUserId());
    }

    @Test
    public void profileEditAfterBindKeepsTheNewNumber() {
        UserInfo user = loginAs(M1);
        UserInfoActivity a = open(UserInfoActivity.class);
        click(a, R.id.item_bind_mobile);
        assertEquals(BindMobileActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The bind screen is opened over the profile; after the bind, the profile's item already
        // shows M3.
        BindMobileActivity b = open(BindMobileActivity.class);
        type(b, R.id.et_code, smsCode(b, M3));
        click(b, R.id.btn_submit);
        assertEquals(M3, ((MItemView) a.findViewById(R.id.item_bind_mobile)).getSubTitleText());
        click(a, R.id.item_nick);
        // A profile save after the bind must not write the old number back: logging in with M3
        // reaches the same user with the new nick.
        input("换号后的昵称");
        AppData.logout();
        UserInfo again = loginAs(M3);
        assertEquals(user.getUserId(), again.getUserId());
        assertEquals("换号后的昵称", again.getNick());
    }

    private static void pause() {
        try {
            // 310 ms is just over the 300 ms throttle window; an interrupt is turned into an
            // AssertionError so callers need no throws clause.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
