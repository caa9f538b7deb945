/*
 * Cancel button for the speech component download: it cancels the task first and then closes the
 * dialog.
 */
package com.cyviren.easyclick.ui;

import android.view.View;

import com.cyviren.vdrivo.d.AppDownload;

class IflytekCancelListener implements View.OnClickListener {
  final IflytekInstallDialog dialog;
  private final AppDownload        task;

  IflytekCancelListener(IflytekInstallDialog dialog, AppDownload task) {
    this.dialog = dialog;
    this.task = task;
  }

  @Override
  public void onClick(View view) {
    task.cancel();
    dialog.dismiss();
  }
}
