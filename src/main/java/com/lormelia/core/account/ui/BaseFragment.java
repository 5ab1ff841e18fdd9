package com.lormelia.core.account.ui;

/**
 * Fragment base of the account and shift screens; the same as the core base.
 */
public abstract class BaseFragment extends com.lormelia.core.ui.BaseFragment {
}
