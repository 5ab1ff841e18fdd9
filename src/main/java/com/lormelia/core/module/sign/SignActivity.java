package com.lormelia.core.module.sign;

import com.lormelia.core.ui.TitledActivity;

/** 签到 */
public class SignActivity extends TitledActivity {
    public SignActivity() {
        super("签到");
    }
}
