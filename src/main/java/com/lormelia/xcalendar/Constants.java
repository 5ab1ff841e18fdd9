/*
 * Holds static catalogues of tool entries and a factory for wish-lamp styles. Each array lists
 * ToolsInfo entries built from a numeric kind, a display label, an icon resource and a target
 * string. Depending on the entry, the target is a web address, an activity class name, a package
 * name or an empty string. The arrays are built once when the class initialises and are shared by
 * every reader, while getWishTypeList builds a fresh list on each call.
 */
package com.lormelia.xcalendar;

import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.account.ui.AccountMainActivity;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.module.astro.AstroActivity;
import com.lormelia.core.module.bless.BlessActivity;
import com.lormelia.core.module.period.PeriodActivity;
import com.lormelia.core.module.work.attendance.AttendanceActivity;
import com.lormelia.core.module.zodiac.ZodiacLuckDayActivity;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.ui.DateActivity;
import com.lormelia.core.ui.UnitActivity;
import com.lormelia.xcalendar.module.wish.WishToolsInfo;

import java.util.ArrayList;
import java.util.List;

public class Constants extends CoreConstants {
    /**
     * These flags are compile-time constants, so Java copies their value into any class that reads
     * them; changing one means rebuilding those readers too.
     */
    public static final boolean isShowTouTiao = false;
    public static final boolean isShowNewCalendar = false;
    public static final boolean showNewTab = false;
    /**
     * Every entry here has kind 1, yet three targets are empty strings, so a consumer of this
     * array must handle an entry that names no class.
     */
    public static ToolsInfo[] ToolsRemind = {
            new ToolsInfo(1, "待办", R.drawable.my_icon_daiban, ""),
            new ToolsInfo(1, "闹钟", R.drawable.my_icon_clock, BlessActivity.class.getName()),
            new ToolsInfo(1, "生日管家", R.drawable.my_icon_birthday, ""),
            new ToolsInfo(1, "记事本", R.drawable.my_icon_note, ""),
            new ToolsInfo(1, "整点报时", R.drawable.my_icon_baoshi, BlessActivity.class.getName()),
    };
    /**
     * Kind 0 entries here carry an absolute web address as their target.
     */
    public static ToolsInfo[] HotTools = {
            new ToolsInfo(0, "查违章", R.drawable.icon_tools_weizhang, "http://cha.weiche.me/zhonghuawannianli"),
            new ToolsInfo(0, "查快递", R.drawable.icon_tools_kuaidi, "https://m.kuaidi100.com/"),
            new ToolsInfo(0, "火车票", R.drawable.icon_tools_huoche, "http://m.ctrip.com/webapp/train/v2/index?Allianceid=ALLIANCE_ID&sid=SID&popup=close&autoawaken=close"),
            new ToolsInfo(0, "机票", R.drawable.icon_tools_feiji, "http://m.ctrip.com/html5/flight/swift/index?Allianceid=ALLIANCE_ID&sid=SID&sourcei%20d=2135&popup=close&autoawaken=close"),
    };
    /**
     * Kind 1 targets come from getName, so the strings follow the activities if they are renamed
     * or moved. The last entry instead uses kind 100 with the holiday remind type number turned
     * into a string by concatenation with an empty string.
     */
    public static ToolsInfo[] Tools0 = {
            new ToolsInfo(1, "记账本", R.drawable.my_icon_jizhang, AccountMainActivity.class.getName()),
            new ToolsInfo(1, "记考勤", R.drawable.my_icon_kaoqin, AttendanceActivity.class.getName()),
            new ToolsInfo(1, "女性经期", R.drawable.ic_tools_peroid, PeriodActivity.class.getName()),//生理周期
            new ToolsInfo(1, "日期计算", R.drawable.ic_tools_jsq, DateActivity.class.getName()),
            new ToolsInfo(1, "节日祝福语", R.drawable.ic_tools_bless, BlessActivity.class.getName()),
            new ToolsInfo(100, "节日节气", R.drawable.my_icon_festival, RemindConstants.RemindType.Holiday.getType() + ""),
    };
    /**
     * Alternative to Tools0 with a unit converter in place of attendance, a different order and an
     * empty festival target, so choosing between the two arrays changes content, order and
     * targets.
     */
    public static ToolsInfo[] Tools0_HuaWei = {
            new ToolsInfo(1, "记账本", R.drawable.ic_tools_exchange, AccountMainActivity.class.getName()),
            new ToolsInfo(1, "单位换算", R.drawable.ic_tools_reader, UnitActivity.class.getName()),
            new ToolsInfo(1, "生理规律", R.drawable.ic_tools_peroid, PeriodActivity.class.getName()),//生理周期
            new ToolsInfo(1, "节日祝福语", R.drawable.ic_tools_bless, BlessActivity.class.getName()),
            new ToolsInfo(1, "日期计算", R.drawable.ic_tools_jsq, DateActivity.class.getName()),
            new ToolsInfo(1, "节日节气", R.drawable.my_icon_festival, ""),
    };
    /**
     * Mixes three kinds: 0 with full web addresses, 1 with activity class names, and 2 for the
     * history entry, whose address ends with an empty date= query parameter.
     */
    public static ToolsInfo[] Tools1 = {
            new ToolsInfo(0, "每日菜谱", R.drawable.ic_tool_meishi, "https://m.meishij.net"),
            new ToolsInfo(0, "查快递", R.drawable.ic_tool_kuaidi, "https://m.kuaidi100.com/"),
            new ToolsInfo(0, "查企业", R.drawable.ic_tool_qiyue, "https://m.tianyancha.com/?tg=cps"),
            new ToolsInfo(1, "吉日查询", R.drawable.ic_tool_ji, ZodiacLuckDayActivity.class.getName()),//择吉日
            new ToolsInfo(1, "星座运程", R.drawable.ic_tool_astro, AstroActivity.class.getName()),
            new ToolsInfo(2, "历史今天", R.drawable.ic_tool_lishi, "http://yun.zhwnl.cn/history_day_new.html#/index?date="),
    };
    /**
     * Alternative to Tools1 that keeps only the in-app entries and the history entry, with the
     * unit converter first.
     */
    public static ToolsInfo[] Tools1_HuaWei = {
            new ToolsInfo(1, "单位换算", R.drawable.ic_tool_calculator, UnitActivity.class.getName()),
            new ToolsInfo(1, "吉日查询", R.drawable.ic_tool_ji, ZodiacLuckDayActivity.class.getName()),//择吉日
            new ToolsInfo(1, "星座运程", R.drawable.ic_tool_astro, AstroActivity.class.getName()),
            new ToolsInfo(2, "历史今天", R.drawable.ic_tool_lishi, "http://yun.zhwnl.cn/history_day_new.html#/index?date="),
    };

