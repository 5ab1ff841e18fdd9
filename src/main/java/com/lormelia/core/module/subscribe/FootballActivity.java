package com.lormelia.core.module.subscribe;

import com.lormelia.core.ui.TitledActivity;

/** 赛事订阅 */
public class FootballActivity extends TitledActivity {
    public FootballActivity() {
        super("赛事订阅");
    }
}
