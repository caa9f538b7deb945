/*
 * Shows download progress in the update dialog as the title plus a percentage, so 42 shows the
 * title then "42%". It closes the dialog when the download finishes or is cancelled.
 */
package com.cyviren.easyclick.ui;

import com.cyviren.easyclick.R;
import com.cyviren.vdrivo.d.DownloadListener;

class AppUpdateListener implements DownloadListener {
  final AppUpdateDialog dialog;

  AppUpdateListener(AppUpdateDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onProgress(int progress) {
    this.dialog.messageText.setText(dialog.getContext().getString(R.string.dialog_app_updating_title)
        + progress + "%");
  }

  @Override
  public void onDownloadDone() {
    this.dialog.messageText.setText(dialog.getContext().getString(R.string.dialog_app_updating_title)
        + "100%");
    dialog.dismiss();
  }

  @Override
  public void onCancelled() {
    dialog.dismiss();
  }
}
