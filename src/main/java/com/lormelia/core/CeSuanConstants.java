/*
 * Keeps one page address per fortune topic as a public constant, read directly by the callers that
 * open the pages. Every address shares one host and ends in /index, so moving the pages to another
 * host means editing every line.
 */
package com.lormelia.core;

/**
 * Web addresses of the fortune-telling (测算) pages, opened with PageUtils.openWebZodiac. The hosts
 * are placeholders.
 */
public class CeSuanConstants {
    public static final String cs_app_Bzjp = "https://cesuan.example/bazijingpi/index";
    public static final String cs_app_Bzhh = "https://cesuan.example/bazihunyin/index";
    public static final String cs_app_bbqm = "https://cesuan.example/baobaoqiming/index";
    public static final String cs_app_yunshi = "https://cesuan.example/yuncheng/index";
    public static final String cs_app_Bzcy = "https://cesuan.example/caiyun/index";
    public static final String cs_app_lath = "https://cesuan.example/taohuayun/index";
    public static final String cs_app_myys = "https://cesuan.example/meiyueyunshi/index";
    public static final String cs_app_sxys = "https://cesuan.example/shengxiaoyunshi/index";
    public static final String cs_app_sndy = "https://cesuan.example/shiniandayun/index";
}
