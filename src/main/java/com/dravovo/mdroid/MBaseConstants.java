package com.dravovo.mdroid;

/**
 * Library constants: ad unit ids, the params key that decides whether ads show, and channels.
 */
public class MBaseConstants {

    public static String Ad_Splash_AdID = "splash_ad_unit";
    public static String Ad_Insert_AdID = "insert_ad_unit";
    public static String Ad_Reward_AdID = "reward_ad_unit";
    /** Params key asked by ApiParams.getParamsInfo before ads are shown. */
    public static String Ad_Params = "ad_params";
    /** 领红包 web page. */
    public static String tuia_hongbao = "https://hongbao.banner-site.example/index";

    public enum UMENG_CHANNEL {
        baidu("baidu"), s360("360"), huawei("huawei"), oppo("oppo"), vivo("vivo"), qq("qq");

        private final String value;

        UMENG_CHANNEL(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
