/*
 * Account deletion screen: it explains the service the user gives up, asks for confirmation in an
 * alert dialog, then deletes the current user's Bmob record by object id. A successful delete
 * clears the local login through AppData.logout, posts a FinishEvent naming UserInfoActivity and
 * closes this screen. A failed delete only shows a toast.
 */
package com.lormelia.xcalendar.ui.user;

import android.content.DialogInterface;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.account.ui.BaseActivity;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * 账号注销
 */
public class UserLogoutActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.btn_logout)
    private XButton btn_logout;
    private int userId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_logout;
    }

    @Override
    protected void initView() {
        setActionBarTitle("账号注销");
        showLeftIcon();
        int color = AppData.getThemeColor();
        btn_logout.setSolidColor(color);

        String title = "很遗憾，" + AppUtils.getAppName(mContext) + "将无法继续为您提供服务了，" +
                "感谢您一直以来的陪伴，注销本账号后，您将放弃以下权益:";
        tv_title.setText(title);

        userId = AppData.getMyUserId();

        initEvent();
    }

    private void initEvent() {
        btn_logout.setOnClickListener(v -> {
            dialog();
        });
    }

    /**
     * One listener handles both buttons, and it dismisses the dialog whichever button was pressed.
     */
    private void dialog() {
        showAlertDialog("账号注销提醒",
                "注销账号会清空您保存在云端及本地的所有的数据，请确认是否要注销？",
                "注销",
                "取消",
                (dialog, which) -> {
                    if (which != DialogInterface.BUTTON_POSITIVE) {
                        logout();
                    }
                    dialog.dismiss();
                });
    }

    private void logout() {
        clearUser();
    }

    /**
     * Builds an empty UserInfo carrying only the current user's object id, which is what
     * identifies the record to delete. A null BmobException in done() means the delete succeeded.
     */
    private void clearUser() {
        UserInfo info = new UserInfo();
        info.setObjectId(AppData.getMyUserInfo().getObjectId());
        info.delete(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e == null) {
                    clearComplate();
                } else {
                    MToast.showShort(mContext, "账号注销失败，请联系管理员!");
                }
            }
        });
    }
    /**
     * Local state is cleared before the FinishEvent is posted. The event carries
     * UserInfoActivity's class name so that screen can close too, and then this one finishes.
     */
    private void clearComplate() {
        MToast.showShort(mContext, "账号注销成功，您将退出登录!");
        AppData.logout();
        EventBus.getDefault().post(new MDroidEvent.FinishEvent(UserInfoActivity.class.getName()));
        finish();
    }
}
