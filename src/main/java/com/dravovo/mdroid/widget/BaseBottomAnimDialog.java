package com.dravovo.mdroid.widget;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dravovo.mdroid.R;

/**
 * Full-width dialog that slides in at the bottom of the anchor's window. The subclass gives the
 * layout (getLayoutId) and binds its views in initView, which runs inside this constructor.
 */
public abstract class BaseBottomAnimDialog extends Dialog {

    protected OnPopupWindowClickListener listener;

    public interface OnPopupWindowClickListener {
        void onPopupWindowItemClick(Object obj);
    }

    /**
     * @param cancelOutside whether a touch outside the panel closes it
     */
    public BaseBottomAnimDialog(View anchor, boolean cancelOutside) {
        super(anchor.getContext(), R.style.MDroidBottomDialog);
        View root = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(root);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(cancelOutside);
        initView(root);
    }

    public void setOnPopupWindowClickListener(OnPopupWindowClickListener l) {
        listener = l;
    }

    public abstract int getLayoutId();

    public abstract void initView(View root);
}
