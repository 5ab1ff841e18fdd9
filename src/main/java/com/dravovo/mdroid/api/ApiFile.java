/*
 * Downloads a remote file through the xUtils HTTP client and reports the result to an
 * ApiDataCallback. Both methods resolve the address with RequestUtil.getUrl and write the download
 * to a target path with auto-rename on. Completion becomes onSuccess, while failure and
 * cancellation both become onError with code -1; the other lifecycle callbacks only log. DownFile
 * saves to a file the caller chooses and returns the File. DownImage builds a fresh name under the
 * app cache directory and returns the absolute path as a string.
 */
package com.dravovo.mdroid.api;

import android.content.Context;

import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.RequestUtil;
import com.dravovo.mdroid.tools.StringUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @description：文件服务
 */

public class ApiFile {
    /**
     * 下载文件
     * @param saveFile  保存文件
     * @param fileUrl   文件地址
     * @param back      回调
     */
    public static void DownFile(File saveFile, String fileUrl, final ApiDataCallback<File> back){
        RequestParams params = new RequestParams(RequestUtil.getUrl(fileUrl));
        params.setSaveFilePath(saveFile.getPath());
        // With auto-rename the saved file can end up under a different name, so the File passed to
        // onSuccess is the one to use, not saveFile.
        params.setAutoRename(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                L.v("等待");
            }

            @Override
            public void onStarted() {
                L.v("下载开始");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(File result) {
                L.v("下载成功");
                back.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                L.v("下载失败");
                // Failures and cancellations share code -1; a cancellation is told apart only by
                // the message cancel.
                back.onError(-1, ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                L.v("下载取消");
                back.onError(-1, "cancel");
            }

            @Override
            public void onFinished() {
                L.v("下载完成");
            }
        });
    }

    /**
     * 下载图片
     * @param mContext
     * @param fileUrl
     * @param back
     */
    public static void DownImage(Context mContext, String fileUrl, final ApiDataCallback<String> back){
        String fileName = StringUtils.createFileName();
        // The extension is everything after the last dot of the URL. For example, a URL ending in
        // b.png gives png, so the saved name becomes the generated name plus .png.
        String ext = fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
        File saveRoot = mContext.getCacheDir();
        // The cache directory normally exists already; mkdirs is a fallback here, and if it throws
        // the exception is only printed.
        if(!saveRoot.exists()){
            try {
                saveRoot.mkdirs();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        File saveFile = new File(saveRoot, fileName + "." + ext);
        // A leftover file with the same generated name is removed first, so the download starts
        // from an empty target.
        if(saveFile.exists()){
            saveFile.delete();
        }
        RequestParams params = new RequestParams(RequestUtil.getUrl(fileUrl));
        params.setSaveFilePath(saveFile.getPath());
        params.setAutoRename(true);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                L.v("等待");
            }

            @Override
            public void onStarted() {
                L.v("下载开始");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(File result) {
                L.v("下载成功");
                // Unlike DownFile, this caller receives the absolute path string of the saved file
                // rather than the File.
                back.onSuccess(result.getAbsolutePath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                L.v("下载失败");
                back.onError(-1, ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                L.v("下载取消");
                back.onError(-1, "cancel");
            }

            @Override
            public void onFinished() {
                L.v("下载完成");
            }
        });
    }

}
