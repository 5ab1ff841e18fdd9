/*
 * Shows an about screen on the shared base activity. initView sets the title and back icon, fills
 * the version row from the installed package's version name, and wires the agreement and policy
 * rows to PageUtils.openAgreement with codes 1 and 2.
 */
package com.lormelia.xcalendar.ui.activity;

import android.view.View;

import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.tools.PageUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.MItemView;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xcalendar.R;

import org.xutils.view.annotation.Event;

public class AboutActivity extends BaseActivity {

    private MItemView item_ver;
    private MItemView item_agreement;
    private MItemView item_policy;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        setActionBarTitle(getString(R.string.module_about));
        showLeftIcon();

        item_ver = getViewById(R.id.item_ver);
        // Prefixes "v", so a version name such as 1.2.0 is shown as v1.2.0.
        item_ver.setSubTitleText("v" + AppUtils.getVersionName(mContext));

        item_agreement = getViewById(R.id.item_agreement);
        item_policy = getViewById(R.id.item_policy);

        initEvent();
    }

    /**
     * Bound through the xUtils Event annotation on rl_help, not through a listener set in
     * initEvent.
     */
    @Event(R.id.rl_help)
    private void onHelpClick(View view) {
        Tools.openActivity(mContext, HelpActivity.class);
    }

    /**
     * Must run after both rows are looked up in initView, or the listeners would be set on null
     * fields.
     */
    private void initEvent() {
        item_agreement.setOnClickListener(v -> PageUtils.openAgreement(mContext, 1));
        item_policy.setOnClickListener(v -> PageUtils.openAgreement(mContext, 2));
    }
}
