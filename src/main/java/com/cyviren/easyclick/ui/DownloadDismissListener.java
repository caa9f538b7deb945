/*
 * Cancels the update download whenever its dialog is dismissed, whether by the cancel button, a
 * finished download or a cancellation.
 */
package com.cyviren.easyclick.ui;

import android.content.DialogInterface;

import com.cyviren.vdrivo.d.AppDownload;

class DownloadDismissListener implements DialogInterface.OnDismissListener {
  final AppUpdateDialog dialog;
  private final AppDownload   task;

  DownloadDismissListener(AppUpdateDialog dialog, AppDownload task) {
    this.dialog = dialog;
    this.task = task;
  }

  @Override
  public void onDismiss(DialogInterface dialogInterface) {
    task.cancel();
  }
}
