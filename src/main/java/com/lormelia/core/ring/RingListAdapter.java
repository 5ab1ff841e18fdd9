/*
 * Binds RingInfo rows and drives what each row can do. A row tap expands that row's tools and
 * starts or stops a preview through the shared AudioPlayUtils player. The ring button downloads
 * the audio and makes it the phone ringtone, and the alarm button hands the ring to the listener
 * set through setOnItemClickListener. curr holds the single expanded position, and every tap
 * rebinds all rows so only that row shows its tools and animation. formatBigNum and isNumeric
 * shorten the play count into a k, w or 亿 form for display.
 */
package com.lormelia.core.ring;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.api.ApiFile;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.AudioPlayUtils;
import com.dravovo.mdroid.tools.FileUtil;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.StringUtils;
import com.lormelia.core.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLConnection;

/**
 * 闹钟铃声分类列表
 */
public class RingListAdapter extends BaseQuickAdapter<RingInfo, BaseViewHolder> {
    /**
     * Receives only the alarm button's clicks, always with 0 as the first argument; while it is
     * null that button only stops playback.
     */
    protected CommonListAdapter.OnAdapterItemClickListener CallBackClickListener = null;
    /**
     * Position of the expanded row; -1 means none, so every row starts collapsed.
     */
    private int curr = -1;

    public RingListAdapter() {
        super(R.layout.ring_list_item);
    }

    public void setOnItemClickListener(CommonListAdapter.OnAdapterItemClickListener mClickListener) {
        CallBackClickListener = mClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RingInfo bean) {
        helper.setText(R.id.tv_title, bean.title);
        helper.setText(R.id.tv_singer, bean.singer);
        helper.setText(R.id.tv_count, formatBigNum("" + bean.count));
        helper.setText(R.id.tv_time, bean.duration + "秒");
        LinearLayout layoutTools = helper.getView(R.id.layout_tools);
        ImageView ivCover = helper.getView(R.id.iv_cover);
        ImageView ivPlayState = helper.getView(R.id.iv_paly_statue);
        // The play-state image must hold an AnimationDrawable, or this cast throws.
        AnimationDrawable anim = (AnimationDrawable) ivPlayState.getDrawable();

        int pos = helper.getBindingAdapterPosition();
        if (curr == pos) {
            layoutTools.setVisibility(View.VISIBLE);
            // A tap that stopped the player rebinds too: the animation runs only while playing.
            if (AudioPlayUtils.getInstance().isPlaying()) anim.start();
        } else {
            layoutTools.setVisibility(View.GONE);
            anim.stop();
        }

        RequestOptions options = new RequestOptions().error(R.drawable.bg_music_default)
                .placeholder(R.drawable.bg_music_default)
                .transforms(new CenterCrop(), new RoundedCorners(15));
        Glide.with(mContext).load(bean.imgurl).apply(options).into(ivCover);

        // The toggle follows the player's global state, not this row: tapping another row while a
        // ring plays stops it instead of switching, and the next tap plays the new one.
        helper.getConvertView().setOnClickListener(v -> {
            // notifyDataSetChanged rebinds every visible row, which collapses the row that was
            // open before.
            curr = helper.getAbsoluteAdapterPosition();
            notifyDataSetChanged();
            if (AudioPlayUtils.getInstance().isPlaying()) {
                AudioPlayUtils.getInstance().stop();
                anim.stop();
            } else {
                AudioPlayUtils.getInstance().play(bean.audiourl);
                anim.start();
            }
        });

        // Playback stops first so the preview does not keep sounding while the ring is set.
        helper.setOnClickListener(R.id.btn_setring, v -> {
            AudioPlayUtils.getInstance().stop();
            anim.stop();
            setRingtone(bean);
        });
        helper.setOnClickListener(R.id.btn_alarm, v -> {
            AudioPlayUtils.getInstance().stop();
            anim.stop();
            if (CallBackClickListener != null) {
                CallBackClickListener.onItemClick(0, bean);
            }
        });
    }

