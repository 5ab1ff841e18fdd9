package com.lormelia.core.account.ui;

/**
 * Activity base of the account screens; the same as the core base.
 */
public abstract class BaseActivity extends com.lormelia.core.ui.BaseActivity {
}
