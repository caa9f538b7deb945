/*
 * Shows speech component download progress as the title plus a percentage, so 42 shows the title
 * then "42%". It closes the install dialog when the download finishes or is cancelled.
 */
package com.cyviren.easyclick.ui;

import com.cyviren.easyclick.R;
import com.cyviren.vdrivo.d.DownloadListener;

class IflytekInstallListener implements DownloadListener {
  final IflytekInstallDialog dialog;

  IflytekInstallListener(IflytekInstallDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onProgress(int progress) {
    this.dialog.messageText.setText(dialog.getContext().getString(
        R.string.dialog_installing_iflytek_title)
        + progress + "%");
  }

  @Override
  public void onDownloadDone() {
    this.dialog.messageText.setText(dialog.getContext().getString(
        R.string.dialog_installing_iflytek_title)
        + "100%");
    dialog.dismiss();
  }

  @Override
  public void onCancelled() {
    dialog.dismiss();
  }
}
