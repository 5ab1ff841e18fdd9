/*
 * Builds the discovery tab of fortune and tool shortcuts: an image banner, a day/month/year
 * selector, a row of image shortcuts, and grids of tool entries. initData wires each section in
 * turn and reveals the native ad area once its image loads. Tool grids are filled from ToolsInfo
 * arrays or lists through ToolsAdapter, or through the inner CardToolsAdapter for card-style
 * items. Taps open pages through PageUtils, or open activities through Tools.openActivity.
 */
package com.lormelia.xcalendar.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.views.BannerLayout;
import com.lormelia.advert.views.AdNativeImage;
import com.lormelia.core.CeSuanConstants;
import com.lormelia.core.adapter.ToolsAdapter;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.module.astro.AstroActivity;
import com.lormelia.core.module.bless.BlessActivity;
import com.lormelia.core.module.period.PeriodActivity;
import com.lormelia.core.module.zodiac.ZodiacActivity;
import com.lormelia.core.module.zodiac.ZodiacDreamActivity;
import com.lormelia.core.module.zodiac.ZodiacLuckDayActivity;
import com.lormelia.core.ui.DateActivity;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.xcalendar.Constants;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.song.SongActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class TabCeSuanFragment extends BaseFragment {

    @ViewInject(R.id.mGridView2)
    private GridView mGridView2;
    @ViewInject(R.id.mGridView3)
    private GridView mGridView3;
    @ViewInject(R.id.mGridView4)
    private GridView mGridView4;
    @ViewInject(R.id.mGridView1)
    private GridView mGridView1;

    @ViewInject(R.id.tv_bc_day)
    private TextView tv_bc_day;
    @ViewInject(R.id.tv_bc_month)
    private TextView tv_bc_month;
    @ViewInject(R.id.tv_bc_year)
    private TextView tv_bc_year;
    @ViewInject(R.id.layout_bc_day)
    private LinearLayout layout_bc_day;
    @ViewInject(R.id.layout_bc_month)
    private LinearLayout layout_bc_month;
    @ViewInject(R.id.layout_bc_year)
    private LinearLayout layout_bc_year;

    @ViewInject(R.id.banner)
    private BannerLayout banner;
    @ViewInject(R.id.mAdImageView)
    private AdNativeImage mAdNativeImage;

    private ToolsAdapter adapter1;
    private ToolsAdapter adapter2;
    private CardToolsAdapter adapter3;
    private ToolsAdapter adapter4;

    /**
     * Colour and text-size pairs are used by all three selector listeners in initBc. The selected
     * label gets 16 and the darker colour; the others get 14 and the lighter colour.
     */
    int unSelectColor = Color.parseColor("#c2854e");
    int selectColor = Color.parseColor("#984d0a");
    int unSelectSize = 14;
    int selectSize = 16;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_cesuan;
    }

    @Override
    protected void initView() {
        setActionBarTitle(getString(R.string.module_found));
    }

    @Override
    protected void initData() {

        initBanner();

        initBc();

        initTools0();
        initTools1();
        initTools3();

        // The ad container is made visible only on a successful load. On failure its visibility is
        // left as the layout sets it.
        mAdNativeImage.setOnLoadCompleteListener(isSuccess -> {
            if (isSuccess) {
                getViewById(R.id.ad_Layout).setVisibility(View.VISIBLE);
            }
        });
    }

    private void initBanner() {
        // The banner holds three images at positions 0, 1 and 2. The click switch handles only
        // positions 1 and 2, so tapping position 0 does nothing.
        banner = getViewById(R.id.banner);
        List<Integer> data = new ArrayList<>();
        data.add(R.drawable.ad_found_1);
        data.add(R.drawable.ad_found_2);
        data.add(R.drawable.ad_found_3);
        banner.setViewRes(data);
        banner.setOnBannerItemClickListener(pos -> {
            switch (pos) {
                case 1:
                    PageUtils.openWebZodiac(mContext, "下半年运势", CeSuanConstants.cs_app_Bzjp);
                    break;
                case 2:
                    PageUtils.openWebZodiac(mContext, "财运走势", CeSuanConstants.cs_app_Bzcy);
                    break;
            }
        });
    }

    /**
     * Each of the three labels acts as a tab. Tapping one gives it the highlight background and
     * selected style, shows its own layout, hides the other two layouts, and clears the other
     * labels' backgrounds. For example, tapping month leaves only layout_bc_month visible, with
     * month at size 16 and day and year at 14. Any change to one listener must be repeated in the
     * other two to keep exactly one tab selected.
     */
    private void initBc() {
        tv_bc_day.setOnClickListener(v -> {
            tv_bc_day.setBackgroundResource(R.drawable.found_bc_bg);
            tv_bc_month.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            tv_bc_year.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            layout_bc_day.setVisibility(View.VISIBLE);
            layout_bc_month.setVisibility(View.GONE);
            layout_bc_year.setVisibility(View.GONE);
            tv_bc_day.setTextColor(selectColor);
            tv_bc_day.setTextSize(selectSize);
            tv_bc_month.setTextColor(unSelectColor);
            tv_bc_month.setTextSize(unSelectSize);
            tv_bc_year.setTextColor(unSelectColor);
            tv_bc_year.setTextSize(unSelectSize);
        });
        tv_bc_month.setOnClickListener(v -> {
            tv_bc_month.setBackgroundResource(R.drawable.found_bc_bg);
            tv_bc_day.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            tv_bc_year.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            layout_bc_day.setVisibility(View.GONE);
            layout_bc_month.setVisibility(View.VISIBLE);
            layout_bc_year.setVisibility(View.GONE);
            tv_bc_day.setTextColor(unSelectColor);
            tv_bc_day.setTextSize(unSelectSize);
            tv_bc_month.setTextColor(selectColor);
            tv_bc_month.setTextSize(selectSize);
            tv_bc_year.setTextColor(unSelectColor);
            tv_bc_year.setTextSize(unSelectSize);
        });
        tv_bc_year.setOnClickListener(v -> {
            tv_bc_year.setBackgroundResource(R.drawable.found_bc_bg);
            tv_bc_day.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            tv_bc_month.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
            layout_bc_day.setVisibility(View.GONE);
            layout_bc_month.setVisibility(View.GONE);
            layout_bc_year.setVisibility(View.VISIBLE);

            tv_bc_day.setTextColor(unSelectColor);
            tv_bc_day.setTextSize(unSelectSize);
            tv_bc_month.setTextColor(unSelectColor);
            tv_bc_month.setTextSize(unSelectSize);
            tv_bc_year.setTextColor(selectColor);
            tv_bc_year.setTextSize(selectSize);
        });

        // Each image shortcut opens either a web fortune page through PageUtils or a local
        // activity. Passing an empty title leaves the web page title to PageUtils.
        getViewById(R.id.iv_lq).setOnClickListener(v -> {
            PageUtils.openWebZodiac(mContext, "", CeSuanConstants.cs_app_Bzcy);
        });

        getViewById(R.id.iv_mrys).setOnClickListener(v -> {
            PageUtils.openZodiacYunshi(mContext);
        });

        getViewById(R.id.iv_zgjm).setOnClickListener(v -> {
            Tools.openActivity(mContext, ZodiacDreamActivity.class);
        });

        getViewById(R.id.iv_lyys).setOnClickListener(v -> {
            PageUtils.openWebZodiac(mContext, "", CeSuanConstants.cs_app_myys);
        });

        getViewById(R.id.iv_jrcx).setOnClickListener(v -> {
            Tools.openActivity(mContext, ZodiacLuckDayActivity.class);
        });

        getViewById(R.id.iv_sndy).setOnClickListener(v -> {
            PageUtils.openWebZodiac(mContext, "", CeSuanConstants.cs_app_sndy);
        });

        getViewById(R.id.iv_qjbxgl).setOnClickListener(v -> {
        });
    }

    private void initTools1() {
        //小工具列表 常用工具
        ToolsInfo[] toolsInfos = {
                    new ToolsInfo(1, "生理规律", R.drawable.ic_tools_peroid, PeriodActivity.class.getName()),//模块内
                    new ToolsInfo(1, "节日祝福", R.drawable.ic_tools_bless, BlessActivity.class.getName()),//模块内
                    new ToolsInfo(1, "日期计算", R.drawable.ic_tools_jsq, DateActivity.class.getName()),//模块内
                    new ToolsInfo(2, "历史今天", R.drawable.found_tool_lishi, "http://www.baike.com/gwiki/"),//url
                    new ToolsInfo(1, "吉日查询", R.drawable.ic_tools_jiri, ZodiacLuckDayActivity.class.getName()),//模块内
                    new ToolsInfo(1, "星座占卜", R.drawable.ic_tools_astro, AstroActivity.class.getName()),//模块内
                    new ToolsInfo(0, "免费小说", R.drawable.ic_tools_reader, ""),//第三方
                    new ToolsInfo(1, "宝宝儿歌", R.drawable.ic_tools_erge2, SongActivity.class.getName()),//模块内
            };
        // mWidthHeight is set before setList so the icons are sized at 35 when the adapter draws
        // them.
        adapter2 = new ToolsAdapter(mContext);
        adapter2.mWidthHeight = 35;
        adapter2.setList(toolsInfos);
        mGridView2.setAdapter(adapter2);

        //更多工具
        getViewById(R.id.tv_more_tools).setOnClickListener(v -> {
            Bundle data = new Bundle();
            data.putBoolean("isTools", true);//区分是工具还是模块数据
            Tools.openActivity(mContext, ZodiacActivity.class, data);
        });
    }

    /**
     * 超实用工具
     */
    private void initTools2() {
        // Binds the fixed Constants.Tools1 list to the third grid using the card item layout
        // instead of the plain tool item.
        adapter3 = new CardToolsAdapter(mContext);
        adapter3.setList(Constants.Tools1);
        mGridView3.setAdapter(adapter3);
    }

    /**
     * 更多应用
     */
    private void initTools3() {
        // The fourth grid lists the fixed Constants.ToolsMyApp entries, with icons sized at 35
        // like the common tools grid.
        adapter4 = new ToolsAdapter(mContext);
        adapter4.mWidthHeight = 35;
        adapter4.setList(Constants.ToolsMyApp);
        mGridView4.setAdapter(adapter4);
    }

    private void initTools0() {
        //情侣小工具
    }

    /**
     * 卡片式
     */
    class CardToolsAdapter extends CommonListAdapter<ToolsInfo> {

        /**
         * mLayoutId selects the card row layout that CommonListAdapter inflates for every item.
         */
        public CardToolsAdapter(Context context) {
            super(context);
            mContext = context;
            mLayoutId = R.layout.common_card_list_item_tools;
        }

        @Override
        public void getCommonView(final ViewHolder holder, final ToolsInfo item, final int position) {
            holder.setText(R.id.tv_name, item.getName());
            holder.setImageResource(R.id.iv_icon, item.getIcon());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
