/*
 * Maps each card view type to a layout in the constructor and leaves the choice of an init method
 * per item to subclasses. Each init method casts item.getData() to the shape its loader put there
 * (a list, a Map with "ganzhi" and other keys, a Date, a CityInfo or a String) and binds it. Most
 * cards share core_card_common through bindText or bindList, which toggle the same content and
 * list views. bindClick then sets or clears the card's tap and the 更多 button. Some cards compute
 * their text on the spot from the date or the day's ganzhi.
 */
package com.lormelia.core.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.ApiDataCallback;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.MyListView;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.R;
import com.lormelia.core.account.model.FinancialInfo;
import com.lormelia.core.account.ui.AccountMainActivity;
import com.lormelia.core.bizhi.api.ApiImage;
import com.lormelia.core.bizhi.info.ImageInfo;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.model.CardInfo;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.astro.AstroActivity;
import com.lormelia.core.module.period.PeriodActivity;
import com.lormelia.core.module.zodiac.ZodiacLuckDayActivity;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.SchedulerRemember;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.core.weather.model.CityInfo;
import com.lormelia.core.weather.model.WeatherDayInfo;
import com.lormelia.core.weather.model.WeatherInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The calendar card feed. Each CardInfo carries what its loader in CalendarCardUtil found for the
 * day; the subclass's convert() picks the init method of the view type, which binds that data.
 * Types without a loader share the common card and show only their name.
 */
public abstract class CardAdapter extends BaseMultiItemQuickAdapter<CardInfo, BaseViewHolder> {

    /**
     * Every type listed here is inflated with core_card_common, so their init methods must only
     * touch views that layout has: tv_card_title, tv_card_content, card_list and tv_card_more.
     */
    private static final int[] COMMON_TYPES = {0, 1, 3, 5, 7, 8, 9, 10, 11, 12, 13, 15, 16, 20, 30, 31, 32, 33,
            34, 37, 38, 39, 40, 41, 42, 43, 100};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";

    /**
     * Types 2, 4 and 14 get their own layouts below, which is why initZodiac, initWeather and
     * initImage set their own views instead of calling bindText.
     */
    public CardAdapter(List data) {
        super(data);
        for (int type : COMMON_TYPES) {
            addItemType(type, R.layout.core_card_common);
        }
        addItemType(2, R.layout.core_card_zodiac);
        addItemType(4, R.layout.core_card_weather);
        addItemType(14, R.layout.core_card_image);
        // The bottom card is hosted in card_root_view by the subclass.
        addItemType(-1, R.layout.schedule_item_card_common);
    }

