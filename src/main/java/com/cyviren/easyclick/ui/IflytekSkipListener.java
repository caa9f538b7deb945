/*
 * Click handler that only dismisses the install dialog it holds; unlike the cancel listener, it
 * cancels no download task.
 */
package com.cyviren.easyclick.ui;

import android.view.View;

class IflytekSkipListener implements View.OnClickListener {
  final IflytekInstallDialog dialog;

  IflytekSkipListener(IflytekInstallDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
  }
}
