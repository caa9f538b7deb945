/*
 * Click handler whose onClick passes every tap to the update dialog's startDownload; it keeps no
 * other state.
 */
package com.cyviren.easyclick.ui;

import android.view.View;

class UpdateInstallButtonListener implements View.OnClickListener {
  final AppUpdateDialog dialog;

  UpdateInstallButtonListener(AppUpdateDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.startDownload();
  }
}
