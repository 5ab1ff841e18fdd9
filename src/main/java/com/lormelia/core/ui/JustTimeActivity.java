package com.lormelia.core.ui;

/** 整点报时 */
public class JustTimeActivity extends TitledActivity {
    public JustTimeActivity() {
        super("整点报时");
    }
}
