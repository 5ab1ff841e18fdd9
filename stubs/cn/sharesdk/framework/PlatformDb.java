// Stand-in for MobTech ShareSDK (cn.sharesdk): a platform's authorization record. Social sign-in is a
// hosted service that is not rebuilt, so no authorization ever fills it: it stays empty.
package cn.sharesdk.framework;

public class PlatformDb {

    private String mToken = "";
    private String mUserId = "";
    private String mUserName = "";
    private String mUserIcon = "";
    private long mExpiresIn;

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    public long getExpiresIn() {
        return mExpiresIn;
    }
}
