package com.lormelia.xcalendar;

import android.app.Activity;
import android.content.Intent;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts the screens a test needs and, as a rule, ends each one after the test, so no screen runs on into the next. */
public class Screens extends ExternalResource {

    private static final List<ActivityController<?>> sStarted = new ArrayList<>();

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        sStarted.add(c);
        return c.get();
    }

    @Override
    protected void after() {
        for (int i = sStarted.size() - 1; i >= 0; i--) {
            if (!sStarted.get(i).get().isDestroyed()) {
                sStarted.get(i).pause().stop().destroy();
            }
        }
        sStarted.clear();
    }
}