    /**
     * All entries are kind 0 and read their targets from CeSuanConstants, so the actual strings
     * are defined there.
     */
    public static ToolsInfo[] ToolsCesuan = {
            new ToolsInfo(0, "八字精批", R.drawable.ic_tool_bagua, CeSuanConstants.cs_app_Bzjp),
            new ToolsInfo(0, "八字婚姻", R.drawable.ic_tool_hunyin, CeSuanConstants.cs_app_Bzhh),
            new ToolsInfo(0, "宝宝起名", R.drawable.ic_tool_boabao, CeSuanConstants.cs_app_bbqm),
            new ToolsInfo(0, "2023运程", R.drawable.ic_tool_2020ynshi, CeSuanConstants.cs_app_yunshi),
            new ToolsInfo(0, "2023发财运", R.drawable.ic_tool_myys, CeSuanConstants.cs_app_Bzcy),
            new ToolsInfo(0, "2023桃花运", R.drawable.ic_tool_taohuayun, CeSuanConstants.cs_app_lath),
            new ToolsInfo(0, "每月运势", R.drawable.ic_tool_bazijp, CeSuanConstants.cs_app_myys),
            new ToolsInfo(0, "生肖运势", R.drawable.ic_tool_liudaolunhui, CeSuanConstants.cs_app_sxys),
            new ToolsInfo(0, "十年大运", R.drawable.ic_tool_facai, CeSuanConstants.cs_app_sndy),
    };

