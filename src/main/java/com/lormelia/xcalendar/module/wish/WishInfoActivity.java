/*
 * Screen for a chosen wish type: it sets the title and back icon, then opens WishPublishActivity
 * when the injected publish button is tapped.
 */
package com.lormelia.xcalendar.module.wish;

import android.view.View;
import android.widget.ImageView;

import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xcalendar.R;

import org.xutils.view.annotation.ViewInject;

public class WishInfoActivity extends BaseActivity {

    @ViewInject(R.id.btn_publish)
    private ImageView btn_publish;

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("点灯许愿");
        initEvent();
    }

    private void initEvent() {
        // The activity is opened without a Bundle, so WishPublishActivity gets no wish data from
        // this screen.
        btn_publish.setOnClickListener(v -> Tools.openActivity(mContext, WishPublishActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wish_info;
    }

}
