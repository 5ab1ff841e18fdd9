/*
 * Base for screens without a title bar: onCreate registers the activity with the default EventBus,
 * sets the subclass layout and then calls initView, and onDestroy unregisters it.
 */
package com.dravovo.mdroid.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dravovo.mdroid.event.MDroidEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Full-screen activity base (no title bar, no swipe-back). It registers with EventBus so
 * subclasses can subscribe without registering themselves.
 */
public abstract class MBaseFullActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView runs after setContentView so subclasses can look up their views there.
        setContentView(getLayoutId());
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(MDroidEvent.FinishEvent evt) {
        // A FinishEvent closes only the activity whose fully qualified class name matches, so
        // other open screens stay.
        if (evt.getClsName().equals(getComponentName().getClassName())) {
            finish();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * Unchecked cast: the caller's expected type decides VT, and a wrong type fails at the
     * caller's assignment.
     */
    protected <VT extends View> VT getViewById(int id) {
        return (VT) findViewById(id);
    }
}
