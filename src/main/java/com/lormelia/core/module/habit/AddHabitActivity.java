/*
 * Adds a named habit to the user's list kept in HabitFragment's preference. The name is trimmed
 * and rejected when empty or already present; otherwise it is appended, saved and the screen
 * closes. HabitFragment reloads in onResume, so the new habit shows in 我的 on return.
 */
package com.lormelia.core.module.habit;

import android.widget.Button;
import android.widget.EditText;

import com.dravovo.mdroid.tools.MToast;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 添加习惯: a habit of my own named here joins 我的, the list HabitFragment keeps.
 */
public class AddHabitActivity extends BaseActivity {

    @ViewInject(R.id.et_input)
    private EditText et_input;
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_module;
    }

    @Override
    protected void initView() {
        setActionBarTitle("添加习惯");
        showLeftIcon();
        et_input.setHint("习惯名称，如：练字");
        btn_ok.setText("添加");
        btn_ok.setBackgroundColor(CoreAppData.getThemeColor());
        btn_ok.setOnClickListener(v -> add());
    }

    private void add() {
        String name = et_input.getText().toString().trim();
        // The list is read fresh, so the duplicate check and the save see what the habit pages
        // last wrote.
        List<HabitFragment.Habit> mine = HabitFragment.load();
        if (name.equals("")) {
            MToast.showShort(mContext, "请输入习惯名称");
        } else if (HabitFragment.find(mine, name) != null) {
            MToast.showShort(mContext, "已有这个习惯");
        } else {
            HabitFragment.Habit habit = new HabitFragment.Habit();
            habit.name = name;
            mine.add(habit);
            HabitFragment.save(mine);
            MToast.showShort(mContext, "已添加到我的习惯");
            finish();
        }
    }
}
