/*
 * Shows one wallpaper full size and sets it as the device wallpaper on request. The ImageInfo
 * comes from the info extra that WallPaperUtils.openDetail puts in. Both display and setting use
 * the full image when it is present, else the small thumbnail. Setting loads the image as a Bitmap
 * through Glide and hands it to WallpaperManager, with a loading dialog shown meanwhile.
 */
package com.lormelia.core.bizhi.ui;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dravovo.mdroid.tools.GlideUtils;
import com.dravovo.mdroid.tools.MToast;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.ui.BaseActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * A wallpaper in full (extra info); 设为壁纸 sets it as the phone's wallpaper.
 */
public class WallPaperDetailActivity extends BaseActivity {

    @ViewInject(R.id.iv_wallpaper)
    private ImageView iv_wallpaper;
    @ViewInject(R.id.btn_set)
    private Button btn_set;

    private ImageInfo mInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_wallpaper_detail;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("壁纸");
        // The info extra must be present, because the next line reads mInfo's fields.
        mInfo = (ImageInfo) getIntent().getSerializableExtra("info");
        GlideUtils.loadImage(mContext, mInfo.img != null ? mInfo.img : mInfo.getThumbSmall(), iv_wallpaper);
        btn_set.setBackgroundColor(CoreAppData.getThemeColor());
        btn_set.setOnClickListener(v -> setWallpaper());
    }

    private void setWallpaper() {
        showLoadingDialog("正在设置…");
        // A CustomTarget receives the decoded Bitmap instead of filling a view; both the ready
        // path and the failed path close the loading dialog.
        Glide.with(this).asBitmap().load(mInfo.img != null ? mInfo.img : mInfo.getThumbSmall()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                closeLoadingDialog();
                try {
                    // Any exception thrown while setting the bitmap is caught and shown as the
                    // failure toast.
                    WallpaperManager.getInstance(mContext).setBitmap(bitmap);
                    MToast.showShort(mContext, "已设为壁纸");
                } catch (Exception e) {
                    MToast.showShort(mContext, "设置失败");
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                closeLoadingDialog();
                MToast.showShort(mContext, "图片加载失败");
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
