package com.dravovo.mdroid.widget.swipeback.imid;

import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity that finishes when the user drags from the left edge past a third of the screen width.
 * The content follows the finger while dragging. Screens that need the edge (MainActivity with its
 * drawer) turn it off with setEnableSwipe(false).
 */
public class SwipeBackActivity extends AppCompatActivity {

    private boolean mEnableSwipe = true;
    private boolean mSwiping;
    private float mDownX, mDownY;

    public void setEnableSwipe(boolean enable) {
        mEnableSwipe = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mEnableSwipe) return super.dispatchTouchEvent(ev);
        View content = findViewById(android.R.id.content);
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Only a touch that starts within 20dp of the left edge can swipe back.
                mSwiping = mDownX < 20 * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwiping) content.setTranslationX(Math.max(0, dx));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    content.setTranslationX(0);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > content.getWidth() / 3f
                            && Math.abs(ev.getY() - mDownY) < dx) {
                        finish();
                        return true;
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
