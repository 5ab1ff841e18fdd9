/*
 * Shows and edits the signed-in user's profile: nickname, real name, sex, birth date and avatar,
 * plus links to mobile binding, export and account deletion, and logout. Each edit changes
 * mUserInfo and its row, then updateUser sends it to the server. On success AppData gets the new
 * info and a UserEvent is posted; on error mUserInfo is rebuilt from mUserInfoTemp, the last saved
 * copy. An avatar goes picker, onActivityResult, uploadHead, updateUser, and only after a saved
 * update is the old avatar file deleted. Logout drops the local data tables and broadcasts events
 * so other screens reset.
 */
package com.lormelia.xcalendar.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.api.ApiServerCommon;
import com.dravovo.mdroid.api.ApiServerUser;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.GlideEngine;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.InputDialog;
import com.dravovo.mdroid.widget.MItemView;
import com.dravovo.mdroid.widget.XButton;
import com.dravovo.mdroid.widget.photopick.CameraSdkParameterInfo;
import com.dravovo.mdroid.widget.photopick.PickUtil;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.account.event.FinancicalEvent;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.AlarmInfo;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.work.attendance.AttendanceInfo;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.ui.SyncDataActivity;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class UserInfoActivity extends BaseActivity {

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.item_nick)
    private MItemView item_nick;
    @ViewInject(R.id.item_realname)
    private MItemView item_realname;
    @ViewInject(R.id.item_sex)
    private MItemView item_sex;
    @ViewInject(R.id.item_age_date)
    private MItemView item_age_date;
    @ViewInject(R.id.item_bind_mobile)
    private MItemView item_bind_mobile;
    @ViewInject(R.id.item_export)
    private MItemView item_export;
    @ViewInject(R.id.btn_logout)
    private XButton btn_logout;

    private UserInfo mUserInfo;

    private UserInfo mUserInfoTemp;    //临时用户信息，用于修改前的数据备份

    /**
     * Set by uploadHead so a saved update also deletes the previous avatar file; reset after every
     * update result.
     */
    private boolean isUpdateHead = false;
    /**
     * The list index plus one gives the stored sex code: 0 maps to 1 (男), 1 maps to 2 (女),
     * matching initView.
     */
    private String[] sexs = {"男", "女",};
    private PopupMenuDate mPopupMenuDate;

    @ViewInject(R.id.tv_logout)
    private TextView tv_logout;

    @Override
    protected void initView() {
        setActionBarTitle("个人资料");
        showLeftIcon();

        btn_logout.setSolidColor(AppData.getThemeColor());

        // Edits go to mUserInfo and reach AppData only through updateUserComplate; mUserInfoTemp
        // holds the state to roll back to.
        mUserInfo = AppData.getMyUserInfo().clone();
        mUserInfoTemp = mUserInfo.clone();
        item_nick.setSubTitleText(mUserInfo.getNick());
        item_realname.setSubTitleText(mUserInfo.getRealName());
        // Any code other than 1 or 2 leaves the sex row with the layout's default text.
        if (mUserInfo.getSex() == 1) {
            item_sex.setSubTitleText("男");
        } else if (mUserInfo.getSex() == 2) {
            item_sex.setSubTitleText("女");
        }
        initAge(mUserInfo.getAge());
        if (mUserInfo.getHead() != null && !mUserInfo.getHead().equals("")) {
            GlideUtils.loadImage(mContext, mUserInfo.getHead(), iv_head, R.drawable.icon_avatar);
        }
        // The bind-mobile row is made visible only when openType is 0; otherwise it keeps its
        // layout visibility.
        if (mUserInfo.getOpenType() == 0) {
            item_bind_mobile.setVisibility(View.VISIBLE);
            item_bind_mobile.setSubTitleText(mUserInfo.getMobilePhoneNumber());
        }

        initEvent();

        boolean hideRegister = MBaseAppData.APPCHANNEL.equals(MBaseConstants.UMENG_CHANNEL.oppo.getValue().toLowerCase())
                || MBaseAppData.APPCHANNEL.equals(MBaseConstants.UMENG_CHANNEL.vivo.getValue().toLowerCase());
        tv_logout.setVisibility(View.VISIBLE);
    }

    /**
     * Commits the edited info to AppData and notifies subscribers with type 3.
     */
    private void updateUserComplate() {
        AppData.setMyUserInfo(mUserInfo);
        EventBus.getDefault().post(new MDroidEvent.UserEvent(mUserInfo, 3));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindMobileEvent(MDroidEvent.VerifyMobileEvent evt) {
        item_bind_mobile.setSubTitleText(evt.getMobile());
        // 绑定手机后 AppData 已是新用户(新手机号), 后续修改基于它
        mUserInfo = AppData.getMyUserInfo().clone();
        mUserInfoTemp = mUserInfo.clone();
    }

    private void initEvent() {
        findViewById(R.id.item_head).setOnClickListener(v -> onHeadClick(v));

        item_nick.setOnClickListener(v -> onNickClick(v));
        item_realname.setOnClickListener(v -> onRealNameClick(v));
        item_sex.setOnClickListener(v -> onSexClick(v));
        item_age_date.setOnClickListener(v -> onAgeDateClick(v));

        item_bind_mobile.setOnClickListener(v -> {
            // Opening the binding screen is ignored when no user is logged in.
            if (AppData.isLogin()) {
                Tools.openActivity(mContext, BindMobileActivity.class);
            }

        });
        item_export.setOnClickListener(v -> {
            Tools.openActivity(mContext, UserInfoExportActivity.class);
        });

        btn_logout.setOnClickListener(v -> onLogoutClick(v));

        tv_logout.setOnClickListener(v -> Tools.openActivity(mContext, UserLogoutActivity.class));
    }

    private void updateUser() {
        ApiServerUser.updateUser(mContext, mUserInfo, new ApiDataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean t) {
                // A false result neither commits nor rolls back: the edit stays in mUserInfo and
                // on screen, and only isUpdateHead is reset.
                if (t) {
                    updateUserComplate();
                    //修改成功删除老的头像文件
                    if (isUpdateHead) {
                        // The old URL comes from the backup, taken before the new avatar was set,
                        // and is deleted only after the server accepted the change.
                        ApiServerCommon.deleteFile(mContext, mUserInfoTemp.getHead(), null);
                    }
                    //用户信息更新后,重新备份用户信息
                    mUserInfoTemp = mUserInfo.clone();
                }
                isUpdateHead = false;
            }

            @Override
            public void onError(int code, String errorMsg) {
                isUpdateHead = false;
                //更新失败，回退, 资料行也显示回退后的值
                mUserInfo = mUserInfoTemp.clone();
                item_nick.setSubTitleText(mUserInfo.getNick());
                item_realname.setSubTitleText(mUserInfo.getRealName());
                // Sex codes other than 1 or 2 clear the row.
                item_sex.setSubTitleText(mUserInfo.getSex() == 1 ? "男" : mUserInfo.getSex() == 2 ? "女" : "");
                MToast.showShort(mContext, errorMsg);
            }
        });
    }

    /**
     * 上传图片到文件服务器
     */
    private void uploadHead(File file) {
        // The server URL of the uploaded file becomes the head value; an upload error only shows a
        // toast and leaves mUserInfo unchanged.
        ApiServerCommon.upload(mContext, file, new ApiDataCallback<String>() {
            @Override
            public void onSuccess(String fileUrl) {
                mUserInfo.setHead(fileUrl);
                isUpdateHead = true;
                updateUser();
            }

            @Override
            public void onError(int code, String errorMsg) {
                MToast.showShort(mContext, errorMsg);
            }
        });
    }

    private void getBundle(Bundle data) {
        if (data != null) {
            // Reads the camera parameter bundle and crops the first listed image at size 200 with
            // the system cropper.
            CameraSdkParameterInfo info = (CameraSdkParameterInfo) data.getSerializable("extra_camerasdk_parameter");
            ArrayList<String> mFilterList = info.getImage_list();
            if (mFilterList != null && mFilterList.size() > 0) {
                PickUtil.openSysCropCut(this, mFilterList.get(0), 200);
            }
        }
    }

    @Event(R.id.item_head)
    private void onHeadClick(View view) {
        // Opens the picker for one image, camera allowed, with a fixed 1:1 crop to 200x200 and
        // compression at quality 80; request code 188 is matched in onActivityResult.
        String fileName = "head_" + StringUtils.createFileName() + ".jpg";
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .renameCompressFile(fileName)
                .selectionMode(1)
                .isCamera(true)
                .enableCrop(true)
                .cropImageWideHigh(200, 200)
                .showCropFrame(true).withAspectRatio(1, 1)
                .isSingleDirectReturn(true)
                .compress(true)
                .compressQuality(80)
                .cutOutQuality(80)
                .freeStyleCropEnabled(false)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 188:
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    // The compressed path is used because the picker was set to compress; the
                    // local image is shown before the upload finishes.
                    String imgPath = selectList.get(0).getCompressPath();
                    GlideUtils.loadImage(mContext, imgPath, iv_head);
                    try {
                        File file = new File(imgPath);
                        uploadHead(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void onNickClick(View view) {
        // An empty row gives null here, so the dialog starts with empty text.
        String nickStr = item_nick.getSubTitleText();
        if (nickStr == null) {
            nickStr = "";
        }
        InputDialog dialog = new InputDialog(mContext, "昵称", nickStr, "请输入昵称");
        dialog.setMaxLenth(20);
        dialog.setOnDialogClickListener(input -> {
            // The dialog allows up to 20 characters, but only 3 to 10 are accepted, e.g. a
            // 12-character nickname gets the toast and nothing is saved.
            if (input.length() < 3 || input.length() > 10) {
                MToast.showShort(mContext, "昵称不能少于3字符");
                return;
            }
            item_nick.setSubTitleText(input);
            mUserInfo.setNick(input);
            updateUser();
        });
    }

    private void onRealNameClick(View view) {
        String realNameStr = item_realname.getSubTitleText();
        if (realNameStr == null) {
            realNameStr = "";
        }
        InputDialog dialog = new InputDialog(mContext, "真实姓名", realNameStr, "请输入真实姓名");
        dialog.setMaxLenth(10);
        dialog.setOnDialogClickListener(input -> {
            // The dialog allows 10 characters, but only 3 to 5 are accepted.
            if (input.length() < 3 || input.length() > 5) {
                MToast.showShort(mContext, "真实姓名3到5个字符之间");
                return;
            }
            item_realname.setSubTitleText(input);
            mUserInfo.setRealName(input);
            updateUser();
        });
    }

    private void onSexClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //    设置一个下拉的列表选择项
        builder.setItems(sexs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                item_sex.setSubTitleText(sexs[which]);
                // Sex is saved at once on tap; no confirm step.
                mUserInfo.setSex(which + 1);
                updateUser();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void onAgeDateClick(View view) {
        showPopupMenuDate(view);
    }

    private void onAgeTimeClick(View view) {
        showPopupMenuDate(view);
    }

    private void showPopupMenuDate(View view) {
        Date date = new Date();
        // Starts from today unless initAge has stored a parsed birth date in the row's tag.
        if (item_age_date.getTag() != null) {
            date = (Date) item_age_date.getTag();
        }
        mPopupMenuDate = new PopupMenuDate(view, "出生日期", false, TimeUtils.formatDateTime(date));
        mPopupMenuDate.setOnPopupWindowClickListener(obj -> {
            Map<String, Object> map = (HashMap<String, Object>) obj;
            boolean lunarMode = (boolean) map.get("lunarMode");
            String lunarDate = map.get("lunarDate").toString();

            // Date and time from the picker are joined with a space; initAge parses the same
            // string that is saved as age.
            String dateStr = map.get("date").toString() + " " + map.get("time").toString();
            initAge(dateStr);
            mUserInfo.setAge(dateStr);
            updateUser();
        });
        // Shows hour and minute pickers too, so the birth hour can be set.
        mPopupMenuDate.showHourMinute();
        mPopupMenuDate.show();
    }

    /**
     * 年龄
     */
    private void initAge(String age) {
        if (age == null || age.equals("")) {
            return;
        }
        // A 10-character value is taken as a date only and gets " 00:00:00", giving hour 00;
        // longer values are parsed as full date-times.
        Date date = age.length() == 10 ? TimeUtils.getDateTime(age + " 00:00:00") : TimeUtils.getDateTime(age);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String hourStr = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        // Pads the hour to two digits, e.g. 9 becomes "09", shown as "…日 09时".
        if (hourStr.length() < 2) {
            hourStr = "0" + hourStr;
        }
        item_age_date.setSubTitleText(TimeUtils.formatDate(date, "yyyy年MM月dd日 " + hourStr + "时"));
        // The tag gives the next picker its start date.
        item_age_date.setTag(date);
    }

    private void onLogoutClick(View view) {
        showAlertDialog("退出登录将会清空本地记录，请确认数据是否已同步至云端", "退出", "去同步", (dialog, which) -> {
            // Any button other than the positive one clears the data and logs out; the positive
            // one opens the sync screen and keeps the user logged in.
            if (which != DialogInterface.BUTTON_POSITIVE) {
                logout();
                // Logs out of Bmob after the local data is cleared, then closes the screen.
                BmobUser.logOut();
                finish();
            } else {
                Tools.openActivity(mContext, SyncDataActivity.class);
            }
            dialog.dismiss();
        });
    }

    /**
     * 清空用户数据
     */
    private void logout() {
        try {
            // Drops the tables for six local models; an exception here skips the rest, so the user
            // stays set and no events are sent.
            AppData.db.dropTable(FinancialInfo.class);
            AppData.db.dropTable(RememberInfo.class);
            AppData.db.dropTable(ScheduleInfo.class);
            AppData.db.dropTable(NoteInfo.class);
            AppData.db.dropTable(AlarmInfo.class);
            AppData.db.dropTable(AttendanceInfo.class);

            AppData.setMyUserInfo(null);
            // Posts a null user with type 2, two calendar refreshes and a finance update so other
            // screens reload empty data.
            EventBus.getDefault().post(new MDroidEvent.UserEvent(null, 2));
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
            EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, -1, null));
            EventBus.getDefault().post(new FinancicalEvent.UpdateEvent(0, null));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

}
