/*
 * Full-screen dialog with five add buttons that slide in one after another when it opens and slide
 * out when it closes. show runs inputDialog, which hides the buttons, fades in the background,
 * rotates the close icon and has showItem reveal the buttons 50 ms apart. Every close path goes
 * through outputDialog: the close icon, a tap on the background, any key press, or picking a
 * button. outputDialog reverses the animations and dismisses after 400 ms. Picking a button first
 * passes a RemindType value to the registered listener.
 */
package com.lormelia.xcalendar.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravovo.mdroid.widget.MButton;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.xcalendar.R;

import java.util.List;

public class PublishDialog extends Dialog implements View.OnClickListener {

    /**
     * Used to load every animation resource.
     */
    private Context context;
    private LinearLayout btn_add_brithday;
    private LinearLayout btn_add_alarm;
    private LinearLayout btn_add_note;
    private LinearLayout btn_add_wallet;
    private MButton btn_add_todo;
    private LinearLayout rlMain;
    private ImageView iv_close;
    /**
     * Created in init without a Looper, so it runs the staggered steps on the thread that built
     * the dialog.
     */
    private Handler handler;

    public PublishDialog(Context context) {
        // The public constructor always applies R.style.dialogStyle.
        this(context, R.style.dialogStyle);
    }

    private PublishDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    private void init() {
        // The full-screen and translucent-status flags let the dialog's layout reach the top edge
        // of the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        handler = new Handler();
        setContentView(R.layout.popup_menu_dialog_publish);

        rlMain = findViewById(R.id.layout_main);
        btn_add_brithday = findViewById(R.id.btn_add_brithday);
        btn_add_alarm = findViewById(R.id.btn_add_alarm);
        btn_add_note = findViewById(R.id.btn_add_note);
        btn_add_wallet = findViewById(R.id.btn_add_wallet);
        btn_add_todo = findViewById(R.id.btn_add_todo);
        btn_add_brithday.setOnClickListener(this);
        btn_add_alarm.setOnClickListener(this);
        btn_add_note.setOnClickListener(this);
        btn_add_wallet.setOnClickListener(this);
        btn_add_todo.setOnClickListener(this);

        iv_close = findViewById(R.id.iv_close);
        // The close icon and a tap on the background both start the animated close rather than
        // dismissing at once.
        iv_close.setOnClickListener((view) -> PublishDialog.this.outputDialog());
        rlMain.setOnClickListener((view) -> PublishDialog.this.outputDialog());
    }

    private void inputDialog() {
        // The buttons start invisible, so each one appears only when its delayed step in showItem
        // runs.
        btn_add_brithday.setVisibility(View.INVISIBLE);
        btn_add_alarm.setVisibility(View.INVISIBLE);
        btn_add_note.setVisibility(View.INVISIBLE);
        btn_add_wallet.setVisibility(View.INVISIBLE);
        btn_add_todo.setVisibility(View.INVISIBLE);

        rlMain.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_fade_in));
        iv_close.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_rotate_right));

        showItem();
    }

    /**
     * 依次从底部推入各个按钮
     */
    private void showItem() {
        // This first animation runs while the button is still invisible; the button becomes
        // visible and animates again at 50 ms.
        btn_add_brithday.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_in));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_add_brithday.setVisibility(View.VISIBLE);
                btn_add_brithday.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_in));
            }
        }, 50L);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_add_alarm.setVisibility(View.VISIBLE);
                btn_add_alarm.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_in));
            }
        }, 100L);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_add_note.setVisibility(View.VISIBLE);
                btn_add_note.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_in));
            }
        }, 150L);
        // The last two reveals are posted through btn_add_todo instead of handler. Both run on the
        // UI thread, so the order still follows the delays: 50, 100, 150, 200 and 250 ms.
        btn_add_todo.postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_add_wallet.setVisibility(View.VISIBLE);
                btn_add_wallet.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_in));
            }
        }, 200L);
        btn_add_todo.postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_add_todo.setVisibility(View.VISIBLE);
                btn_add_todo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_in));
            }
        }, 250L);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key pressed while the dialog is showing, back included, is consumed and starts the
        // animated close; keys reach the default handling only when the dialog is not showing.
        if (isShowing()) {
            outputDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭Dialog
     */
    private void outputDialog() {
        rlMain.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_fade_out));
        iv_close.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_rotate_left));
        // Dismissal waits 400 ms, so the fade-out and the slide-outs, the last of which starts at
        // 250 ms, get time to play first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PublishDialog.this.dismiss();
            }
        }, 400L);
        // The first button is hidden at once, and its step is repeated at 50 ms.
        btn_add_brithday.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_out));
        btn_add_brithday.setVisibility(View.INVISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_add_brithday.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_out));
                btn_add_brithday.setVisibility(View.INVISIBLE);
            }
        }, 50L);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_add_alarm.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_out));
                btn_add_alarm.setVisibility(View.INVISIBLE);
            }
        }, 100L);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_add_note.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_out));
                btn_add_note.setVisibility(View.INVISIBLE);
            }
        }, 150L);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_add_wallet.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_out));
                btn_add_wallet.setVisibility(View.INVISIBLE);
            }
        }, 200L);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_add_todo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.publish_dialog_push_bottom_out));
                btn_add_todo.setVisibility(View.INVISIBLE);
            }
        }, 250L);
    }

    /**
     * Dialog进入界面
     */
    @Override
    public void show() {
        // super.show runs first, so the views are on screen before their animations start.
        super.show();
        inputDialog();
    }

    /**
     * Dialog 创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width and height are set to MATCH_PARENT so the dialog fills the whole window.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    /**
     * May be null; onClick then skips the callback but still closes the dialog.
     */
    protected OnPopupWindowClickListener listener;

    public interface OnPopupWindowClickListener {
        /**
         * Receives the int type boxed as an Object.
         */
        public void onPopupWindowItemClick(Object mRemindType);
    }

    public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // btn_add_wallet has no case, so clicking it passes -1 to the listener.
        int mRemindType = -1;
        switch (view.getId()) {
            case R.id.btn_add_alarm:
                mRemindType = RemindConstants.RemindType.Alarm.getType();
                break;
            case R.id.btn_add_brithday:
                mRemindType = RemindConstants.RemindType.Brithday.getType();
                break;
            case R.id.btn_add_note:
                mRemindType = RemindConstants.RemindType.Notes.getType();
                break;
            case R.id.btn_add_todo:
                mRemindType = RemindConstants.RemindType.Todo.getType();
                break;
        }
        if (listener != null) {
            listener.onPopupWindowItemClick(mRemindType);
        }
        // The close runs after the listener call, whether or not a listener is set.
        outputDialog();
    }


    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
    }
}
