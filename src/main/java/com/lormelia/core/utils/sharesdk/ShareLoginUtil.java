package com.lormelia.core.utils.sharesdk;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

/**
 * Third-party sign-in through ShareSDK: authorizes a platform (QQ.NAME, SinaWeibo.NAME) and hands
 * back its authorization record. An unknown platform, an error or a cancel is a failure.
 */
public class ShareLoginUtil {

    public interface LoginAuthorizeCallBack {
        void loginAuthorizeSuccess(PlatformDb db);

        void LoginAuthorizeError();
    }

    public ShareLoginUtil(Context context) {
        // ShareSDK needs no context of its own here: platforms are looked up by name.
    }

    public void loginAuthorize(String platformName, LoginAuthorizeCallBack callBack) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform == null) {
            callBack.LoginAuthorizeError();
            return;
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                callBack.loginAuthorizeSuccess(p.getDb());
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                callBack.LoginAuthorizeError();
            }

            @Override
            public void onCancel(Platform p, int action) {
                callBack.LoginAuthorizeError();
            }
        });
        platform.authorize();
    }
}
