package com.lormelia.core.module.anonymous;

import com.lormelia.core.ui.TitledActivity;

/** 心事 */
public class AnonymousActivity extends TitledActivity {
    public AnonymousActivity() {
        super("心事");
    }
}
