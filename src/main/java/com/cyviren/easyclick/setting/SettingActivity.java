/*
 * Shows four preference rows and handles taps on all of them in one click handler. Two rows are
 * on/off switches. Each reads its state from the default shared preferences at startup, keeps it
 * in a boolean field and mirrors it with a check icon. Each tap flips the field, swaps the icon
 * and writes the new value back. The other two rows open the FM transmitter screen and the about
 * screen. initViews must run after setContentView, because every init method looks up its row by
 * id.
 */
package com.cyviren.easyclick.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyviren.easyclick.R;
import com.cyviren.easyclick.ui.BaseActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Whether the keep-screen-on preference is enabled
   */
  private boolean keepScreenOn = false;
  /**
   * Mirror of the app_auto_start preference; it is loaded in initAutoStartOption and flipped on
   * each tap of its row.
   */
  private boolean autoStart    = false;

  /**
   * Check icons, assigned in the init methods; onClick relies on initViews having run.
   */
  private ImageView keepScreenCheck = null;
  private ImageView autoStartCheck  = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_setting);
    this.initViews();
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.btn_action_bar_back) {
      finish();
    } else if (id == R.id.prefKeepScreenOn) {
      // The field is flipped first, and then the icon and stored value are set from it, so both
      // match the field after each tap.
      keepScreenOn = !keepScreenOn;
      if (keepScreenOn) {
        keepScreenCheck.setImageResource(R.drawable.btn_check);
      } else {
        keepScreenCheck.setImageResource(R.drawable.btn_uncheck);
      }

      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
      SharedPreferences.Editor editor = pref.edit();
      editor.putBoolean("keep_screen_on", keepScreenOn);
      // commit writes synchronously before the handler returns; the key must match the one read in
      // initKeepScreenOption.
      editor.commit();
    } else if (id == R.id.prefAutoStart) {
      autoStart = !autoStart;
      if (autoStart) {
        autoStartCheck.setImageResource(R.drawable.btn_check);
      } else {
        autoStartCheck.setImageResource(R.drawable.btn_uncheck);
      }

      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
      SharedPreferences.Editor editor = pref.edit();
      editor.putBoolean("app_auto_start", autoStart);
      // Same synchronous write under app_auto_start, the key that initAutoStartOption reads back.
      editor.commit();
    } else if (id == R.id.prefFMTransmitter) {
      // The transmitter screen sends nothing to a device unless the service exists when it opens.
      startActivityOf(FmTransmitterActivity.class);
    } else if (id == R.id.prefAbout) {
      startActivityOf(AboutActivity.class);
    }
  }

  @Override
  protected void initViews() {
    super.initViews();

    setActionBarTitle(R.string.title_action_bar_setting);
    initKeepScreenOption();
    initAutoStartOption();
    initFmTransmitterOption();
    initAboutOption();
  }

  private void initKeepScreenOption() {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    // A missing key reads as off, so a fresh install shows the unchecked icon.
    keepScreenOn = pref.getBoolean("keep_screen_on", false);

    View keepScreen = findViewById(R.id.prefKeepScreenOn);
    keepScreen.setOnClickListener(this);

    // Every row uses the same child ids, so the icon, title and action views are looked up inside
    // the row rather than in the whole activity.
    ImageView iconView = keepScreen.findViewById(R.id.prefIcon);
    iconView.setImageResource(R.drawable.icon_setting_keep_screen_on);
    TextView titleView = keepScreen.findViewById(R.id.prefTitle);
    titleView.setText(R.string.title_setting_keep_screen_on_title);
    keepScreenCheck = keepScreen.findViewById(R.id.prefActionButton);
    if (keepScreenOn) {
      keepScreenCheck.setImageResource(R.drawable.btn_check);
    } else {
      keepScreenCheck.setImageResource(R.drawable.btn_uncheck);
    }
  }

  private void initAutoStartOption() {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    autoStart = pref.getBoolean("app_auto_start", false);

    View autoStartView = findViewById(R.id.prefAutoStart);
    autoStartView.setOnClickListener(this);

    ImageView iconView = autoStartView.findViewById(R.id.prefIcon);
    iconView.setImageResource(R.drawable.icon_setting_auto_start);
    TextView titleView = autoStartView.findViewById(R.id.prefTitle);
    titleView.setText(R.string.title_setting_auto_start_when_bluetooth_connected_title);
    TextView infoView = autoStartView.findViewById(R.id.prefInfo);
    infoView.setText(R.string.title_setting_auto_start_when_bluetooth_connected_info);
    autoStartCheck = autoStartView.findViewById(R.id.prefActionButton);
    if (autoStart) {
      autoStartCheck.setImageResource(R.drawable.btn_check);
    } else {
      autoStartCheck.setImageResource(R.drawable.btn_uncheck);
    }
    // Only this row sets an info text, so only this row makes prefInfo visible.
    autoStartView.findViewById(R.id.prefInfo).setVisibility(View.VISIBLE);
  }

  private void initFmTransmitterOption() {
    View fmTransmitterView = findViewById(R.id.prefFMTransmitter);
    fmTransmitterView.setOnClickListener(this);

    ImageView iconView = fmTransmitterView.findViewById(R.id.prefIcon);
    iconView.setImageResource(R.drawable.icon_setting_fm_transmitter);
    TextView titleView = fmTransmitterView.findViewById(R.id.prefTitle);
    titleView.setText(R.string.title_setting_fm_transmitter_title);
  }

  private void initAboutOption() {
    View aboutEasyClick = findViewById(R.id.prefAbout);
    aboutEasyClick.setOnClickListener(this);

    ImageView iconView = aboutEasyClick.findViewById(R.id.prefIcon);
    iconView.setImageResource(R.drawable.icon_setting_about);
    TextView titleView = aboutEasyClick.findViewById(R.id.prefTitle);
    titleView.setText(R.string.title_setting_about_title);
  }

  /**
   * The explicit intent names the target class inside this app's package.
   */
  private void startActivityOf(Class<?> clazz) {
    Intent intent = new Intent();
    intent.setClass(this, clazz);
    startActivity(intent);
  }
}
