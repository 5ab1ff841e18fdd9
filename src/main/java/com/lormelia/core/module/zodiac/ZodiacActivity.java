package com.lormelia.core.module.zodiac;

import android.view.View;
import android.widget.GridView;

import com.lormelia.core.R;
import com.lormelia.core.adapter.ToolsAdapter;
import com.lormelia.core.model.ToolsInfo;
import com.lormelia.core.ui.BaseActivity;
import com.lormelia.xcalendar.Constants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ViewInject;

/**
 * 命理测算: the 命理 entries (Constants.ToolsCesuan, the CeSuanConstants pages) opening the web
 * screen. The extra isTools (更多工具) shows the app's tools of the Constants lists instead, each
 * once, opening as the 工具 tab does.
 */
public class ZodiacActivity extends BaseActivity {

    @ViewInject(R.id.mGridView)
    private GridView mGridView;

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_module;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        getViewById(R.id.et_input).setVisibility(View.GONE);
        getViewById(R.id.btn_ok).setVisibility(View.GONE);
        ToolsAdapter adapter = new ToolsAdapter(mContext);
        if (getIntent().getBooleanExtra("isTools", false)) {
            setActionBarTitle("更多工具");
            adapter.setList(getTools());
        } else {
            setActionBarTitle("命理测算");
            adapter.setList(Constants.ToolsCesuan);
        }
        mGridView.setVisibility(View.VISIBLE);
        mGridView.setAdapter(adapter);
    }

    /**
     * The tools of every list, a tool listed again (by name or by what it opens) left out.
     */
    private static List<ToolsInfo> getTools() {
        List<ToolsInfo> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (ToolsInfo[] tools : new ToolsInfo[][]{Constants.Tools0, Constants.Tools0_HuaWei, Constants.Tools1,
                Constants.Tools1_HuaWei, Constants.HotTools, Constants.ToolsMyApp}) {
            for (ToolsInfo info : tools) {
                if (seen.add(info.getName()) & seen.add(info.getValue())) {
                    list.add(info);
                }
            }
        }
        return list;
    }
}