    /**
     * 设为铃声: downloads the ring into Music, as 设为闹钟 does, and makes it the phone's ringtone. Without the
     * permission to change system settings, a dialog leads to its settings page instead.
     */
    private void setRingtone(RingInfo bean) {
        // Changing the default ringtone needs the write-settings permission; without it nothing is
        // downloaded, and the user has to tap again after granting.
        if (!Settings.System.canWrite(mContext)) {
            new AlertDialog.Builder(mContext).setMessage("设置铃声需要修改系统设置权限")
                    .setPositiveButton("设置", (dialog, which) -> mContext.startActivity(new Intent(
                            Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + mContext.getPackageName()))))
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .show();
            return;
        }
        // Uses the same Music path as the alarm download, so both buttons write the same file for
        // the same URL.
        ApiFile.DownFile(RingListActivity.ringFile(bean.audiourl), bean.audiourl, new ApiDataCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // The platform takes only a media-store address with an audio type, so the ring is entered there.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                // The type is guessed from the file name's extension only.
                values.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                ContentResolver resolver = mContext.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                // Any exception while opening the media-store stream or copying goes to onError,
                // so the failure toast shows and the default ringtone is left unchanged.
                try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                    FileUtil.copy(in, out);
                } catch (Exception e) {
                    onError(-1, e.getMessage());
                    return;
                }
                // Reached only after a complete copy, because every failure above returns first.
                RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, uri);
                MToast.show("已设为铃声");
            }

            @Override
            public void onError(int code, String message) {
                MToast.show("设置失败");
            }
        });
    }

    /**
     * Shortens a count string for display: below 1000 it stays as is, above that it is shown in
     * thousands (k), ten-thousands (w) or hundred-millions (亿), keeping one decimal unless that
     * decimal is 0. Empty or non-digit input gives "0", and an unexpected exception returns the
     * input unchanged.
     */
    public static String formatBigNum(String str) {
        if (StringUtils.isEmpty(str)) {
            return "0";
        }
        try {
            StringBuffer buffer = new StringBuffer();
            // A sign or decimal point fails this test, so "-5" and "1.5" both give "0".
            if (!isNumeric(str))
                return "0";//不是数字
            BigDecimal thousand = new BigDecimal("1000");
            BigDecimal tenThousand = new BigDecimal("10000");
            BigDecimal oneHundredMillion = new BigDecimal("100000000");
            BigDecimal num = new BigDecimal(str);
            String numStr = "";
            String unit = "";

            if (num.compareTo(thousand) == -1) {//小于1k
                buffer.append(num.toString());
            } else if ((num.compareTo(thousand) == 0 || num.compareTo(thousand) == 1) && num.compareTo(tenThousand) == -1) {//大于1k&& 小于1w
                // Division by 1000 always terminates, so divide cannot throw here; 1500 gives
                // "1.5" and 1000 gives "1".
                numStr = num.divide(thousand).toString();
                unit = "k";
            } else if (num.compareTo(tenThousand) == 0 && num.compareTo(tenThousand) == 1 || num.compareTo(oneHundredMillion) == -1) {//大于等于1w && 小于一亿
                numStr = num.divide(tenThousand).toString();
                unit = "w";
            } else if (num.compareTo(oneHundredMillion) == 0 || num.compareTo(oneHundredMillion) == 1) {//大于等于1亿
                numStr = num.divide(oneHundredMillion).toString();
                unit = "亿";
            }

            if (!"".equals(numStr)) {
                int i = numStr.indexOf(".");
                if (i == -1) {//没有小数取整
                    buffer.append(numStr);
                    buffer.append(unit);
                } else {//有小数
                    //截取第一位小数是否为0
                    if (!numStr.substring(i + 1, i + 2).equals("0")) {
                        buffer.append(numStr.substring(0, i + 2));
                        buffer.append(unit);
                    } else {//向前取整
                        buffer.append(numStr.substring(0, i));
                        buffer.append(unit);
                    }
                }
            }

            if (buffer.length() == 0) {//说明之前的if没有成功，不满足条件返回零
                return "0";
            } else {
                return buffer.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return str;
        }
    }

    /**
     * 判断字符串为数字
     *
     * @param str 字符串
     */
    public static boolean isNumeric(String str) {
        // Scans from the end; an empty string has no characters and counts as numeric, which is
        // why formatBigNum checks for emptiness first.
        int i = str.length();
        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
