/*
 * Cancel button handler for ConfirmDialog; it only dismisses the dialog, exactly as the OK handler
 * does.
 */
package com.cyviren.easyclick.ui;

import android.view.View;

class ConfirmCancelListener implements View.OnClickListener {
  final ConfirmDialog dialog;

  ConfirmCancelListener(ConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
  }
}
