package com.dravovo.mdroid.tools;

/**
 * 接口数据回调: 成功返回数据, 失败返回错误码(-1 为本地/解析错误)和信息
 */
public interface ApiDataCallback<T> {

    void onSuccess(T data);

    void onError(int code, String msg);
}
