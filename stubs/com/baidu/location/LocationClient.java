// Stand-in for the Baidu location SDK (com.baidu.location): the hosted location service is not reachable,
// so the device's position is never known. A fix is given only when the Java system property
// xcalendar.location.city names a city (e.g. -Dxcalendar.location.city=北京市); otherwise start() reports a
// failed fix (TypeServerError, no address) so callers fall back. Results reach the listeners on the main
// Looper, one per start().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String CITY_PROPERTY = "xcalendar.location.city";

    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        mStarted = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mStarted) {
                return;
            }
            BDLocation location = locate();
            for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private BDLocation locate() {
        String city = System.getProperty(CITY_PROPERTY);
        if (TextUtils.isEmpty(city)) {
            return new BDLocation(BDLocation.TypeServerError, null);
        }
        Address address = mOption.isNeedAddress() ? new Address(city.trim()) : null;
        return new BDLocation(BDLocation.TypeNetWorkLocation, address);
    }
}
