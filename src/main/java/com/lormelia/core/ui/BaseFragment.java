package com.lormelia.core.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.R;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.widget.AlertDialog;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

/**
 * Fragment base: inflates getLayoutId(), injects the xUtils @ViewInject/@Event members, registers
 * on EventBus, then runs initView() and initData(). The title-bar helpers work on the
 * mdroid_title_bar ids inside the fragment's own layout.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected View mRootView;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        x.view().inject(this, mRootView);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setStatusBar();
        initView();
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus refuses a subscriber class without any @Subscribe method; this one keeps every
     * fragment registrable. A FinishEvent naming the host activity closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(MDroidEvent.FinishEvent evt) {
        if (getActivity() != null && evt.getClsName().equals(getActivity().getClass().getName())) {
            getActivity().finish();
        }
    }

    protected <T extends View> T getViewById(int id) {
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }

    /**
     * Paints the fragment's title bar in the current theme colour and keeps it below the status
     * bar. Safe before the view exists.
     */
    public void setStatusBar() {
        View toolbar = getViewById(R.id.toolbar);
        if (toolbar != null && getActivity() != null) {
            toolbar.setBackgroundColor(MBaseAppData.getThemeColor());
            ImmersionBar.with(this).titleBar(toolbar).init();
        }
    }

    public void setActionBarTitle(String title) {
        TextView tv = getViewById(R.id.actionbar_title);
        tv.setText(title);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * A back arrow that acts as the host activity's back key.
     */
    public void showLeftIcon() {
        ImageView iv = getViewById(R.id.title_imgv_left_icon);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }

    public void showLeftButton(int imgId, View.OnClickListener clickListener) {
        ImageView iv = getViewById(R.id.title_imgv_left_icon);
        iv.setImageResource(imgId);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(clickListener);
    }

    public void showRightButton(int imgId, View.OnClickListener clickListener) {
        ImageView iv = getViewById(R.id.title_imgv_right_icon);
        iv.setImageResource(imgId);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(clickListener);
    }

    /**
     * As in MBaseActivity: okBtn is the negative button, cancleBtn the positive one, and the one
     * callback tells them apart by which.
     */
    protected void showAlertDialog(String msg, String okBtn, String cancleBtn, DialogInterface.OnClickListener clickcallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setNegativeButton(okBtn == null || okBtn.equals("") ? "确定" : okBtn, clickcallback);
        builder.setPositiveButton(cancleBtn == null || cancleBtn.equals("") ? "取消" : cancleBtn, clickcallback);
        builder.create().show();
    }
}
