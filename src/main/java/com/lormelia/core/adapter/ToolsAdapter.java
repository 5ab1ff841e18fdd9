/*
 * Binds ToolsInfo entries into a grid cell with a name and an icon. mWidthHeight and setChangeIcon
 * adjust the icon on each bind. A tap goes to open, which dispatches on the entry's type and
 * treats its value as a URL, class name, package name or remind type. An empty value shows 敬请期待,
 * and any exception while opening is caught and printed.
 */
package com.lormelia.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ScreenUtils;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.utils.PageUtils;

/**
 * Grid of tool shortcuts. A tap opens the entry by its type: 0 the web page, 1 the activity named,
 * 2 the web page with today's date appended, 10 the installed app, 100 the remind list of the type.
 */
public class ToolsAdapter extends CommonListAdapter<ToolsInfo> {

    /** Icon size in dp; 0 keeps the layout's size. */
    public int mWidthHeight;
    /**
     * Read on every bind. Changing it after the grid is drawn only affects cells bound later.
     */
    private boolean mChangeIcon;

    public ToolsAdapter(Context context) {
        super(context);
        mLayoutId = R.layout.core_tools_list_item;
    }

    /**
     * With true the icons are tinted in the theme colour.
     */
    public void setChangeIcon(boolean changeIcon) {
        mChangeIcon = changeIcon;
    }

    @Override
    public void getCommonView(ViewHolder holder, ToolsInfo item, int position) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setImageResource(R.id.iv_icon, item.getIcon());
        ImageView icon = holder.getView(R.id.iv_icon);
        if (mWidthHeight > 0) {
            ViewGroup.LayoutParams lp = icon.getLayoutParams();
            // The dp value is converted to pixels for the current screen, and width and height get
            // the same size.
            lp.width = lp.height = ScreenUtils.dp2px(mContext, mWidthHeight);
            icon.setLayoutParams(lp);
        }
        if (mChangeIcon) {
            icon.setColorFilter(com.lormelia.core.CoreAppData.getThemeColor());
        } else {
            // The filter is cleared explicitly because a recycled cell may still carry the tint
            // from a previous bind.
            icon.clearColorFilter();
        }
        holder.getConvertView().setOnClickListener(v -> open(item));
    }

    private void open(ToolsInfo item) {
        String value = item.getValue();
        // An empty or null value never navigates; it only shows the toast.
        if (value == null || value.equals("")) {
            MToast.showShort(mContext, "敬请期待");
            return;
        }
        try {
            switch (item.getType()) {
                case 0:
                    PageUtils.openWeb(mContext, item.getName(), value);
                    break;
                case 1:
                    // The value must be a fully qualified activity class name; an unknown name
                    // throws ClassNotFoundException, which is caught below. FLAG_ACTIVITY_NEW_TASK
                    // lets the start work even when mContext is not an Activity.
                    Intent intent = new Intent(mContext, Class.forName(value));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;
                case 2:
                    // The formatted current date is appended directly to the URL, so the value
                    // must end where a date can follow.
                    PageUtils.openWeb(mContext, item.getName(), value + TimeUtils.formatDate(new java.util.Date()));
                    break;
                case 10:
                    // Returns null when the package is not installed or has no launcher entry,
                    // which leads to the 请先安装 toast.
                    Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(value);
                    if (launch == null) {
                        MToast.showShort(mContext, "请先安装" + item.getName());
                    } else {
                        mContext.startActivity(launch);
                    }
                    break;
                case 100:
                    // A value that is not a number throws NumberFormatException, caught below. A
                    // type outside 0, 1, 2, 10 and 100 does nothing.
                    PageUtils.goToRemindLList(mContext, Integer.parseInt(value));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
