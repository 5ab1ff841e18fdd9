/*
 * Base class for ListView adapters. A subclass sets the row layout with setLayoutId and binds each
 * row in getCommonView. The data methods change mList and always call notifyDataSetChanged
 * afterwards. getView inflates mLayoutId for a new row or reuses a recycled one, so the layout id
 * must be set before the list is first drawn. The adapter also offers an alert dialog and a
 * loading dialog for subclasses.
 */
package com.dravovo.mdroid.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravovo.mdroid.tools.ViewHolder;
import com.dravovo.mdroid.widget.AlertDialog;
import com.dravovo.mdroid.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List adapter over mList: each row inflates mLayoutId into a ViewHolder and is bound by
 * getCommonView.
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected int mLayoutId;
    /**
     * Never null: both setList overloads replace a null argument with an empty list.
     */
    protected List<T> mList = new ArrayList<>();
    protected OnAdapterItemClickListener CallBackClickListener;
    private Dialog mLoadingDialog;

    public interface OnAdapterItemClickListener {
        void onItemClick(int position, Object item);
    }

    public CommonListAdapter(Context context) {
        mContext = context;
    }

    public abstract void getCommonView(ViewHolder holder, T item, int position);

    public void setOnItemClickListener(OnAdapterItemClickListener l) {
        CallBackClickListener = l;
    }

    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    public void setList(List<T> list) {
        // The caller's list is kept by reference, so the caller's own later changes show after the
        // next notify.
        mList = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setList(T[] array) {
        // The array is copied into an ArrayList because Arrays.asList is fixed-size, and addItem
        // or remove would otherwise throw UnsupportedOperationException.
        mList = array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public void addItem(T item) {
        mList.add(item);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // Removes only the first element equal to item; if there is none, nothing changes but the
        // list is still refreshed.
        mList.remove(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // An out-of-range position is ignored: remove(5) on a 3-item list changes nothing and
        // still notifies.
        if (position >= 0 && position < mList.size()) {
            mList.remove(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated against parent without being attached, so its layout params
            // resolve and the ListView adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            // A recycled row carries its holder as the view tag, and this cast expects that tag to
            // be a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        getCommonView(holder, getItem(position), position);
        return convertView;
    }

    /** Title 提示; okBtn is the negative button, cancelBtn the positive one, as in MBaseActivity. */
    protected void showAlertDialog(String msg, String okBtn, String cancelBtn, DialogInterface.OnClickListener l) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage(msg);
        // A null or empty label falls back to 确定 or 取消, and a single listener serves both buttons.
        builder.setNegativeButton(okBtn == null || okBtn.equals("") ? "确定" : okBtn, l);
        builder.setPositiveButton(cancelBtn == null || cancelBtn.equals("") ? "取消" : cancelBtn, l);
        builder.create().show();
    }

    protected void showLoadingDialog(String msg) {
        // A new dialog is built only when none is showing; while one is visible it is shown again
        // with its old message, so a second call with "B" still shows "A".
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            mLoadingDialog = LoadingDialog.createLoadingDialog(mContext, msg);
        }
        mLoadingDialog.show();
    }

    protected void closeLoadingDialog() {
        // Any exception from dismiss is printed and swallowed, so closing never breaks the caller.
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
