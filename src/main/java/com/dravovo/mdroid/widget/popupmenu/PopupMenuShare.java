/*
 * Lets the user pick a share target and then shares an image to it: each button stores a package
 * and app name in mPackage and mAppName before calling the listener, and shareImagePath later
 * reads them, so it has to be called after a tap. Before any tap both are null and the system
 * chooser is used.
 */
package com.dravovo.mdroid.widget.popupmenu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;

/**
 * Bottom share menu (微信, QQ, 更多). A tap remembers the target, closes the menu and calls the
 * listener, which then calls shareImagePath to send the picture there.
 */
public class PopupMenuShare extends BaseBottomAnimDialog {

    private String mPackage;
    private String mAppName;

    public PopupMenuShare(View anchor) {
        super(anchor, true);
    }

    @Override
    public void initView(View root) {
        bindTarget(root, R.id.share_wechat, "com.tencent.mm", "微信");
        bindTarget(root, R.id.share_qq, "com.tencent.mobileqq", "QQ");
        // 更多 leaves the package null, which sends shareImagePath to the chooser.
        bindTarget(root, R.id.share_more, null, null);
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private void bindTarget(View root, int id, String pkg, String appName) {
        root.findViewById(id).setOnClickListener(v -> {
            mPackage = pkg;
            mAppName = appName;
            dismiss();
            if (listener != null) listener.onPopupWindowItemClick(v);
        });
    }

    /** Sends the image to the chosen app, or through the system chooser for 更多. */
    public void shareImagePath(String imagePath) {
        Context ctx = getContext();
        try {
            // The file is first inserted into the media store, and the returned content URI is
            // what the target app receives.
            String uri = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), imagePath, "share", null);
            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                    .putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            if (mPackage != null) {
                intent.setPackage(mPackage);
            } else {
                intent = Intent.createChooser(intent, "分享到");
            }
            // NEW_TASK lets the start work when getContext() is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MToast.showShort(ctx, "未安装" + mAppName);
        } catch (Exception e) {
            e.printStackTrace();
            MToast.showShort(ctx, "分享失败");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdroid_popup_share;
    }
}
