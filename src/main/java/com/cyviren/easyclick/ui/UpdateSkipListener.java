package com.cyviren.easyclick.ui;

import android.view.View;

class UpdateSkipListener implements View.OnClickListener {
  final AppUpdateDialog dialog;

  UpdateSkipListener(AppUpdateDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    // Only closes; the skipped version is not stored.
    dialog.dismiss();
  }
}
