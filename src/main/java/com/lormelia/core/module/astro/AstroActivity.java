/*
 * Lists the twelve star signs with their date ranges, today's sign at the top, and shows one
 * fortune line for a tapped sign. The fortunes come from the "astro" array of the assets JSON.
 * mOrder maps each list row back to its sign index. The line is picked from the current date and
 * the sign, so it stays the same all day and changes the next day.
 */
package com.lormelia.core.module.astro;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 星座运程: the twelve signs with their date ranges, today's sign first; a sign shows its fortune
 * of the day from assets/tools_text.json ("astro"), picked by the date.
 */
public class AstroActivity extends BaseActivity {

    private static final String[] SIGNS = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    /**
     * MM.dd ranges in SIGNS order. 摩羯座 runs across the new year, so its start is later than its
     * end.
     */
    private static final String[] RANGES = {"03.21-04.19", "04.20-05.20", "05.21-06.21", "06.22-07.22",
            "07.23-08.22", "08.23-09.22", "09.23-10.23", "10.24-11.22", "11.23-12.21", "12.22-01.19",
            "01.20-02.18", "02.19-03.20"};

    @ViewInject(R.id.tv_astro_fortune)
    private TextView tv_astro_fortune;
    @ViewInject(R.id.lv_astro)
    private ListView lv_astro;

    /**
     * Maps row position to sign index: row 0 is today's sign, then the others in SIGNS order.
     */
    private final List<Integer> mOrder = new ArrayList<>();
    private JsonArray mFortunes = new JsonArray();

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_astro;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("星座运程");
        try {
            mFortunes = CoreAppData.getGson().fromJson(ResourceUtils.getTextFromAssets(mContext, "tools_text.json"),
                    JsonObject.class).getAsJsonArray("astro");
        } catch (Exception e) {
            // If the asset can't be read or parsed, mFortunes stays empty and showFortune shows
            // only the heading line.
            e.printStackTrace();
        }
        int today = getSign(new Date());
        mOrder.add(today);
        List<String> rows = new ArrayList<>();
        rows.add(SIGNS[today] + "  " + RANGES[today] + "  今日星座");
        for (int i = 0; i < SIGNS.length; i++) {
            if (i != today) {
                mOrder.add(i);
                rows.add(SIGNS[i] + "  " + RANGES[i]);
            }
        }
        lv_astro.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, rows));
        lv_astro.setOnItemClickListener((parent, view, position, id) -> showFortune(mOrder.get(position)));
        showFortune(today);
    }

    private void showFortune(int sign) {
        Date date = new Date();
        String text = SIGNS[sign] + " " + TimeUtils.formatDate(date, "MM月dd日") + "运势：";
        if (mFortunes.size() > 0) {
            Calendar c = Calendar.getInstance();
            // year*366 + day of year gives each date its own number. Each sign is shifted by 5
            // entries. For example, with 30 fortunes and day number 740,110, sign 3 takes (740,110
            // + 15) % 30 = 25.
            int day = c.get(Calendar.YEAR) * 366 + c.get(Calendar.DAY_OF_YEAR);
            text += "\n" + mFortunes.get((day + sign * 5) % mFortunes.size()).getAsString();
        }
        tv_astro_fortune.setText(text);
    }

    /**
     * The sign of a day, an index of SIGNS.
     */
    private static int getSign(Date date) {
        String md = TimeUtils.formatDate(date, "MM.dd");
        for (int i = 0; i < RANGES.length; i++) {
            String from = RANGES[i].substring(0, 5);
            String to = RANGES[i].substring(6);
            // Zero-padded MM.dd strings compare in date order. A normal range matches a day
            // between from and to. A wrapping range (from later than to) matches a day on or after
            // from or on or before to, so 01.05 falls in 摩羯座 because it is before 01.19.
            if (from.compareTo(to) <= 0 ? md.compareTo(from) >= 0 && md.compareTo(to) <= 0
                    : md.compareTo(from) >= 0 || md.compareTo(to) <= 0) {
                return i;
            }
        }
        // Reached only if no range matches.
        return 0;
    }
}
