package com.dravovo.mdroid.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.event.MDroidEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog-styled screen asking whether to watch a rewarded video. The answer is posted as
 * AdVideoEvent; the opener then loads the ad (loadRewardAd) and hears back through
 * onRewardAdLoad / onRewardAdLooked / onRewardAdClosed.
 */
public class AdVideoDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mdroid_activity_ad_video);
        setFinishOnTouchOutside(false);
        findViewById(R.id.tv_ok).setOnClickListener(v -> answer(true));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> answer(false));
    }

    private void answer(boolean agree) {
        EventBus.getDefault().post(new MDroidEvent.AdVideoEvent(agree));
        finish();
    }

    @Override
    public void onBackPressed() {
        answer(false);
    }
}
