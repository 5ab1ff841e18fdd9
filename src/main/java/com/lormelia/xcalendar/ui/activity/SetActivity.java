/*
 * Settings screen of on/off checkboxes, each paired with one boolean preference key. initView
 * reads every key, using a default when the key was never stored, and sets the matching checkbox.
 * Each handler, bound to its checkbox id through the xUtils @Event annotation, writes the
 * checkbox's new state back under the same key. The card handlers then post a RefreshCalendarEvent
 * on the default EventBus so that subscribers can redraw. The weather notification handler instead
 * starts the weather service or clears the notification. Each key string is written twice, once in
 * initView and once in its handler, and the two must match exactly.
 */
package com.lormelia.xcalendar.ui.activity;

import android.view.View;
import android.widget.CheckBox;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.core.weather.util.WeatherNotificationUtils;
import com.lormelia.core.weather.util.WeatherUtils;
import com.lormelia.xcalendar.AppData;
import com.lormelia.xcalendar.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SetActivity extends BaseActivity{

    @ViewInject(R.id.ck_switch_weather_notify)
    private CheckBox ck_switch_weather_notify;
    @ViewInject(R.id.ck_switch_card_wallet)
    private CheckBox ck_switch_card_wallet;
    @ViewInject(R.id.ck_switch_card_english)
    private CheckBox ck_switch_card_english;
    @ViewInject(R.id.ck_switch_card_tools)
    private CheckBox ck_switch_card_tools;
    @ViewInject(R.id.ck_switch_card_gasoline)
    private CheckBox ck_switch_card_gasoline;
    @ViewInject(R.id.ck_switch_card_historyevent)
    private CheckBox ck_switch_card_historyevent;
    @ViewInject(R.id.ck_switch_card_movie)
    private CheckBox ck_switch_card_movie;
    @ViewInject(R.id.ck_switch_card_news)
    private CheckBox ck_switch_card_news;
    @ViewInject(R.id.ck_switch_card_ticket)
    private CheckBox ck_switch_card_ticket;
    @ViewInject(R.id.ck_switch_card_image)
    private CheckBox ck_switch_card_image;
    @ViewInject(R.id.ck_switch_card_lottery)
    private CheckBox ck_switch_card_lottery;
    @ViewInject(R.id.ck_switch_card_joke)
    private CheckBox ck_switch_card_joke;
    @ViewInject(R.id.ck_switch_card_hot)
    private CheckBox ck_switch_card_hot;
    @ViewInject(R.id.ck_switch_card_weather)
    private CheckBox ck_switch_card_weather;
    @ViewInject(R.id.ck_switch_card_cesuan)
    private CheckBox ck_switch_card_cesuan;
    @ViewInject(R.id.ck_switch_card_exchange)
    private CheckBox ck_switch_card_exchange;
    @ViewInject(R.id.ck_switch_card_astro)
    private CheckBox ck_switch_card_astro;
    @ViewInject(R.id.ck_switch_card_luckday)
    private CheckBox ck_switch_card_luckday;
    @ViewInject(R.id.ck_switch_card_songvideo)
    private CheckBox ck_switch_card_songvideo;
    @ViewInject(R.id.ck_switch_card_mingliceshi)
    private CheckBox ck_switch_card_mingliceshi;
    @ViewInject(R.id.ck_switch_card_shichen)
    private CheckBox ck_switch_card_shichen;
    @ViewInject(R.id.ck_switch_card_yunshi)
    private CheckBox ck_switch_card_yunshi;
    @ViewInject(R.id.ck_switch_card_hdx)
    private CheckBox ck_switch_card_hdx;
    @ViewInject(R.id.ck_switch_card_holiday)
    private CheckBox ck_switch_card_holiday;
    @ViewInject(R.id.ck_switch_card_carlimit)
    private CheckBox ck_switch_card_carlimit;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }
    @Override
    protected void initView() {
        setActionBarTitle("日历卡片设置");
        showLeftIcon();
        // String.equals is case-sensitive, so comparing against the lowercased constants matches
        // only when the app's channel string is itself stored in lowercase.
        String baiduChannle = MBaseConstants.UMENG_CHANNEL.baidu.getValue().toLowerCase();
        String s360Channle = MBaseConstants.UMENG_CHANNEL.s360.getValue().toLowerCase();
        // The flag below is false only for the two channels named here. It is used only as the
        // default for the news and lottery cards, so on those channels those two cards start off
        // until the user turns them on.
        boolean newsAndLotteryDefault = !AppData.APPCHANNEL.equals(s360Channle) && !AppData.APPCHANNEL.equals(baiduChannle);
        // The second argument applies only when the key was never stored. The tools card defaults
        // to off on every channel, news and lottery follow the flag, and all the others default to on.
        ck_switch_weather_notify.setChecked(PrefsUtil.getBoolean("sp_key_weather_notify",true));
        ck_switch_card_wallet.setChecked(PrefsUtil.getBoolean("sp_card_wallet",true));
        ck_switch_card_english.setChecked(PrefsUtil.getBoolean("sp_card_english",true));
        // Unlike the other cards, a fresh install shows the tools card switched off, because
        // nothing is stored yet and getBoolean falls back to false.
        ck_switch_card_tools.setChecked(PrefsUtil.getBoolean("sp_card_tools",false));
        ck_switch_card_gasoline.setChecked(PrefsUtil.getBoolean("sp_card_gasoline",true));
        ck_switch_card_historyevent.setChecked(PrefsUtil.getBoolean("sp_card_historyevent",true));
        ck_switch_card_movie.setChecked(PrefsUtil.getBoolean("sp_card_movie",true));
        ck_switch_card_news.setChecked(PrefsUtil.getBoolean("sp_card_news",newsAndLotteryDefault));
        ck_switch_card_ticket.setChecked(PrefsUtil.getBoolean("sp_card_ticket",true));
        ck_switch_card_image.setChecked(PrefsUtil.getBoolean("sp_card_images",true));
        ck_switch_card_lottery.setChecked(PrefsUtil.getBoolean("sp_card_lottery",newsAndLotteryDefault));
        ck_switch_card_joke.setChecked(PrefsUtil.getBoolean("sp_card_joke",true));
        ck_switch_card_exchange.setChecked(PrefsUtil.getBoolean("sp_card_exchange",true));
        ck_switch_card_cesuan.setChecked(PrefsUtil.getBoolean("sp_card_cesuan",true));
        ck_switch_card_weather.setChecked(PrefsUtil.getBoolean("sp_card_weather",true));
        ck_switch_card_astro.setChecked(PrefsUtil.getBoolean("sp_card_astro",true));
        ck_switch_card_hot.setChecked(PrefsUtil.getBoolean("sp_card_hottools",true));
        ck_switch_card_luckday.setChecked(PrefsUtil.getBoolean("sp_card_luckday",true));
        ck_switch_card_songvideo.setChecked(PrefsUtil.getBoolean("sp_card_songvideo",true));
        ck_switch_card_mingliceshi.setChecked(PrefsUtil.getBoolean("sp_card_mingli_ceshi",true));
        ck_switch_card_shichen.setChecked(PrefsUtil.getBoolean("sp_card_shichenyiji",true));
        ck_switch_card_yunshi.setChecked(PrefsUtil.getBoolean("sp_card_yunshi",true));
        ck_switch_card_hdx.setChecked(PrefsUtil.getBoolean("sp_card_huangdaxian",true));
        ck_switch_card_holiday.setChecked(PrefsUtil.getBoolean("sp_card_holiday",true));
        ck_switch_card_carlimit.setChecked(PrefsUtil.getBoolean("sp_card_carlimit",true));
        // Hiding the switch only removes it from the screen. Any value already stored under
        // "sp_key_weather_notify" stays as it was, and the switch is still set from it above.
        if(MBaseAppData.APPCHANNEL.equals(MBaseConstants.UMENG_CHANNEL.huawei.getValue().toLowerCase())) {
            // 华为渠道隐藏通知栏天气开关
            ck_switch_weather_notify.setVisibility(View.GONE);
        }
    }

    @Event(R.id.ck_switch_weather_notify)
    private void onSwitchWeatherClick(View view) {
        boolean checked = ck_switch_weather_notify.isChecked();
        // The choice is saved before either branch runs, so it is stored even if starting the
        // service or clearing the notification fails. Turning the switch off only clears the
        // notification; no service is stopped in this method.
        PrefsUtil.setBoolean("sp_key_weather_notify", checked);
        if(checked){
            // 启动服务
            WeatherUtils.startWeatherService(mContext);
        }else{
            // 删除通知
            WeatherNotificationUtils.getInstance().clearWeatherNotification(mContext);
        }
    }

    @Event(R.id.ck_switch_card_wallet)
    private void onCardWalletClick(View view){
        PrefsUtil.setBoolean("sp_card_wallet",ck_switch_card_wallet.isChecked());
        // The event goes to the default EventBus, so only subscribers registered on that bus
        // receive it.
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_english)
    private void onCardEnglishClick(View view){
        PrefsUtil.setBoolean("sp_card_english",ck_switch_card_english.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_tools)
    private void onCardToolsClick(View view){
        // Once the user sets this switch, the stored value replaces the false default used in
        // initView.
        PrefsUtil.setBoolean("sp_card_tools",ck_switch_card_tools.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_gasoline)
    private void onCardGasolineClick(View view){
        PrefsUtil.setBoolean("sp_card_gasoline",ck_switch_card_gasoline.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_historyevent)
    private void onCardHistoryEventClick(View view){
        PrefsUtil.setBoolean("sp_card_historyevent",ck_switch_card_historyevent.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_movie)
    private void onCardMovieEventClick(View view){
        PrefsUtil.setBoolean("sp_card_movie",ck_switch_card_movie.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_news)
    private void onCardNewsClick(View view){
        // After the first tap, the stored value replaces the channel-dependent default from
        // initView, so the channel check no longer affects this card.
        PrefsUtil.setBoolean("sp_card_news",ck_switch_card_news.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_ticket)
    private void onCardTicketClick(View view){
        PrefsUtil.setBoolean("sp_card_ticket",ck_switch_card_ticket.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_image)
    private void onCardImagesClick(View view){
        // The key is the plural "sp_card_images", while the field and id use "image".
        PrefsUtil.setBoolean("sp_card_images",ck_switch_card_image.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_lottery)
    private void onCardLotteryClick(View view){
        // The lottery card shares its default with the news card but is stored under its own key,
        // so the two can differ after the user changes either one.
        PrefsUtil.setBoolean("sp_card_lottery",ck_switch_card_lottery.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_joke)
    private void onCardJokeClick(View view){
        PrefsUtil.setBoolean("sp_card_joke",ck_switch_card_joke.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_exchange)
    private void onCardExchangeClick(View view){
        PrefsUtil.setBoolean("sp_card_exchange",ck_switch_card_exchange.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_cesuan)
    private void onCardCeSuanClick(View view){
        PrefsUtil.setBoolean("sp_card_cesuan",ck_switch_card_cesuan.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_weather)
    private void onCardWeatherClick(View view){
        PrefsUtil.setBoolean("sp_card_weather",ck_switch_card_weather.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_astro)
    private void onCardAstroClick(View view){
        PrefsUtil.setBoolean("sp_card_astro",ck_switch_card_astro.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_hot)
    private void onCardHotToolsClick(View view){
        // The key "sp_card_hottools" differs from the field name "ck_switch_card_hot".
        PrefsUtil.setBoolean("sp_card_hottools",ck_switch_card_hot.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_luckday)
    private void onCardLuckDayClick(View view){
        PrefsUtil.setBoolean("sp_card_luckday",ck_switch_card_luckday.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_songvideo)
    private void onCardSongVideoClick(View view){
        PrefsUtil.setBoolean("sp_card_songvideo",ck_switch_card_songvideo.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_mingliceshi)
    private void onCardMingLiCeshiClick(View view){
        // The key contains an underscore ("sp_card_mingli_ceshi") that the field name lacks.
        PrefsUtil.setBoolean("sp_card_mingli_ceshi",ck_switch_card_mingliceshi.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_shichen)
    private void onCardShichenClick(View view){
        // The key "sp_card_shichenyiji" is longer than the field name, so search for the key
        // string itself when tracing where this setting is read.
        PrefsUtil.setBoolean("sp_card_shichenyiji",ck_switch_card_shichen.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_yunshi)
    private void onCardYunshiClick(View view){
        PrefsUtil.setBoolean("sp_card_yunshi",ck_switch_card_yunshi.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_hdx)
    private void onCardHdxClick(View view){
        // The key "sp_card_huangdaxian" does not match the field's short name, so keep it copied
        // exactly as written.
        PrefsUtil.setBoolean("sp_card_huangdaxian",ck_switch_card_hdx.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_holiday)
    private void onCardHolidayClick(View view){
        PrefsUtil.setBoolean("sp_card_holiday",ck_switch_card_holiday.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }

    @Event(R.id.ck_switch_card_carlimit)
    private void onCardCarLimitClick(View view){
        // This last handler follows the same store-then-post pattern; a new card handler needs
        // both steps for its change to be saved and the screen refreshed.
        PrefsUtil.setBoolean("sp_card_carlimit",ck_switch_card_carlimit.isChecked());
        EventBus.getDefault().post(new CommonEvent.RefreshCalendarEvent(0, 0, null));
    }
}
