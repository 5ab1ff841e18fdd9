package com.dravovo.mdroid.widget.photopick;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dravovo.mdroid.tools.MToast;

import java.io.File;

public class PickUtil {

    /** Request code of the crop screen; its result carries the cropped bitmap in "data". */
    public static final int REQUEST_CROP = 300;

    /** Opens the system crop screen on the image, square, output size x size pixels. */
    public static void openSysCropCut(Activity activity, String imagePath, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) {
            MToast.showShort(activity, "无法打开裁剪");
        }
    }
}
