package com.dravovo.mdroid.tools;

/**
 * Result of a register-or-log-in call.
 */
public interface ApiLoginCallback<T> {

    void onRegisterSuccess(T user);

    void onLoginSuccess(T user);

    void onError(int code, String msg);
}
