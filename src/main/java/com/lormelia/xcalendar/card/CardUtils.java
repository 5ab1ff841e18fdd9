/*
 * Adds cards to a MyCardAdapter by appending CardInfo objects whose view type the adapter maps to
 * a card view: 54 for songs and videos, 55 for the 命理 list, and -1 for the bottom card. Both
 * preferences default to true, so the first two cards appear unless turned off, and the bottom
 * card is always added.
 */
package com.lormelia.xcalendar.card;

import android.content.Context;

import com.dravovo.mdroid.tools.PrefsUtil;
import com.lormelia.core.model.CardInfo;
import com.lormelia.core.utils.CalendarCardUtil;

/**
 * card控制类
 */
public class CardUtils extends CalendarCardUtil {

    public static void loadCardSongVideo(Context mContext, MyCardAdapter mCardAdapter) {
        if (PrefsUtil.getBoolean("sp_card_songvideo", true)) {
            CardInfo card = new CardInfo();
            card.setViewType(54);
            mCardAdapter.addData(card);
        }
    }

    public static void loadCardMingLiCeshi(Context mContext, MyCardAdapter mCardAdapter) {
        if (PrefsUtil.getBoolean("sp_card_mingli_ceshi", true)) {
            CardInfo card = new CardInfo();
            card.setViewType(55);
            mCardAdapter.addData(card);
        }
    }
    public static void loadCardBottom(Context mContext, MyCardAdapter mCardAdapter) {
        CardInfo card = new CardInfo();
        card.setViewType(-1);
        mCardAdapter.addData(card);
    }
}
