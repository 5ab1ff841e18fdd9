/*
 * The constructor pads the row by 15 dp, inflates the item layout into this view, then reads the
 * two texts from XML attributes; the setters and getters work on the same two TextViews.
 */
package com.dravovo.mdroid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.R;

/**
 * Settings row: title on the left, subtitle (value) on the right, then an arrow. XML attributes
 * app:itemTitle and app:itemSubTitle set the two texts.
 */
public class MItemView extends LinearLayout {

    private TextView tv_title;
    private TextView tv_subtitle;

    public MItemView(Context context) {
        this(context, null);
    }

    public MItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        // Inflating with this as root attaches the layout's children directly, so the finds below
        // search them.
        LayoutInflater.from(context).inflate(R.layout.mdroid_item_view, this);
        tv_title = findViewById(R.id.tv_title);
        tv_subtitle = findViewById(R.id.tv_subtitle);
        // Without those attributes getString returns null and the text shows empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MItemView);
        tv_title.setText(a.getString(R.styleable.MItemView_itemTitle));
        tv_subtitle.setText(a.getString(R.styleable.MItemView_itemSubTitle));
        // The TypedArray must be recycled after reading.
        a.recycle();
    }

    public void setSubTitleText(String text) {
        tv_subtitle.setText(text);
    }

    public String getSubTitleText() {
        // Returns the shown text, which is empty rather than null when nothing was set.
        return tv_subtitle.getText().toString();
    }

    public String getTitleText() {
        return tv_title.getText().toString();
    }
}
