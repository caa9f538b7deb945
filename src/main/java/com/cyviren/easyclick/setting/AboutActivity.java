/*
 * Shows the app's version name, the connected module's device name and an update-check button on
 * the about screen. The version comes from the package manager and the device name from the
 * running service's app module. When the service or module is missing, the device text keeps
 * whatever the layout sets. A package lookup failure is only logged, and the update button is
 * still wired.
 */
package com.cyviren.easyclick.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.cyviren.easyclick.R;
import com.cyviren.easyclick.ui.BaseActivity;
import com.cyviren.log.Logger;
import com.cyviren.vdrivo.VDrivoService;

public class AboutActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);
    this.initViews();
  }

  @Override
  protected void initViews() {
    super.initViews();

    setActionBarTitle(R.string.title_action_bar_about);

    try {
      // Looks up this app's own package, so the NameNotFoundException branch covers only an
      // unexpected failure.
      PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      String versionName = packageInfo.versionName;
      ((TextView) findViewById(R.id.appVersionText)).setText(versionName);
      VDrivoService service = VDrivoService.getInstance();
      if (service != null && service.getAppModule() != null) {
        TextView view = findViewById(R.id.deviceVersionText);
        String deviceName = service.getAppModule().getDeviceName();
        // An empty device name is shown as "--" so that the field is never blank.
        view.setText(deviceName.isEmpty() ? "--" : deviceName);
      }
    } catch (PackageManager.NameNotFoundException e) {
      Logger.error("AboutActivity", Log.getStackTraceString(e));
    }

    findViewById(R.id.button_check_update).setOnClickListener(new UpdateCheckListener(this));
  }
}