    protected void initSchdule(BaseViewHolder helper, CardInfo item) {
        CardScheduleAdapter adapter = new CardScheduleAdapter(mContext);
        // The data must be a List of ScheduleInfo; the cast is unchecked, so a wrong element type
        // fails only when a row is bound.
        adapter.setList((List<ScheduleInfo>) item.getData());
        bindList(helper, "待办", adapter, v -> PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Todo.getType()));
    }

    protected void initBrithday(BaseViewHolder helper, CardInfo item) {
        String text = "";
        for (RememberInfo info : (List<RememberInfo>) item.getData()) {
            // Type 0 is treated as a birthday: a year distance of 0 prints 出生, and 3 prints
            // "3岁生日". Every other type prints as an anniversary, such as "3周年纪念日". Lines are
            // joined with newlines, and an empty list leaves the text empty, so bindText hides the
            // content.
            text += (text.equals("") ? "" : "\n") + info.getName() + (info.type == 0
                    ? (info.getYearDistance() == 0 ? " 出生" : " " + info.getYearDistance() + "岁生日")
                    : " " + info.getYearDistance() + "周年纪念日");
        }
        bindText(helper, "纪念日", text, v -> PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Brithday.getType()));
    }

    protected void initNote(BaseViewHolder helper, CardInfo item) {
        CardNoteAdapter adapter = new CardNoteAdapter(mContext);
        adapter.setList((List<NoteInfo>) item.getData());
        bindList(helper, "记事本", adapter, v -> PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Notes.getType()));
    }

    protected void initAccount(BaseViewHolder helper, CardInfo item) {
        CardAccountAdapter adapter = new CardAccountAdapter(mContext);
        adapter.setList((List<FinancialInfo>) item.getData());
        bindList(helper, "记账", adapter, v -> Tools.openActivity(mContext, AccountMainActivity.class));
    }

    /**
     * The almanac of the day; a tap opens the 黄历 tab.
     */
    protected void initZodiac(BaseViewHolder helper, CardInfo item) {
        // The data is a Map of strings with the keys date, ganzhi, lunar, yi, ji and chong.
        Map<String, String> row = (Map<String, String>) item.getData();
        helper.setText(R.id.tv_zodiac_date, TimeUtils.formatDate(row.get("date"), "yyyy年MM月dd日") + " " + row.get("ganzhi") + "日");
        helper.setText(R.id.tv_zodiac_lunar, row.get("lunar"));
        helper.setText(R.id.tv_zodiac_yi, row.get("yi"));
        helper.setText(R.id.tv_zodiac_ji, row.get("ji"));
        helper.setText(R.id.tv_zodiac_chong, row.get("chong"));
        // The tap goes out as an EventBus event with index 0 rather than opening a screen; the
        // receiver decides what to show.
        helper.getConvertView().setOnClickListener(v -> EventBus.getDefault().post(new CommonEvent.CardClickEvent(0)));
    }

    /**
     * Today's weather of the current city; a tap opens the 天气 tab.
     */
    protected void initWeather(BaseViewHolder helper, CardInfo item) {
        CityInfo city = (CityInfo) item.getData();
        WeatherInfo weather = city.getWeatherInfo();
        helper.setText(R.id.tv_weather_city, city.getName());
        if (weather.realTime != null) {
            helper.setText(R.id.tv_weather_temp, weather.realTime.tempCurrent + "°");
            helper.setText(R.id.tv_weather_text, weather.realTime.weather);
        }
        String today = TimeUtils.formatDate(new Date());
        // dayList may be null. Every entry whose date string equals today's formatted date sets
        // the range, so with duplicates the last one wins.
        for (int i = 0; weather.dayList != null && i < weather.dayList.size(); i++) {
            WeatherDayInfo day = weather.dayList.get(i);
            if (today.equals(day.date)) {
                helper.setText(R.id.tv_weather_range, day.tempMin + "° ~ " + day.tempMax + "°");
            }
        }
        // The same click mechanism as the almanac card, with index 1.
        helper.getConvertView().setOnClickListener(v -> EventBus.getDefault().post(new CommonEvent.CardClickEvent(1)));
    }

    protected void initAstro(BaseViewHolder helper, CardInfo item) {
        Calendar c = Calendar.getInstance();
        c.setTime((Date) item.getData());
        // The day each sign starts in its month, from 水瓶座 on 1-20.
        int[] starts = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        // The 13 signs start and end with 摩羯座, so month + 1 can reach index 12 in December. For
        // example, day 25 of month index 2: starts[2] is 21 and 25 >= 21, so signs[3] gives 白羊座.
        // Day 10 of month index 0 is below 20, so signs[0] gives 摩羯座.
        String[] signs = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        int month = c.get(Calendar.MONTH);
        String sign = signs[c.get(Calendar.DAY_OF_MONTH) >= starts[month] ? month + 1 : month];
        bindText(helper, "星座运势", "今日星座：" + sign + "\n点击查看十二星座运势", v -> Tools.openActivity(mContext, AstroActivity.class));
    }

    protected void initCeSuan(BaseViewHolder helper, CardInfo item) {
        bindText(helper, "生辰八字测算", "八字精批 · 八字婚姻 · 宝宝起名 · 十年大运",
                v -> PageUtils.openWebZodiac(mContext, "八字精批", CeSuanConstants.cs_app_Bzjp));
    }

    protected void initZODIACYunShi(BaseViewHolder helper, CardInfo item) {
        bindText(helper, "每日运势", TimeUtils.formatDate((Date) item.getData(), "MM月dd日") + " 运势，点击查看",
                v -> PageUtils.openZodiacYunshi(mContext));
    }

    /**
     * The twelve two-hour periods of the day, 吉 under the six 黄道 spirits. 青龙 stands at 申 on
     * 子/午 days and two branches later for each following day branch.
     */
    protected void initShiChenYiJi(BaseViewHolder helper, CardInfo item) {
        String ganzhi = ((Map<String, String>) item.getData()).get("ganzhi");
        // The second character of the ganzhi is the day branch. Branch index i gives start (i % 6
        // * 2 + 8) % 12: 子 (0) and 午 (6) give 8 (申), 丑 gives 10 (戌), and 寅 gives 0 (子). An unknown
        // branch falls back to index 0 through indexOf.
        int start = (indexOf(BRANCHES, ganzhi.substring(1)) % 6 * 2 + 8) % 12;
        String text = "";
        for (int hour = 0; hour < 12; hour++) {
            // Spirit is the hour's offset from start, and offsets 0, 1, 4, 5, 7 and 10 are 吉. With
            // start 8, hour 子 gives (0 - 8 + 12) % 12 = 4, so 子吉.
            int spirit = (hour - start + 12) % 12;
            boolean good = spirit == 0 || spirit == 1 || spirit == 4 || spirit == 5 || spirit == 7 || spirit == 10;
            // Six hours go on each line with two spaces between them. The newline after the
            // twelfth is removed by trim().
            text += BRANCHES[hour] + (good ? "吉" : "凶") + (hour % 6 == 5 ? "\n" : "  ");
        }
        bindText(helper, "时辰宜忌", text.trim(), null);
    }

    /**
     * 喜神 and 财神 directions of today, from the day stem.
     */
    protected void initLuckday(BaseViewHolder helper, CardInfo item) {
        // The first character of the ganzhi must be one of STEMS, because indexOf returns -1
        // otherwise and both lookups would throw. For example, 丙 gives 2, so 喜神 is xi[2] 西南 and 财神
        // is cai[2] 西南. 己 gives 5, so 喜神 is xi[0] 东北, which is why stems five apart share 喜神.
        int stem = STEMS.indexOf(((Map<String, String>) item.getData()).get("ganzhi").charAt(0));
        String[] xi = {"东北", "西北", "西南", "正南", "东南"};
        String[] cai = {"东北", "东北", "西南", "西南", "正北", "正北", "正东", "正东", "正南", "正南"};
        bindText(helper, "今日幸运", "喜神：" + xi[stem % 5] + "\n财神：" + cai[stem], null);
    }

    protected void initZODIACHdx(BaseViewHolder helper, CardInfo item) {
        bindText(helper, "黄道吉日", join((List<String>) item.getData()), v -> Tools.openActivity(mContext, ZodiacLuckDayActivity.class));
    }

    /**
     * One picture a day from the wallpaper server.
     */
    protected void initImage(BaseViewHolder helper, CardInfo item) {
        helper.setText(R.id.tv_card_title, "每日一图");
        ImageView image = helper.getView(R.id.iv_card_image);
        // The whole number of UTC days since the epoch; it changes once a day and selects the
        // picture on the next lines.
        int day = (int) (((Date) item.getData()).getTime() / (24L * 3600 * 1000));
        ApiImage.getImageList_Android("5109e05248d5b9368bb559dc", 0, 30, 0, new ApiDataCallback<List<ImageInfo>>() {
            @Override
            public void onSuccess(List<ImageInfo> list) {
                if (!list.isEmpty()) {
                    // day % size walks through the returned list one picture per day and wraps
                    // around. An empty list or an error leaves the image view as it was.
                    Glide.with(mContext).load(list.get(day % list.size()).img).into(image);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    protected void initDailyEnglish(BaseViewHolder helper, CardInfo item) {
        String[] sentences = mContext.getResources().getStringArray(R.array.core_daily_english);
        // The same day count as initImage. For example, day 20000 with 365 sentences picks index
        // 290. An empty string array would divide by zero, and each "|" in a sentence becomes a
        // line break.
        int day = (int) (((Date) item.getData()).getTime() / (24L * 3600 * 1000));
        bindText(helper, "每日一句", sentences[day % sentences.length].replace("|", "\n"), null);
    }

    /**
     * Tail-number restriction by week day: 1/6 on Monday … 5/0 on Friday, none at weekends.
     */
    protected void initCarLimit(BaseViewHolder helper, CardInfo item) {
        Calendar c = Calendar.getInstance();
        c.setTime((Date) item.getData());
        // DAY_OF_WEEK counts Sunday as 1, so weekDay is 0 on Sunday and 6 on Saturday. Wednesday
        // gives 3 and (3 + 5) % 10 = 8, so "3 和 8".
        int weekDay = c.get(Calendar.DAY_OF_WEEK) - 1;
        String text = weekDay == 0 || weekDay == 6 ? "今日不限行" : "今日限行尾号：" + weekDay + " 和 " + (weekDay + 5) % 10;
        bindText(helper, "车牌限行", text, null);
    }

    protected void initHoliday(BaseViewHolder helper, CardInfo item) {
        // Each entry is {name, start, end} as yyyy-MM-dd strings, the shape dayOf parses. Only the
        // first three are shown.
        List<String[]> list = (List<String[]>) item.getData();
        String today = TimeUtils.formatDate(new Date());
        String text = "";
        for (int i = 0; i < list.size() && i < 3; i++) {
            String[] holiday = list.get(i);
            // Because the dates are zero-padded, the string comparison orders them by day. A start
            // on or before today shows 放假中; otherwise the day numbers are subtracted, so a start
            // three days ahead shows "3天后". substring(5) drops the "yyyy-" part for display.
            String when = holiday[1].compareTo(today) <= 0 ? "放假中" : dayOf(holiday[1]) - dayOf(today) + "天后";
            text += (text.equals("") ? "" : "\n") + holiday[0] + "  " + holiday[1].substring(5) + " ~ " + holiday[2].substring(5) + "  " + when;
        }
        bindText(helper, "假期安排", text, null);
    }

    protected void initPeroid(BaseViewHolder helper, CardInfo item) {
        bindText(helper, "生理期", (String) item.getData(), v -> Tools.openActivity(mContext, PeriodActivity.class));
    }

    /**
     * This and the following cards bind only a title. The empty text hides the content, and the
     * null listener hides 更多 and clears the card's click.
     */
    protected void initTools(BaseViewHolder helper, CardInfo item) {
        bindText(helper, "常用工具", "", null);
    }

    protected void initExchange(BaseViewHolder helper, CardInfo item) {
        bindText(helper, "汇率", "", null);
    }

    protected void initHotTools(BaseViewHolder helper, CardInfo item) {
        bindText(helper, "热门工具", "", null);
    }

    protected void initXinshi(BaseViewHolder helper, CardInfo item) {
        bindText(helper, "新时", "", null);
    }

    protected void initNews(BaseViewHolder helper, CardInfo item) {
        bindText(helper, "新闻", "", null);
    }

    protected void initLottery(BaseViewHolder helper, CardInfo item) {
        bindText(helper, "彩票开奖", "", null);
    }

    protected void initGasoline(BaseViewHolder helper, CardInfo item) {
        bindText(helper, "今日油价", "", null);
    }

    protected void initAdvert(BaseViewHolder helper, CardInfo item) {
        bindText(helper, "推荐", "", null);
    }

    protected void initMovie(BaseViewHolder helper, CardInfo item) {
        bindText(helper, "电影", "", null);
    }

    protected void initTrainTicket(BaseViewHolder helper, CardInfo item) {
        bindText(helper, "火车票", "", null);
    }

    protected void initJoke(BaseViewHolder helper, CardInfo item) {
        bindText(helper, "笑话", "", null);
    }

    protected void initStatus(BaseViewHolder helper, CardInfo item) {
        bindText(helper, "状态", "", null);
    }

    protected void initHistoryEvent(BaseViewHolder helper, CardInfo item) {
        bindText(helper, "历史上的今天", "", null);
    }

    /**
     * The common card with a title and a text; with a listener a tap on the card (and its 更多)
     * runs it.
     */
    private void bindText(BaseViewHolder helper, String title, String text, View.OnClickListener click) {
        helper.setText(R.id.tv_card_title, title);
        helper.setText(R.id.tv_card_content, text);
        // Text and list cards share one layout, so each bind sets both the content and the list
        // visibility. A recycled holder then shows only the part its current card uses.
        helper.getView(R.id.tv_card_content).setVisibility(text.equals("") ? View.GONE : View.VISIBLE);
        helper.getView(R.id.card_list).setVisibility(View.GONE);
        bindClick(helper, click);
    }

    private void bindList(BaseViewHolder helper, String title, ListAdapter adapter, View.OnClickListener click) {
        helper.setText(R.id.tv_card_title, title);
        helper.getView(R.id.tv_card_content).setVisibility(View.GONE);
        MyListView list = helper.getView(R.id.card_list);
        list.setVisibility(View.VISIBLE);
        list.setAdapter(adapter);
        bindClick(helper, click);
    }

    private void bindClick(BaseViewHolder helper, View.OnClickListener click) {
        // The listener is set or cleared on every bind because holders are reused. Without this, a
        // card with no action could keep a previous card's tap.
        helper.getView(R.id.tv_card_more).setVisibility(click == null ? View.GONE : View.VISIBLE);
        helper.getView(R.id.tv_card_more).setOnClickListener(click);
        helper.getConvertView().setOnClickListener(click);
    }

    /**
     * Reads a yyyy-MM-dd string by fixed positions. initHoliday subtracts two results as a count
     * of days.
     */
    private static int dayOf(String date) {
        return SchedulerRemember.epochDay(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)),
                Integer.parseInt(date.substring(8)));
    }

    private static String join(List<String> rows) {
        String text = "";
        for (String row : rows) {
            // Rows are separated by newlines with none at the end; an empty list gives "".
            text += (text.equals("") ? "" : "\n") + row;
        }
        return text;
    }

    private static int indexOf(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                return i;
            }
        }
        // A missing value yields 0, not -1, so an unknown branch is treated as the first element.
        return 0;
    }
}
