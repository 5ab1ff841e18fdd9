/*
 * Shows a portrait-only red packet prompt that puts a promotional text on the system clipboard as
 * soon as it is created. The user can then launch another app by package name or close the page.
 * The date of the last successful launch is kept in preferences, so a second tap on the same day
 * does nothing.
 */
package com.lormelia.xcalendar.ui.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.tools.MToast;
import com.dravovo.mdroid.tools.PrefsUtil;
import com.dravovo.mdroid.tools.TimeUtils;
import com.lormelia.xcalendar.R;

public class HongbaoActivity extends Activity {

    /**
     * Set in onCreate when the stored date is today; gotoZfb then returns at once.
     */
    private boolean isToday = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_hongbao);

        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setText("快来领取支付宝跨年红包！1月1日起还有机会额外获得专享红包哦！复制此消息，打开最新版支付宝就能领取！pdQVVP14Az");

        TextView vMsg = findViewById(R.id.tv_msg);

        // An empty stored string means no launch has been recorded, so the today check is skipped.
        String lastTime = PrefsUtil.getString("pref_zfb_hongbao_time");
        if(!lastTime.equals("")){
            if(TimeUtils.isToday(TimeUtils.getDate(lastTime))){
                isToday = true;
                vMsg.setText("今日已领，明天再来!");
            }
        }
        findViewById(R.id.btn_kai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoZfb();
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * When isToday is set, this returns without calling finish, so the page stays open with its
     * message. If the package is missing, getLaunchIntentForPackage gives null and startActivity
     * throws. The catch then shows the not-installed toast and saves no date. finish runs after
     * both a launch and a failure.
     */
    private void gotoZfb(){
        if(isToday){
            return;
        }
        try {
            PackageManager packageManager = getPackageManager();
            Intent intent = new Intent();
            intent = packageManager.getLaunchIntentForPackage("com.eg.android.AlipayGphone");
            startActivity(intent);
            PrefsUtil.setString("pref_zfb_hongbao_time", TimeUtils.getDate());
        } catch (Exception e) {
            MToast.showShort(this, "您还未安装支付宝");
        }
        finish();
    }
}
