/*
 * Lets the user post short texts without a name and lists them. A post is checked, put at the head
 * of the list read back from the preference, written back as Gson JSON, and then shown. Opening
 * the screen reads the same list.
 */
package com.lormelia.core.module.anonymous;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.google.gson.reflect.TypeToken;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 心事: a few words posted without a name. The posts are kept in a preference, newest first.
 */
public class AnonymousActivity extends BaseActivity {

    /**
     * Preference key holding the JSON array of posts.
     */
    private static final String KEY = "sp_key_anonymous_posts";

    @ViewInject(R.id.et_input)
    private EditText et_input;
    @ViewInject(R.id.btn_ok)
    private Button btn_ok;
    @ViewInject(R.id.mListView)
    private ListView mListView;
    @ViewInject(R.id.emptyText)
    private TextView emptyText;

    private PostAdapter mAdapter;

    /**
     * Gson writes and reads these two fields. time is in millis and is shown as yyyy-MM-dd HH:mm.
     */
    static class Post {
        String text;
        long time;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_module;
    }

    @Override
    protected void initView() {
        setActionBarTitle("心事");
        showLeftIcon();
        et_input.setHint("写下你的心事，不留名字");
        btn_ok.setText("匿名发布");
        btn_ok.setBackgroundColor(CoreAppData.getThemeColor());
        btn_ok.setOnClickListener(v -> post());
        mAdapter = new PostAdapter(mContext);
        mListView.setAdapter(mAdapter);
        emptyText.setText("还没有心事");
        mListView.setEmptyView(emptyText);
        mAdapter.setList(load());
    }

    private void post() {
        String text = et_input.getText().toString().trim();
        // The text is trimmed first, so input of only spaces counts as empty and nothing is saved.
        if (text.equals("")) {
            MToast.showShort(mContext, "请写下你的心事");
            return;
        }
        Post post = new Post();
        post.text = text;
        post.time = System.currentTimeMillis();
        // The list is read again from the preference rather than taken from the adapter. The new
        // post goes in at index 0, so the newest stays first.
        List<Post> list = load();
        list.add(0, post);
        PrefsUtil.setString(KEY, CoreAppData.getGson().toJson(list));
        et_input.setText("");
        mAdapter.setList(list);
        MToast.showShort(mContext, "已匿名发布");
    }

    private static List<Post> load() {
        String json = PrefsUtil.getString(KEY);
        // An empty preference means nothing was posted yet. A null from Gson is also turned into a
        // new empty list, so callers can always add to the result.
        List<Post> list = json.equals("") ? null : CoreAppData.getGson().fromJson(json, new TypeToken<List<Post>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    private static class PostAdapter extends CommonListAdapter<Post> {

        PostAdapter(Context context) {
            super(context);
            mLayoutId = R.layout.core_remind_list_item;
        }

        @Override
        public void getCommonView(ViewHolder holder, Post item, int position) {
            // The title view is switched out of single-line mode so a long post wraps over several
            // lines in the shared item layout.
            holder.setText(R.id.tv_item_title, item.text);
            ((TextView) holder.getView(R.id.tv_item_title)).setSingleLine(false);
            holder.setText(R.id.tv_item_sub, "匿名  " + TimeUtils.formatDate(item.time, "yyyy-MM-dd HH:mm"));
        }
    }
}
