/*
 * Gives this app's fragments one shared parent that extends the core library's fragment class.
 */
package com.lormelia.xcalendar.ui.fragment;

public abstract class BaseFragment extends com.lormelia.core.ui.BaseFragment {

}
