/*
 * Wraps one static LocationClient that every instance shares. The first constructor creates the
 * client and gives it the default option: high accuracy, with address. Listener registration,
 * start and stop all act on that shared client, so an instance must be constructed before any of
 * them is used. The static setLocationOption stops a running client before applying new options
 * and leaves restarting to the caller's start().
 */
package com.baidu.location.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：所有实例共用一个 LocationClient，所以选项是静态设置的。
 */
public class LocationService {

    /**
     * Shared by every instance and created at most once, under objLock.
     */
    private static LocationClient client = null;
    private static final Object objLock = new Object();
    private LocationClientOption mOption;

    public LocationService(Context locationContext) {
        synchronized (objLock) {
            // Only the first construction creates the client, so a later instance's context and
            // default option are never applied.
            if (client == null) {
                client = new LocationClient(locationContext);
                client.setLocOption(getDefaultLocationClientOption());
            }
        }
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 设置定位参数，定位中时先停止
     */
    public static boolean setLocationOption(LocationClientOption option) {
        // Returns false before any instance exists, because there is no client yet to configure.
        if (option == null || client == null) {
            return false;
        }
        // A running client is stopped and not restarted, so the caller must call start() again for
        // the new option to take effect.
        if (client.isStarted()) {
            client.stop();
        }
        client.setLocOption(option);
        return true;
    }

    /**
     * 默认参数：高精度模式，需要地址信息（城市由地址给出）
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Built lazily and cached per instance, so repeated calls return the same option object.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            mOption.setIsNeedAddress(true);
        }
        return mOption;
    }

    public void start() {
        synchronized (objLock) {
            // The isStarted check makes a repeated start a no-op; stop below does the same for a
            // client that is already stopped.
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (objLock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }
}
