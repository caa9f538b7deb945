package com.cyviren.easyclick.setting;

import com.cyviren.easyclick.ui.AppUpdateDialog;
import com.cyviren.vdrivo.d.UpdateInfo;

/**
 * Shows the update dialog when a newer version was found (status 1); otherwise does nothing.
 */
class UpdateResultRunnable implements Runnable {
  final AboutActivity activity;
  private final UpdateInfo info;

  UpdateResultRunnable(AboutActivity activity, UpdateInfo info) {
    this.activity = activity;
    this.info = info;
  }

  @Override
  public void run() {
    if (info.getStatus() == 1) {
      AppUpdateDialog dialog = new AppUpdateDialog(activity);
      dialog.setUpdateInfo(info);
      dialog.show();
    }
  }
}
