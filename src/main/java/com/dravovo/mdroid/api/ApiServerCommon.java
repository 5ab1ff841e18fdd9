/*
 * Static calls to the file server, both answering through ApiDataCallback with code -1 for every
 * local or server failure. upload posts the file as multipart and hands back the url field of the
 * reply. deleteFile posts a url and succeeds only when the reply's code reads "0". Both check the
 * network first and send requests through RequestUtil.
 */
package com.dravovo.mdroid.api;

import android.content.Context;

import com.dravovo.mdroid.tools.ApiCallback;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.NetUtils;
import com.dravovo.mdroid.tools.RequestUtil;

import java.io.File;

import org.xutils.http.RequestParams;

/**
 * @description：文件服务 (上传: multipart file, 回答 {"code":0,"msg":"","url":"..."}; 删除: url, 回答 {"code":0,"msg":""})
 */
public class ApiServerCommon {

    public static final String api_upload = "http://file.dravovo.com/upload";
    public static final String api_delete = "http://file.dravovo.com/delete";

    /**
     * 上传文件, 成功返回文件地址
     */
    public static void upload(Context mContext, File file, final ApiDataCallback<String> back) {
        // Here back is used without a null check, unlike in deleteFile, so it must be given.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            back.onError(-1, "网络连接失败!");
            return;
        }
        RequestParams params = new RequestParams(api_upload);
        params.setMultipart(true);
        params.addBodyParameter("file", file);
        RequestUtil.request(params, new ApiCallback<String>() {
            @Override
            public void onComplete(String data) {
                String url = RequestUtil.getJsonString(data, "url");
                // An empty url covers both a failed request and a reply without a url, and both
                // are reported as 上传失败.
                if (url.equals("")) {
                    back.onError(-1, "上传失败");
                } else {
                    back.onSuccess(url);
                }
            }
        });
    }

    /**
     * 删除上传过的文件; fileUrl 可为空, back 可为 null
     */
    public static void deleteFile(Context mContext, String fileUrl, final ApiDataCallback<Boolean> back) {
        // A missing url and a missing network share one error, and no request is sent.
        if (fileUrl == null || fileUrl.equals("") || !NetUtils.isNetworkAvailable(mContext)) {
            if (back != null) {
                back.onError(-1, "没有文件或网络");
            }
            return;
        }
        RequestParams params = new RequestParams(api_delete);
        params.addBodyParameter("url", fileUrl);
        RequestUtil.request(params, new ApiCallback<Boolean>() {
            @Override
            public void onComplete(String data) {
                // With a null callback the delete is still sent, but its result is dropped.
                if (back == null) {
                    return;
                }
                // Any code other than "0", including an empty reply, counts as a failure.
                if ("0".equals(RequestUtil.getJsonString(data, "code"))) {
                    back.onSuccess(true);
                } else {
                    back.onError(-1, "删除失败");
                }
            }
        });
    }
}
