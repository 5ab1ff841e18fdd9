/*
 * Extends the shared CardAdapter so the feed can also bind the song-video card (type 54), the 命理
 * list card (type 55) and the bottom card (type -1). convert reads each row's view type and calls
 * the matching init method, most of which come from CardAdapter. Each of the three init methods
 * here builds its card view once, keeps it in a field, and puts it into the holder's
 * card_root_view container. From then on the card's own code loads and shows its content.
 */
package com.lormelia.xcalendar.card;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dravovo.mdroid.tools.Tools;
import com.lormelia.core.adapter.CardAdapter;
import com.lormelia.core.calendar.card.CardBottom;
import com.lormelia.core.model.CardInfo;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.ui.activity.SetActivity;

import java.util.List;

public class MyCardAdapter extends CardAdapter {

    private CardMingLiCeShi mCardMingLiCeShi;
    private CardSongVideo mCardSongVideo;
    public CardBottom mCardBottom;

    public MyCardAdapter(List data) {
        super(data);
        // Both new types reuse the common card layout, which supplies the card_root_view container
        // that the init methods fill.
        addItemType(54, R.layout.schedule_item_card_common);
        addItemType(55, R.layout.schedule_item_card_common);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CardInfo item) {
        // The type is the view type set on the CardInfo, for example 54 from
        // CardUtils.loadCardSongVideo.
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case 0:
                initTools(helper, item);
                break;
            case 4:
                initWeather(helper, item);
                break;
            case 38:
                initLuckday(helper, item);
                break;
            case 5:
                initBrithday(helper, item);
                break;
            case 2:
                initZodiac(helper, item);
                break;
            case 42:
                initHoliday(helper, item);
                break;
            case 3:
                initAstro(helper, item);
                break;
            case 15:
                initLottery(helper, item);
                break;
            case 100:
                initAdvert(helper, item);
                break;
            case -1:
                initBOTTOM(helper, item);
                break;
            case 8:
                initDailyEnglish(helper, item);
                break;
            case 34:
                initCeSuan(helper, item);
                break;
            case 30:
                initJoke(helper, item);
                break;
            case 32:
                initExchange(helper, item);
                break;
            case 37:
                initHotTools(helper, item);
                break;
            case 1:
                initSchdule(helper, item);
                break;
            case 7:
                initNote(helper, item);
                break;
            case 31:
                initXinshi(helper, item);
                break;
            case 16:
                initPeroid(helper, item);
                break;
            case 13:
                initNews(helper, item);
                break;
            case 10:
                initGasoline(helper, item);
                break;
            case 12:
                initMovie(helper, item);
                break;
            case 20:
                initTrainTicket(helper, item);
                break;
            case 43:
                initCarLimit(helper, item);
                break;
            case 33:
                initStatus(helper, item);
                break;
            case 9:
                initAccount(helper, item);
                break;
            case 11:
                initHistoryEvent(helper, item);
                break;
            case 14:
                initImage(helper, item);
                break;
            case 41:
                initZODIACHdx(helper, item);
                break;
            case 40:
                initZODIACYunShi(helper, item);
                break;
            case 39:
                initShiChenYiJi(helper, item);
                break;
            case 54:
                initSongVideo(helper, item);
                break;
            case 55:
                initMingLiCeShi(helper, item);
                break;

            // Any type without a case leaves the row just as it was inflated.
            default:
                break;
        }
    }

    private void initSongVideo(BaseViewHolder helper, final CardInfo item) {
        // Only the first bind creates the card and fills the container. Later binds find the field
        // set and change nothing, so each adapter makes the card and its request only once.
        if (mCardSongVideo == null) {
            mCardSongVideo = new CardSongVideo(mContext);
            ViewGroup card_root_view = helper.getView(R.id.card_root_view);
            // Clearing the container first leaves the new card as its only child.
            card_root_view.removeAllViews();
            card_root_view.addView(mCardSongVideo);
        }
    }

    private void initMingLiCeShi(BaseViewHolder helper, final CardInfo item) {
        if (mCardMingLiCeShi == null) {
            mCardMingLiCeShi = new CardMingLiCeShi(mContext);
            ViewGroup card_root_view = helper.getView(R.id.card_root_view);
            card_root_view.removeAllViews();
            card_root_view.addView(mCardMingLiCeShi);
        }
    }

    /**
     * This method is public, like mCardBottom, so other code can call it or reach the bottom card.
     * It keeps the same build-once rule and also sends the bottom card's click to SetActivity.
     */
    public void initBOTTOM(BaseViewHolder helper, final CardInfo item) {
        if (mCardBottom == null) {
            mCardBottom = new CardBottom(mContext);
            ViewGroup card_root_view = helper.getView(R.id.card_root_view);
            card_root_view.removeAllViews();
            card_root_view.addView(mCardBottom);
            mCardBottom.setOnClick(v -> {
                Tools.openActivity(mContext, SetActivity.class);
            });
        }
    }
}
