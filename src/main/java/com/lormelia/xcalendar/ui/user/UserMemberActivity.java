/*
 * Static screen that shows the member-benefits layout with a title and a back icon.
 */
package com.lormelia.xcalendar.ui.user;

import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xcalendar.R;

public class UserMemberActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_member;
    }

    @Override
    protected void initView() {
        setActionBarTitle("会员权益");
        showLeftIcon();
    }
}
