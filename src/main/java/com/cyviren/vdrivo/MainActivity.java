/*
 * Sets no layout of its own; because it finishes right after the two start calls, Back from the
 * settings screen does not return here.
 */
package com.cyviren.vdrivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyviren.easyclick.setting.SettingActivity;

/**
 * Launcher: starts the service, opens the settings screen and finishes.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Repeated launches call this again; Android keeps a single service instance and only
        // delivers another start to it.
        startService(new Intent(this, VDrivoService.class));
        startActivity(new Intent(this, SettingActivity.class));
        finish();
    }
}
