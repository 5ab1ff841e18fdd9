/*
 * Acts as an entry point that immediately opens SplashActivity and finishes, so it shows no
 * content of its own.
 */
package com.lormelia.xcalendar.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravovo.mdroid.tools.Tools;

public class SchemeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tools.openActivity(this, SplashActivity.class);
        this.finish();
    }
}
