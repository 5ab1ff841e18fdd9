package com.dravovo.mdroid.tools;

/**
 * RequestUtil 的回调: 在主线程收到响应文本, 请求失败或取消时收到 ""
 */
public abstract class ApiCallback<T> {

    public abstract void onComplete(String data);
}
