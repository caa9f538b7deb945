/*
 * Full-screen, very dim screen that can show over the lock screen. The static resumed flag is set
 * in onResume and cleared in onStop, and isScreenResumed exposes it to other code. Because the
 * flag is static, all instances share it. On each resume the brightness is lowered again and, on
 * newer platform versions, the navigation bar is hidden.
 */
package com.cyviren.easyclick.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyviren.easyclick.R;
import com.cyviren.log.Logger;
import com.cyviren.vdrivo.KeyEventActivity;

public class PowerSaveActivity extends KeyEventActivity {

  private static boolean resumed = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Logger.debug("PowerSaveScreenActivity", "onCreate");

    // Window features must be requested before setContentView, or the platform throws.
    configureWindow();
    setContentView(R.layout.activity_power_save);
    findViewById(R.id.view_content).setOnClickListener(new PowerSaveContentClickListener(this));
  }

  @Override
  protected void onResume() {
    super.onResume();

    Logger.debug("PowerSaveScreenActivity", "onResume");

    setMinBrightness();
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
      hideSystemUi();
    }

    resumed = true;
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Cleared in onStop rather than onPause, so the flag stays true while the activity is paused
    // but still visible.
    resumed = false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  public static boolean isScreenResumed() {
    return resumed;
  }

  private void configureWindow() {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
  }

  /**
   * Dims the screen to a very low brightness.
   */
  private void setMinBrightness() {
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    // 0.01 on the 0 to 1 scale overrides the system brightness for this window only.
    layoutParams.screenBrightness = 0.01f;
    getWindow().setAttributes(layoutParams);
  }

  @SuppressLint({ "NewApi", "InlinedApi" })
  private void hideSystemUi() {
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
  }

}
