/*
 * Screen for lighting a wish lamp: it fills the birthday field with today's date and lets the user
 * pick another in a PopupMenuDate. Publish opens PopupMenuWishPay, and when that dialog reports
 * success the activity shows a toast and finishes. Each tap builds a new popup, so nothing carries
 * over between openings except the date text.
 */
package com.lormelia.xcalendar.module.wish;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.dravovo.mdroid.widget.popupmenu.PopupMenuDate;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xcalendar.R;

import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;

public class WishPublishActivity extends BaseActivity {

    @ViewInject(R.id.tv_brithday)
    private TextView tv_brithday;
    @ViewInject(R.id.btn_publish)
    private ImageView btn_publish;
    private PopupMenuDate mPopupMenuDate;
    private PopupMenuWishPay mPopupMenuWishPay;

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("点灯许愿");
        tv_brithday.setText(TimeUtils.getDate());
        initEvent();
    }

    private void initEvent() {
        tv_brithday.setOnClickListener(v -> showPopupMenuDate(v));

        btn_publish.setOnClickListener(v -> showPopupMenuWishPay(v));
    }

    private void showPopupMenuDate(final View v) {
        // The field's current text is passed as the starting date, so the picker opens on the last
        // date chosen.
        mPopupMenuDate = new PopupMenuDate(v, "选择生辰", false, tv_brithday.getText().toString());
        mPopupMenuDate.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object obj) {
                // The result is cast to HashMap and its "date" entry read; a result without that
                // key would throw a NullPointerException on toString.
                String date = ((HashMap) obj).get("date").toString();
                tv_brithday.setText(date);
            }
        });
        mPopupMenuDate.show();
    }

    private void showPopupMenuWishPay(final View v) {
        mPopupMenuWishPay = new PopupMenuWishPay(v);
        mPopupMenuWishPay.setOnPopupWindowClickListener(new BaseBottomAnimDialog.OnPopupWindowClickListener() {
            @Override
            public void onPopupWindowItemClick(Object obj) {
                // Any call here counts as success, because PopupMenuWishPay calls its listener
                // only after the payment callback reports paid.
                MToast.showShort(mContext, "点灯成功");
                finish();
            }
        });
        mPopupMenuWishPay.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wish_publish;
    }

}
