/*
 * Cancel button for the app update download: it cancels the task and then closes the dialog.
 */
package com.cyviren.easyclick.ui;

import android.view.View;

import com.cyviren.vdrivo.d.AppDownload;

class UpdateCancelListener implements View.OnClickListener {
  final AppUpdateDialog dialog;
  private final AppDownload   task;

  UpdateCancelListener(AppUpdateDialog dialog, AppDownload task) {
    this.dialog = dialog;
    this.task = task;
  }

  @Override
  public void onClick(View view) {
    task.cancel();
    dialog.dismiss();
  }
}
