package com.lormelia.core.adapter;

import android.content.Context;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.TimeUtils;
import com.dravovo.mdroid.tools.ViewHolder;
import com.lormelia.core.R;
import com.lormelia.core.model.NoteInfo;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.utils.PageUtils;

/**
 * Note rows: the title (else the text) and when it was written, the time of day in the calendar
 * card (isCard), the date in the remind tab. A tap opens the note list.
 */
public class CardNoteAdapter extends CommonListAdapter<NoteInfo> {

    public boolean isCard = true;

    public CardNoteAdapter(Context context) {
        super(context);
        mLayoutId = R.layout.core_card_list_item;
    }

    @Override
    public void getCommonView(ViewHolder holder, NoteInfo item, int position) {
        holder.setText(R.id.tv_item_title, item.title == null || item.title.equals("") ? item.content : item.title);
        holder.setText(R.id.tv_item_time, TimeUtils.formatDate(item.date, isCard ? "HH:mm" : "MM月dd日"));
        holder.getConvertView().setOnClickListener(v ->
                PageUtils.goToRemindLList(mContext, RemindConstants.RemindType.Notes.getType()));
    }
}
