/*
 * Hosts the main screen, a drawer layout holding a menu fragment and a main fragment. On start it
 * syncs data for a logged-in user, starts the widget service if it is enabled, and locates the
 * user's city. A fix from the location listener, or the ApiLbs lookup as a fallback, goes into
 * initLbs. initLbs picks a city and calls initWeather, which fetches weather, saves it, posts a
 * WeatherDataEvent and raises notifications. The activity instance and the drawer are held in
 * static fields, and isOpenDrawer tracks drawer state for back-key handling.
 */
package com.lormelia.xcalendar.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.location.service.LocationService;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.L;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PermissionUtils;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.bmob.service.SynUtil;
import com.lormelia.core.calendar.widget.WidgetServiceWnl;
import com.lormelia.core.calendar.widget.WnlProvider;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.weather.api.ApiLbs;
import com.lormelia.core.weather.api.ApiWeather;
import com.lormelia.core.weather.event.WeatherEvent;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherInfo;
import com.lormelia.core.weather.util.WeatherNotificationUtils;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.ui.fragment.MainFragment;
import com.lormelia.xcalendar.ui.fragment.MenuDrawerFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    /**
     * Assigned in initView and returned by getInstance.
     */
    public static MainActivity instance;

    /**
     * Static and assigned in initViews; used by the back key handler and the drawer listener.
     */
    public static DrawerLayout mDragLayout;
    private MenuDrawerFragment mMenuDrawerFragment;

    private static Boolean isExit = false;
    /**
     * Time of the last back press that showed the exit hint. At 0 the first press always exceeds
     * the 2000 ms window.
     */
    private long mExitTime = 0;
    /**
     * Changed only by the drawer listener set in initDragLayout.
     */
    private static boolean isOpenDrawer = false;

    private LocationService locationService;

    private CityInfo mCityInfo;

    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stops the client on the first callback, so each startLbsService yields one location.
            stopLbsService();

            CityInfo lbsCity = null;
            // A fix is used only if it is not a server error and has an address with a city;
            // otherwise getCurrentCity asks the server instead.
            if (location != null &&
                    location.getLocType() != BDLocation.TypeServerError &&
                    location.getAddress() != null &&
                    location.getAddress().city != null) {
                lbsCity = WeatherUtils.getLbsCity(getApplicationContext(), location.getAddress());
            }

            if (lbsCity != null) {
                initLbs(lbsCity);
            } else {
                getCurrentCity();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer first. Otherwise two presses within 2000 ms exit the process:
        // presses at 5000 and 6500 exit, while presses at 5000 and 7500 only show the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isOpenDrawer) {
                mDragLayout.closeDrawers();
            } else {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    MToast.showShort(MainActivity.this, "再点击一次退出应用");
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
            }
            // Consumes every back key-down, so the default back behaviour never runs.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initView() {
        instance = this;
        AppData.haveMainActivity = true;
        // Must come before initDragLayout, which uses the mDragLayout assigned in initViews.
        initViews();

        setEnableSwipe(false);

        initDragLayout();

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending location request so the listener does not fire after destroy.
        stopLbsService();

        AppData.haveMainActivity = false;
    }

    private void initData() {
        //同步所有数据
        if (AppData.isLogin()) {
            SynUtil.synDataAll(this);
        }

        //启动桌面小部件服务
        if (PrefsUtil.getBoolean(WnlProvider.class.getName())) {
            startService(new Intent(this, WidgetServiceWnl.class));
        }

        //默认自动定位
        startLbsService();

        showAd();
    }

    public static MainActivity getInstance() {
        return instance;
    }

    private void initDragLayout() {
        mDragLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {

            }

            @Override
            public void onDrawerOpened(View view) {
                isOpenDrawer = true;
            }

            @Override
            public void onDrawerClosed(View view) {
                isOpenDrawer = false;
            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Both fragments are placed in separate transactions into the drawer and main containers.
     */
    protected void initViews() {
        mDragLayout = getViewById(R.id.drawer);

        mMenuDrawerFragment = new MenuDrawerFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.left_drawer, mMenuDrawerFragment).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.mainfragment, new MainFragment()).commit();
    }

    private void startLbsService() {
        // A new client is created on each call; the default options are switched to battery-saving
        // mode before start.
        locationService = new LocationService(getApplicationContext());
        locationService.registerListener(mListener);
        LocationClientOption option = locationService.getDefaultLocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        LocationService.setLocationOption(option);
        locationService.start();
    }

    private void stopLbsService() {
        // Does nothing if startLbsService never ran.
        if (locationService != null) {
            locationService.stop();
            locationService.unregisterListener(mListener);
        }
    }

    private void getCurrentCity() {
        ApiLbs.getCurrentCity(this, new ApiDataCallback<CityInfo>() {
            @Override
            public void onSuccess(CityInfo ret) {
                CityInfo lbsCity = WeatherUtils.getLbsCity(getApplicationContext(), ret);
                initLbs(lbsCity);
            }

            @Override
            public void onError(int code, String errorMsg) {
                // Passes null, so initLbs falls back to a saved or default city.
                initLbs(null);
            }
        });
    }

    /**
     * With no located city, the first saved city is reused, or the default city is stored as the
     * location city when none is saved. A located city is always stored. Example: null input with
     * saved cities [A, B] picks A and stores nothing.
     */
    private void initLbs(CityInfo wCityInfo) {
        List<CityInfo> cityList = WeatherUtils.getCityList();
        if (wCityInfo == null) {
            if (cityList != null && cityList.size() != 0) {
                mCityInfo = cityList.get(0);
            } else {
                mCityInfo = WeatherUtils.getDefaultCityInfo();
                WeatherUtils.addLbsCity(mCityInfo);
            }
        } else {
            WeatherUtils.addLbsCity(wCityInfo);
            mCityInfo = wCityInfo;
        }

        initWeather();
    }

    private void initWeather() {
        // Guards against a null city code lookup; initLbs normally sets mCityInfo first.
        if (mCityInfo == null) {
            return;
        }

        //请求
        ApiWeather.getWeatherInfo(this, mCityInfo.cityCode, new ApiDataCallback<WeatherInfo>() {

            @Override
            public void onSuccess(WeatherInfo ret) {
                // Updates the city in place, persists it, then broadcasts it. The weather
                // notification is skipped only when sp_key_weather_notify is off (default on). The
                // alarm notification is sent on every success.
                mCityInfo.setWeatherInfo(ret);
                WeatherUtils.updateCity(mCityInfo);
                EventBus.getDefault().post(new WeatherEvent.WeatherDataEvent(mCityInfo));

                if (PrefsUtil.getBoolean("sp_key_weather_notify", true)) {
                    WeatherNotificationUtils.getInstance().sendWeatherNotification(mContext, mCityInfo);
                }

                WeatherNotificationUtils.getInstance().sendAlarmNotification(mContext, ret);
            }

            @Override
            public void onError(int code, String errorMsg) {
                L.v("getWeather:", errorMsg);
            }
        });
    }

    private void requestPermissions() {
        // Uses request code 200; the callback starts location once the permission check passes.
        PermissionUtils.checkAndRequestPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION, 200, () -> {
            startLbsService();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial falls back to the server city lookup instead of device location.
        if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
            startLbsService();
        } else {
            getCurrentCity();
        }
    }
}