    /**
     * Kind 10 entries target an Android package name rather than a class or address.
     */
    public static ToolsInfo[] ToolsMyApp = {
            new ToolsInfo(10, "轮班日历", R.drawable.app_ic_shift, "com.lormelia.shift"),
            new ToolsInfo(10, "免费拍证件照", R.drawable.app_ic_zjz, "com.lormelia.idphoto"),
            new ToolsInfo(10, "记加班", R.drawable.app_ic_work, "com.lormelia.work"),
    };

    /**
     * Builds a new list on every call, so callers may edit it freely. It holds fifteen styles that
     * share one label and differ only in drawables: entry n, counting from 1, uses icon_light_n,
     * icon_light_font_n and icon_light_pzn. Adding a style needs all three resources.
     */
    public static List<WishToolsInfo> getWishTypeList() {
        List<WishToolsInfo> list = new ArrayList<WishToolsInfo>();
        list.add(new WishToolsInfo("许愿祈福", R.drawable.icon_light_1, R.drawable.icon_light_font_1, R.drawable.icon_light_pz1));
        list.add(new WishToolsInfo("许愿祈福", R.drawable.icon_light_2, R.drawable.icon_light_font_2, R.drawable.icon_light_pz2));
        list.add(new WishToolsInfo("许愿祈福", R.drawable.icon_light_3, R.drawable.icon_light_font_3, R.drawable.icon_light_pz3));
        list.add(new WishToolsInfo("许愿祈福", R.drawable.icon_light_4, R.drawable.icon_light_font_4, R.drawable.icon_light_pz4));
        list.add(new WishToolsInfo("许愿祈福", R.drawable.icon_light_5, R.drawable.icon_light_font_5, R.drawable.icon_light_pz5));
        list.add(new WishToolsInfo("许愿祈福", R.drawable.icon_light_6, R.drawable.icon_light_font_6, R.drawable.icon_light_pz6));
        list.add(new WishToolsInfo("许愿祈福", R.drawable.icon_light_7, R.drawable.icon_light_font_7, R.drawable.icon_light_pz7));
        list.add(new WishToolsInfo("许愿祈福", R.drawable.icon_light_8, R.drawable.icon_light_font_8, R.drawable.icon_light_pz8));
        list.add(new WishToolsInfo("许愿祈福", R.drawable.icon_light_9, R.drawable.icon_light_font_9, R.drawable.icon_light_pz9));
        list.add(new WishToolsInfo("许愿祈福", R.drawable.icon_light_10, R.drawable.icon_light_font_10, R.drawable.icon_light_pz10));
        list.add(new WishToolsInfo("许愿祈福", R.drawable.icon_light_11, R.drawable.icon_light_font_11, R.drawable.icon_light_pz11));
        list.add(new WishToolsInfo("许愿祈福", R.drawable.icon_light_12, R.drawable.icon_light_font_12, R.drawable.icon_light_pz12));
        list.add(new WishToolsInfo("许愿祈福", R.drawable.icon_light_13, R.drawable.icon_light_font_13, R.drawable.icon_light_pz13));
        list.add(new WishToolsInfo("许愿祈福", R.drawable.icon_light_14, R.drawable.icon_light_font_14, R.drawable.icon_light_pz14));
        list.add(new WishToolsInfo("许愿祈福", R.drawable.icon_light_15, R.drawable.icon_light_font_15, R.drawable.icon_light_pz15));
        return list;
    }

}
