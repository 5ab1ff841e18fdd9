/*
 * Loads dream entries from a JSON asset once in initView and searches them in memory on each
 * button press. search trims the input and rejects it when empty. It then keeps every dream whose
 * name contains the word or is contained in it, and hands the matches to the adapter. The empty
 * text is set on each search, so it names the word that found nothing.
 */
package com.lormelia.core.module.zodiac;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.google.gson.reflect.TypeToken;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 周公解梦: a word is looked up in the dreams of assets/dreams.json; the dreams whose name holds
 * the word, or is held in it, are listed with their meanings.
 */
public class ZodiacDreamActivity extends BaseActivity {

    @ViewInject(R.id.et_input)
    private EditText et_input;
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    @ViewInject(R.id.emptyText)
    private TextView emptyText;

    /**
     * Starts as an empty list so search still runs when loading fails; it is replaced by the
     * parsed list on success.
     */
    private List<Dream> mDreams = new ArrayList<>();
    private DreamAdapter mAdapter;

    static class Dream {
        String name;
        String meaning;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_module;
    }

    @Override
    protected void initView() {
        setActionBarTitle("周公解梦");
        showLeftIcon();
        et_input.setHint("梦见了什么，如：蛇");
        btn_ok.setText("解梦");
        btn_ok.setBackgroundColor(CoreAppData.getThemeColor());
        btn_ok.setOnClickListener(v -> search());
        mAdapter = new DreamAdapter(mContext);
        mListView.setAdapter(mAdapter);
        try {
            mDreams = CoreAppData.getGson().fromJson(ResourceUtils.getTextFromAssets(mContext, "dreams.json"),
                    new TypeToken<List<Dream>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void search() {
        String word = et_input.getText().toString().trim();
        if (word.equals("")) {
            MToast.showShort(mContext, "请输入梦到的东西");
            return;
        }
        List<Dream> found = new ArrayList<>();
        for (Dream dream : mDreams) {
            // Two-way match: the word 蛇咬 finds a dream named 蛇, and the word 蛇 finds one named 蛇咬.
            if (dream.name.contains(word) || word.contains(dream.name)) {
                found.add(dream);
            }
        }
        emptyText.setText("没有找到“" + word + "”的解梦");
        // Attached only here, so the empty message stays hidden until the first search.
        mListView.setEmptyView(emptyText);
        mAdapter.setList(found);
    }

    private static class DreamAdapter extends CommonListAdapter<Dream> {

        DreamAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.core_remind_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, Dream item, int position) {
            holder.setText(R.id.tv_item_title, "梦见" + item.name);
            // The meaning goes in the sub line, which the next call lets wrap to several lines;
            // this is redone on each bind because rows are recycled.
            holder.setText(R.id.tv_item_sub, item.meaning);
            ((TextView) holder.getView(R.id.tv_item_sub)).setSingleLine(false);
        }
    }
}
