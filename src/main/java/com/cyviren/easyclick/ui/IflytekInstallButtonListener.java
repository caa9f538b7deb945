/*
 * Click handler whose onClick forwards every tap to the install dialog's startInstall; it holds
 * only that dialog.
 */
package com.cyviren.easyclick.ui;

import android.view.View;

class IflytekInstallButtonListener implements View.OnClickListener {
  final IflytekInstallDialog dialog;

  IflytekInstallButtonListener(IflytekInstallDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.startInstall();
  }
}
