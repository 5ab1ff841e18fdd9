/*
 * Keeps a daily sign-in and a run of consecutive days in two preference keys. sign() refuses a
 * second sign-in on the same date; otherwise it extends the run when the last sign-in was
 * yesterday or restarts it at 1, then stores today. show() reads the same keys to render the count
 * and the button label. Dates are compared as strings from TimeUtils.getDate and
 * TimeUtils.formatDate, so both must produce the same format.
 */
package com.lormelia.core.module.sign;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.Calendar;

import org.xutils.view.annotation.ViewInject;

/**
 * 签到: signs in once a day. The last day signed (yyyy-MM-dd) and the days signed in a row up to
 * it are kept in preferences; a day missed starts the row again.
 */
public class SignActivity extends BaseActivity {

    private static final String KEY_LAST = "sp_key_sign_last";
    private static final String KEY_DAYS = "sp_key_sign_days";

    @ViewInject(R.id.btn_ok)
    private Button btn_ok;
    @ViewInject(R.id.tv_result)
    private TextView tv_result;

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_module;
    }

    @Override
    protected void initView() {
        setActionBarTitle("签到");
        showLeftIcon();
        getViewById(R.id.et_input).setVisibility(View.GONE);
        tv_result.setVisibility(View.VISIBLE);
        btn_ok.setBackgroundColor(CoreAppData.getThemeColor());
        btn_ok.setOnClickListener(v -> sign());
        show();
    }

    private void sign() {
        String last = PrefsUtil.getString(KEY_LAST);
        if (last.equals(TimeUtils.getDate())) {
            MToast.showShort(mContext, "今天已经签到过了");
            return;
        }
        // Example: last sign-in yesterday with 4 stored gives 5; last sign-in two days ago gives
        // 1, whatever was stored.
        PrefsUtil.setInt(KEY_DAYS, last.equals(getYesterday()) ? PrefsUtil.getInt(KEY_DAYS, 0) + 1 : 1);
        // Written after the count, because the count step reads the old last date.
        PrefsUtil.setString(KEY_LAST, TimeUtils.getDate());
        MToast.showShort(mContext, "签到成功");
        show();
    }

    private void show() {
        String last = PrefsUtil.getString(KEY_LAST);
        boolean today = last.equals(TimeUtils.getDate());
        // A run is still live only if the last sign-in is today or yesterday; when it is older, 0
        // is shown while the stored count stays until the next sign-in resets it to 1.
        int days = today || last.equals(getYesterday()) ? PrefsUtil.getInt(KEY_DAYS, 0) : 0;
        tv_result.setText("已连续签到 " + days + " 天");
        btn_ok.setText(today ? "今日已签到" : "签到");
    }

    private static String getYesterday() {
        Calendar c = Calendar.getInstance();
        // Calendar rolls month and year as needed, so on the first of a month this yields the
        // previous month's last day.
        c.add(Calendar.DAY_OF_MONTH, -1);
        return TimeUtils.formatDate(c.getTime());
    }
}
