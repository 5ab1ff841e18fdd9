/*
 * Builds a scrolling list of festival blessings from the "bless" object of the assets JSON. Each
 * key is a festival name shown as a bold heading, and each string in its array is a line below it.
 * Tapping a line copies its text to the clipboard and shows a toast.
 */
package com.lormelia.core.module.bless;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.ResourceUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 节日祝福语: the festivals, each with its blessings from assets/tools_text.json ("bless"); a tap
 * copies a blessing to the clipboard.
 */
public class BlessActivity extends BaseActivity {

    @ViewInject(R.id.layout_bless)
    private LinearLayout layout_bless;

    @Override
    protected int getLayoutId() {
        return R.layout.core_activity_bless;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        setActionBarTitle("节日祝福语");
        JsonObject bless;
        try {
            // If the read or parse fails, the method returns before any view is added, so the
            // screen stays empty.
            bless = CoreAppData.getGson().fromJson(ResourceUtils.getTextFromAssets(mContext, "tools_text.json"),
                    JsonObject.class).getAsJsonObject("bless");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Gson's JsonObject keeps keys in the order they were read, so festivals appear in file
        // order.
        for (Map.Entry<String, JsonElement> festival : bless.entrySet()) {
            TextView title = (TextView) inflater.inflate(R.layout.core_bless_item, layout_bless, false);
            title.setText(festival.getKey());
            title.setTypeface(Typeface.DEFAULT_BOLD);
            // Headings reuse the item layout. The bold face and clear background set them apart,
            // and they get no click listener.
            title.setBackgroundColor(0);
            layout_bless.addView(title);
            for (JsonElement text : festival.getValue().getAsJsonArray()) {
                TextView item = (TextView) inflater.inflate(R.layout.core_bless_item, layout_bless, false);
                item.setText(text.getAsString());
                item.setOnClickListener(v -> {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the element's text; "bless" is only the clip's label.
                    cm.setPrimaryClip(ClipData.newPlainText("bless", text.getAsString()));
                    MToast.showShort(mContext, "已复制到剪贴板");
                });
                layout_bless.addView(item);
            }
        }
    }
}
