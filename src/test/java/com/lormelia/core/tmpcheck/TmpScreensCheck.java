package com.lormelia.core.tmpcheck;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lormelia.core.CoreAppData;
import com.lormelia.core.account.ui.AccountAddActivity;
import com.lormelia.core.account.ui.AccountMainActivity;
import com.lormelia.core.model.RememberInfo;
import com.lormelia.core.model.ScheduleInfo;
import com.lormelia.core.module.habit.HabitFragment;
import com.lormelia.core.module.news.NewsMainFragment;
import com.lormelia.core.module.psy.PsyListFragment;
import com.lormelia.core.module.zodiac.ZodiacFragment;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.ui.SyncDataActivity;
import com.lormelia.core.ui.ThemeActivity;
import com.lormelia.core.ui.WebActivity;
import com.lormelia.core.ui.remind.*;
import com.lormelia.core.bizhi.ui.WallPaperActivity;
import com.lormelia.core.work.wage.ui.WorkMainTabFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.xutils.DbManager;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpScreensCheck {

    private Activity run(Class<? extends Activity> cls, Intent extras) throws Exception {
        Intent i = extras == null ? new Intent() : extras;
        i.setClassName("com.lormelia.xcalendar", cls.getName());
        Activity a = Robolectric.buildActivity(cls, i).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shot(cls.getSimpleName() + (extras != null && extras.hasExtra("type") ? extras.getIntExtra("type", 0) : ""), a.getWindow().getDecorView());
        return a;
    }

    private void shot(String name, View view) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        new File("/tmp/cs-shots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("/tmp/cs-shots/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void screens() throws Exception {
        x.Ext.init(RuntimeEnvironment.getApplication());
        CoreAppData.db = x.getDb(new DbManager.DaoConfig().setDbName("tmp_check.db"));
        ScheduleInfo todo = new ScheduleInfo();
        todo.title = "买菜";
        todo.date = System.currentTimeMillis();
        DbSchedule.save(todo);
        RememberInfo r = new RememberInfo();
        r.name = "妈妈";
        r.brithday = "1960-10-20";
        r.lunar_mode = true;
        DbRemember.save(r);
        for (int t = 1; t <= 7; t++) {
            Activity a = run(RemindListActivity.class, new Intent().putExtra("type", t));
            if (t == 1) System.out.println("todo rows " + ((ListView) a.findViewById(com.lormelia.core.R.id.mListView)).getAdapter().getCount());
        }
        run(TodoAddActivity.class, new Intent().putExtra("type", 1).putExtra("date", new Date()));
        run(TodoAddActivity.class, new Intent().putExtra("type", 1).putExtra("info", todo));
        run(AlarmAddActivity.class, new Intent().putExtra("type", 2));
        run(NoteAddActivity.class, new Intent().putExtra("type", 3));
        run(RememberAddActivity.class, new Intent().putExtra("type", 5));
        run(RememberInfoActivity.class, new Intent().putExtra("type", 4).putExtra("info", DbRemember.getAll(-1).get(0)));
        run(AccountAddActivity.class, new Intent().putExtra("date", new Date()));
        run(AccountMainActivity.class, null);
        run(WebActivity.class, new Intent().putExtra("title", "t").putExtra("url", "http://127.0.0.1:1/x"));
        run(SyncDataActivity.class, null);
        run(ThemeActivity.class, null);
        run(WallPaperActivity.class, null);
        Fragment[] fs = {new ZodiacFragment(), new NewsMainFragment(), HabitFragment.newInstance(0), PsyListFragment.newInstance(null), new WorkMainTabFragment()};
        for (Fragment f : fs) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            shot(f.getClass().getSimpleName(), host.getWindow().getDecorView());
        }
    }
}
