/*
 * Drives the side drawer menu. It shows the signed-in user's avatar and name, and colours the
 * header with the theme colour. Each menu row opens a screen or a dialog, and most rows then close
 * the drawer through the MainActivity instance. The fragment registers itself on the default
 * EventBus in initView and unregisters in onDestroy. While registered, theme events recolour the
 * header, user events redraw the user block, and sync-complete events are counted before calendar
 * and financial refresh events are sent.
 */
package com.lormelia.xcalendar.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.ui.SyncDataActivity;
import com.lormelia.core.ui.ThemeActivity;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.ui.activity.AboutActivity;
import com.lormelia.xcalendar.ui.activity.MainActivity;
import com.lormelia.xcalendar.ui.activity.SetActivity;
import com.lormelia.xcalendar.ui.user.UserInfoActivity;
import com.lormelia.xcalendar.ui.user.UserLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MenuDrawerFragment extends BaseFragment {

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_username)
    private TextView tv_username;
    @ViewInject(R.id.layout_top)
    private LinearLayout layout_top;
    @ViewInject(R.id.tv_score)
    private TextView tv_score;
    /**
     * Counts sync-complete events received since the last batch of refresh events. It goes back to
     * zero after every fourth event.
     */
    private int count = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_drawer;
    }

    @Override
    protected void initView() {
        // The isRegistered check stops a second registration if initView runs again for the same
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        layout_top.setBackgroundColor(AppData.getThemeColor());

        // The score row only stays visible when AppData.getHuaWeiParams() returns true.
        if (!AppData.getHuaWeiParams()) {
            //未开启华为参数时，隐藏 评分按钮
            tv_score.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unregister mirrors the guarded register in initView, so the bus holds no reference
        // after destruction.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent evt) {
        layout_top.setBackgroundColor(AppData.getThemeColor());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(MDroidEvent.UserEvent evt) {
        initUser();
    }

    /**
     * Called from initData and again on every UserEvent. Both entry points redraw the header from
     * the current AppData state.
     */
    private void initUser() {
        UserInfo myUserInfo = AppData.getMyUserInfo();
        if (AppData.isLogin()) {
            String username = "已登录";
            // Name priority is the nickname first, then a masked phone number, then the fixed
            // signed-in label. An empty string counts the same as null.
            if (myUserInfo.getNick() != null && !myUserInfo.getNick().equals("")) {
                username = myUserInfo.getNick();
            } else if (myUserInfo.getMobilePhoneNumber() != null && !myUserInfo.getMobilePhoneNumber().equals("")) {
                // The phone number keeps its first three characters and appends eight asterisks,
                // so a number starting 138 shows as 138********. The number needs at least three
                // characters here.
                username = myUserInfo.getMobilePhoneNumber().substring(0, 3) + "********";
            }
            tv_username.setText(username);
            // R.drawable.icon_avatar is passed to GlideUtils along with the head URL.
            GlideUtils.loadImage(mContext, myUserInfo.getHead(), iv_head, R.drawable.icon_avatar);
        } else {
            iv_head.setImageResource(R.drawable.icon_avatar);
            tv_username.setText("未登录");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncComplateEvent(MDroidEvent.SyncComplateEvent evt) {
        // Example: the first three events only raise count to 1, 2 and 3. The fourth sends two
        // RefreshCalendarEvent instances and one FinancicalEvent.UpdateEvent, then resets count to
        // 0.
        count++;
        if (count == 4) {
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, -2, null));
            EventBus.getDefault().post(new FinancicalEvent.UpdateEvent(0, null));
            count = 0;
        }
    }

    @Override
    protected void initData() {
        initUser();
    }

    @Event(value = R.id.layout_theme)
    private void onThemeClick(View v) {
        Tools.openActivity(mContext, ThemeActivity.class);
        closeDrawerMenu();
    }

    @Event(value = R.id.layout_feedback)
    private void onFeedbackClick(View v) {
        Tools.openActivity(mContext, ThemeActivity.class);
        closeDrawerMenu();
    }

    @Event(value = R.id.layout_about)
    private void onAboutClick(View v) {
        Tools.openActivity(mContext, AboutActivity.class);
        closeDrawerMenu();
    }

    @Event(value = R.id.drawer_menu_item_share)
    private void onShareClick(View v) {
        String shareContent = getString(R.string.share_content);
        closeDrawerMenu();
        AppUtils.showShareDialog(mContext, shareContent);
    }

    @Event(value = R.id.drawer_menu_item_score)
    private void onScoreClick(View v) {
        AppUtils.showAppScoreDialog(mContext);
        closeDrawerMenu();
    }

    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The given key is appended unchanged to the end of a fixed deep-link URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // startActivity throws when nothing can handle the URI, for example
        // ActivityNotFoundException. In that case the method returns false instead of crashing.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Event(value = R.id.layout_user)
    private void onLoginClick(View v) {
        UserInfo userInfo = AppData.getMyUserInfo();
        // This choice is based on whether AppData.getMyUserInfo() is non-null, not on
        // AppData.isLogin().
        if (userInfo != null) {
            //已登录，跳转到用户详情
            Tools.openActivity(mContext, UserInfoActivity.class);
        } else {
            Tools.openActivity(mContext, UserLoginActivity.class);
        }
    }

    @Event(value = R.id.layout_syn_data)
    private void onSynClick(View v) {
        // Sync is only opened when CoreAppData reports a login. Otherwise a short toast appears
        // and the drawer stays open.
        if (CoreAppData.isLogin()) {
            Tools.openActivity(mContext, SyncDataActivity.class);
        } else {
            MToast.showShort(mContext, "您还未登录");
        }
    }

    @Event(R.id.layout_setting)
    private void onSystemSettingClick(View v) {
        Tools.openActivity(mContext, SetActivity.class);
        closeDrawerMenu();
    }

    /**
     * This relies on MainActivity.getInstance() returning a live activity whose mDragLayout has
     * been set.
     */
    private void closeDrawerMenu() {
        MainActivity.getInstance().mDragLayout.closeDrawers();
    }
}
