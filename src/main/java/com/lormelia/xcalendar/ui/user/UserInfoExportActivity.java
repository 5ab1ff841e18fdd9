/*
 * Shows a read-only copy of the signed-in user's profile and exports that screen as a PDF. The
 * export button first checks storage permission, then checks that a phone number is bound, then
 * opens MobileVeryCodeActivity. The export itself starts only when a VerifyMobileEvent is
 * delivered on the main thread. The export step moves to a worker thread. There, writePdf has the
 * UI thread draw the scroll view into a bitmap, caches that image and wraps it in a PDF in the
 * public Documents folder. The resulting path is then shown back on the UI thread.
 */
package com.lormelia.xcalendar.ui.user;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.itextpdf.text.DocumentException;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.UserInfo;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.BitmapUtils;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PdfUtils;
import com.dravovo.mdroid.tools.PermissionInterceptor;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.MItemView;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

public class UserInfoExportActivity extends BaseActivity {

    @ViewInject(R.id.btn_export)
    private TextView btn_export;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.item_nick)
    private MItemView item_nick;
    @ViewInject(R.id.item_age_date)
    private MItemView item_age_date;
    @ViewInject(R.id.item_realname)
    private MItemView item_realname;
    @ViewInject(R.id.item_sex)
    private MItemView item_sex;
    @ViewInject(R.id.item_mobile)
    private MItemView item_mobile;
    @ViewInject(R.id.item_ver)
    private MItemView item_ver;
    @ViewInject(R.id.tv_file_path)
    private TextView tv_file_path;
    /**
     * Holds a clone() of AppData's stored user, and initView fills every row from it.
     */
    private UserInfo mUserInfo;
    private UserInfo mUserInfoTemp;
    private boolean isUpdateHead = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_export;
    }

    @Override
    protected void initView() {
        setActionBarTitle("个人信息浏览");
        showLeftIcon();
        mUserInfo = AppData.getMyUserInfo().clone();
        mUserInfoTemp = mUserInfo.clone();

        item_nick.setSubTitleText(mUserInfo.getNick());
        item_realname.setSubTitleText(mUserInfo.getRealName());

        item_ver.setSubTitleText(AppUtils.getVersionName(this));

        // Only the values 1 and 2 set a label, so any other sex value leaves the row's subtitle as
        // the layout has it.
        switch (mUserInfo.getSex()) {
            case 1:
                item_sex.setSubTitleText("男");
                break;
            case 2:
                item_sex.setSubTitleText("女");
                break;
        }

        initAge(mUserInfo.getAge());

        // The avatar is requested only for a non-null, non-empty head value, and icon_avatar is
        // passed as the placeholder image. Otherwise iv_head keeps its layout image.
        if (mUserInfo.getHead() != null && !mUserInfo.getHead().equals("")) {
            GlideUtils.loadImage(mContext, mUserInfo.getHead(), iv_head, R.drawable.icon_avatar);
        }
        // The mobile row is made visible and filled only when openType is 0. exportVery later
        // reads this row's subtitle to decide whether a phone is bound.
        if (mUserInfo.getOpenType() == 0) {
            item_mobile.setVisibility(View.VISIBLE);
            item_mobile.setSubTitleText(mUserInfo.getMobilePhoneNumber());
        }

        initEvent();
    }

    /**
     * Null or empty input leaves the row untouched. A 10-character value is padded with "
     * 00:00:00" before TimeUtils.getDateTime parses it, so a date-only value becomes midnight and
     * the row ends in "00时". The parsed Date is also kept as the view's tag.
     */
    private void initAge(String date) {
        if (date == null || date.equals("")) {
            return;
        }

        date = date.length() == 10 ? date + " 00:00:00" : date;
        Date d = TimeUtils.getDateTime(date);
        Calendar cld = Calendar.getInstance();
        cld.setTime(d);
        String hour = String.valueOf(cld.get(Calendar.HOUR_OF_DAY));
        // Pads the hour to two digits, e.g. 7 becomes "07" and 14 stays "14".
        hour = hour.length() < 2 ? "0" + hour : hour;
        item_age_date.setSubTitleText(TimeUtils.formatDate(d, "yyyy年MM月dd日 " + hour + "时"));
        item_age_date.setTag(d);
    }


    private void initEvent() {
        btn_export.setOnClickListener(v -> {
            requestPermissions();
        });
    }

    /**
     * Uses the visible mobile subtitle as the test for a bound phone, then only opens the
     * verification screen. The export resumes in onVerifyMobileEvent.
     */
    private void exportVery() {
        if (item_mobile.getSubTitleText().equals("")) {
            MToast.showShort(mContext, "个人信息导出需要您先绑定手机号");
            return;
        }

        Tools.openActivity(mContext, MobileVeryCodeActivity.class);
    }

    /**
     * Every VerifyMobileEvent received starts a new export.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyMobileEvent(MDroidEvent.VerifyMobileEvent event) {
        export();
    }

    /**
     * The loading dialog is shown before the worker starts. After a one-second pause the worker
     * runs writePdf and hands the result back through runOnUiThread, because the dialog and
     * tv_file_path must be touched on the UI thread.
     */
    private void export() {
        showLoadingDialog("正在导出");
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String path = writePdf();
            runOnUiThread(() -> {
                closeLoadingDialog();
                // writePdf returns "" for any failure, so the empty string is the failure signal.
                if (!path.equals("")) {
                    MToast.showShort(mContext, "个人信息副本导出成功");
                    tv_file_path.setText("文件地址:" + path);
                } else {
                    MToast.showShort(mContext, "个人信息副本导出失败");
                    tv_file_path.setText("");
                }
            });
        }).start();
    }

    /**
     * Runs on the worker thread. It returns the path given by PdfUtils.CreatePDFDoc, or "" when
     * that call throws an IOException or DocumentException.
     */
    private String writePdf() {

        String imagePath = "";
        NestedScrollView mScrollView = getViewById(R.id.mScrollView);
        // The view is drawn on the UI thread; this thread waits for the bitmap.
        FutureTask<Bitmap> drawn = new FutureTask<>(() -> {
            int h = mScrollView.getHeight();
            // The bitmap matches the scroll view's current width and height, and RGB_565 takes 2
            // bytes per pixel. For example, a 1080×2000 view needs 1080·2000·2 = 4,320,000 bytes.
            Bitmap bitmap = Bitmap.createBitmap(mScrollView.getWidth(), h, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            mScrollView.draw(canvas);
            return bitmap;
        });
        // The task is posted to the UI thread, and drawn.get() blocks this worker until the bitmap
        // exists.
        runOnUiThread(drawn);
        try {
            // If drawing or saving throws, imagePath stays "" and that empty entry is still passed
            // to CreatePDFDoc.
            imagePath = BitmapUtils.saveAsBitmapToCache(this, drawn.get());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The shared Documents folder is the target, which is why requestPermissions asks for
        // WRITE_EXTERNAL_STORAGE first.
        File externalPublicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        if (!externalPublicDir.exists()) {
            try {
                externalPublicDir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The current millisecond timestamp in the name keeps successive exports from overwriting
        // each other unless two of them land in the same millisecond.
        String fileName = AppUtils.getAppName(mContext) + "（个人信息）" + System.currentTimeMillis() + ".pdf";
        File file = new File(externalPublicDir, fileName);

        file.getParentFile().mkdirs();

        String filePath = file.getAbsolutePath();
        List<String> paths = new ArrayList<>();
        paths.add(imagePath);
        String path = "";
        try {
            path = PdfUtils.CreatePDFDoc(filePath, paths);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the new file so other apps can see it. This runs whether
        // or not the PDF was created.
        MediaScannerConnection.scanFile(mContext,
                new String[]{file.toString()}, null, null);
        return path;
    }

    private final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * With the permission already granted, this goes straight to exportVery. Otherwise
     * XXPermissions asks, and exportVery runs only when all requested permissions come back
     * granted. A denial does nothing here.
     */
    private void requestPermissions() {
        if (XXPermissions.isGranted(this, PERMISSIONS)) {
            exportVery();
        } else {
            XXPermissions.with(this)
                    .permission(PERMISSIONS)
                    .interceptor(new PermissionInterceptor())
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                exportVery();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {

                        }
                    });
        }
    }
}
