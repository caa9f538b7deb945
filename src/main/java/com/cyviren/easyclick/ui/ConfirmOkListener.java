/*
 * OK button handler for ConfirmDialog; it only dismisses the dialog, with no other action taken.
 */
package com.cyviren.easyclick.ui;

import android.view.View;

class ConfirmOkListener implements View.OnClickListener {
  final ConfirmDialog dialog;

  ConfirmOkListener(ConfirmDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
  }
}
