package com.lormelia.core.calendar.card;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lormelia.core.R;

/**
 * Footer of the calendar card feed: the card settings link and the copyright line.
 */
public class CardBottom extends FrameLayout {

    public CardBottom(Context context) {
        super(context);
        View.inflate(context, R.layout.core_card_bottom, this);
    }

    /**
     * Runs on a tap on the settings link.
     */
    public void setOnClick(View.OnClickListener listener) {
        findViewById(R.id.tv_card_bottom_set).setOnClickListener(listener);
    }
}
