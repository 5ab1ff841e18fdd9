/*
 * Alternative reminders tab built from fixed menu rows, where several rows show a count in their
 * subtitle and each row opens a screen. initView registers with EventBus and hides the alarm row
 * for one app channel; initData fills the counts from DbNotes, DbSchedule, DbRemember and
 * FestivalUtils. The RefreshCalendarEvent subscriber later rewrites those counts according to the
 * event's op code. Row clicks are bound by id through xUtils @Event and open list screens via
 * open() or start activities directly; a banner view holder maps banner positions to screens.
 */
package com.lormelia.xcalendar.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.banner.Banner;
import com.ms.banner.holder.BannerViewHolder;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.views.BannerLayout;
import com.dravovo.mdroid.widget.MItemView;
import com.lormelia.core.account.ui.AccountMainActivity;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.module.bless.BlessActivity;
import com.lormelia.core.module.period.PeriodActivity;
import com.lormelia.core.module.subscribe.FootballActivity;
import com.lormelia.core.module.work.attendance.AttendanceActivity;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.remind.db.DbNotes;
import com.lormelia.core.remind.db.DbRemember;
import com.lormelia.core.remind.db.DbSchedule;
import com.lormelia.core.ui.JustTimeActivity;
import com.lormelia.core.utils.FestivalUtils;
import com.lormelia.core.utils.PageUtils;
import com.lormelia.xcalendar.R;
import com.lormelia.xcalendar.widget.PublishDialog;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TabRemindFragment_back extends BaseFragment {

    @ViewInject(R.id.item_alarm)
    private MItemView item_alarm;
    @ViewInject(R.id.item_todo)
    private MItemView item_todo;
    @ViewInject(R.id.item_note)
    private MItemView item_note;
    @ViewInject(R.id.item_brithday)
    private MItemView item_brithday;
    @ViewInject(R.id.item_holiday)
    private MItemView item_holiday;

    @ViewInject(R.id.banner)
    private BannerLayout banner;
    @ViewInject(R.id.iv_banner)
    private ImageView iv_banner;

    @ViewInject(R.id.item_account)
    private MItemView item_account;
    @ViewInject(R.id.item_baoshi)
    private MItemView item_baoshi;
    @ViewInject(R.id.item_peroid)
    private MItemView item_peroid;
    @ViewInject(R.id.item_work)
    private MItemView item_work;
    @ViewInject(R.id.item_workschedule)
    private MItemView item_workschedule;

    @ViewInject(R.id.mBanner)
    Banner mBanner;

    private PublishDialog mPublishDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_remind_back;
    }

    @Override
    protected void initView() {
        // EventBus throws if the same subscriber is registered twice, so the check guards a
        // repeated initView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setActionBarTitle("提醒");
        String appChannel = MBaseAppData.APPCHANNEL;
        // The enum value is lowercased before equals, so only an app channel spelled exactly in
        // lowercase matches and hides the alarm row.
        String huaWeiChannel = MBaseConstants.UMENG_CHANNEL.huawei.getValue().toLowerCase();
        if (appChannel.equals(huaWeiChannel)) {
            item_alarm.setVisibility(View.GONE);
        }
        initMenuEvent();
    }

    @Override
    protected void initData() {
        // The holiday row shows the sum of both FestivalUtils counts; this value is not refreshed
        // by the event handler below.
        int count = FestivalUtils.get24SolarHoliday().size() + FestivalUtils.getFestivalSize(mContext);
        item_holiday.setSubTitleText(count + "");
        item_note.setSubTitleText(DbNotes.getCount() + "");
        item_todo.setSubTitleText(DbSchedule.getUnFinishedCount() + "");
        // Here the birthday count comes from getCountAll, while the event handler below uses
        // getCount(0).
        item_brithday.setSubTitleText(DbRemember.getCountAll() + "");
        initAdBanner();
    }

    private void initAdBanner() {
    }


    private void initMenuEvent() {
    }

    private void onPublishClick(View v) {
        // The dialog is built once and reused, so its item listener is attached only on the first
        // click.
        if (mPublishDialog == null) {
            mPublishDialog = new PublishDialog(getActivity());
            mPublishDialog.setOnPopupWindowClickListener(new PublishDialog.OnPopupWindowClickListener() {
                @Override
                public void onPopupWindowItemClick(Object itemObj) {
                    // The item object is unboxed to an int: -1 opens the add-wallet screen, and
                    // any other value is a reminder type opened with the current date.
                    int type = (int) itemObj;
                    if (type == -1) {//钱包
                        PageUtils.goToAddWallet(mContext);
                    } else {
                        PageUtils.goToAddRemind(mContext, type, new Date());
                    }
                }
            });
        }
        mPublishDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshRememberCountEvent(CommonEvent.RefreshCalendarEvent event) {
        // Op 0 is ignored, -1 sets the three counts to zero without a query, -2 requeries all
        // three, and any other op refreshes only the row matching the event type.
        if (event.getOp() == 0) return;
        if (event.getOp() == -1) {//清空
            item_note.setSubTitleText("0");
            item_todo.setSubTitleText("0");
            item_brithday.setSubTitleText("0");
        } else if (event.getOp() == -2) {
            item_note.setSubTitleText(DbNotes.getCount() + "");
            item_todo.setSubTitleText(DbSchedule.getUnFinishedCount() + "");//未完成的记录
            item_brithday.setSubTitleText(DbRemember.getCount(0) + "");
        } else {
            if (event.getType() == RemindConstants.RemindType.Notes.getType()) {
                item_note.setSubTitleText(DbNotes.getCount() + "");
            } else if (event.getType() == RemindConstants.RemindType.Todo.getType()) {
                item_todo.setSubTitleText(DbSchedule.getUnFinishedCount() + "");
            } else if (event.getType() == RemindConstants.RemindType.Brithday.getType()) {
                item_brithday.setSubTitleText(DbRemember.getCount(0) + "");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Event(R.id.item_holiday)
    private void onHolidayClick(View v) {
        open(RemindConstants.RemindType.Holiday.getType());
    }

    @Event(R.id.item_todo)
    private void onTodoClick(View v) {
        open(RemindConstants.RemindType.Todo.getType());
    }

    @Event(R.id.item_note)
    private void onNotesClick(View v) {
        open(RemindConstants.RemindType.Notes.getType());
    }

    @Event(R.id.item_alarm)
    private void onAlarmClick(View v) {
        open(RemindConstants.RemindType.Alarm.getType());
    }

    @Event(R.id.item_baoshi)
    private void onJustHourClick(View v) {
        Tools.openActivity(mContext, JustTimeActivity.class);
    }

    @Event(R.id.item_brithday)
    private void onBrithdayClick(View v) {
        open(RemindConstants.RemindType.Brithday.getType());
    }

    @Event(R.id.item_account)
    private void onAccountClick(View v) {
        Tools.openActivity(mContext, AccountMainActivity.class);
    }

    @Event(R.id.item_work)
    private void onWorkClick(View v) {
        Tools.openActivity(mContext, AttendanceActivity.class);
    }

    @Event(R.id.item_peroid)
    private void onPeroidClick(View v) {
        Tools.openActivity(mContext, PeriodActivity.class);
    }

    @Event(R.id.item_subscribe)
    private void onSubscribeClick(View v) {
        Tools.openActivity(mContext, FootballActivity.class);
    }

    private void open(int remindType) {
        PageUtils.goToRemindLList(mContext, remindType);
    }


    /**
     * Inner class, so the click handlers can use the fragment's mContext and open().
     */
    public class CommonBannerViewHolder implements BannerViewHolder<Integer> {

        private ImageView image1;
        private ImageView image2;
        private TextView mPosition;
        private LinearLayout ll;

        @Override
        public View createView(Context context) {
            // image1 is kept from createView because onBind relies on it, which means onBind must
            // run after createView on the same holder.
            View view = LayoutInflater.from(context).inflate(R.layout.mdroid_banner_item, null);
            image1 = view.findViewById(R.id.image1);
            return view;
        }

        @Override
        public void onBind(Context context, final int position, Integer data) {
            // data is a drawable resource id used as the banner image.
            image1.setImageResource(data);

            image1.setOnClickListener((v) -> {
                if (position == 0) {//记账
                    Tools.openActivity(mContext, AccountMainActivity.class);
                } else if (position == 1) {//祝福
                    Tools.openActivity(mContext, BlessActivity.class);
                } else if (position == 2) {//待办
                    open(RemindConstants.RemindType.Todo.getType());
                }
            });
        }
    }
}
