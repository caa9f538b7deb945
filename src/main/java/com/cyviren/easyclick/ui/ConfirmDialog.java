/*
 * Two-button confirmation dialog. The message must be set with setMessage before the first show,
 * since onCreate copies it into the text view once. Later calls do not change the shown text. Both
 * the cancel and OK buttons only dismiss the dialog.
 */
package com.cyviren.easyclick.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyviren.easyclick.R;

public class ConfirmDialog extends Dialog {
  private View     buttonLayout = null;
  private TextView messageText  = null;
  private String   message      = "";

  public ConfirmDialog(Context context) {
    super(context, R.style.EasyClickDialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_confirm);
    initViews();
  }

  public void setMessage(String message) {
    this.message = message;
  }

  private void initViews() {
    messageText = findViewById(R.id.textview_dialog);
    // Read only here, so setMessage has no visible effect after the dialog is created.
    messageText.setText(message);

    buttonLayout = findViewById(R.id.linearlayout_button);

    findViewById(R.id.button_cancel).setOnClickListener(new ConfirmCancelListener(this));
    findViewById(R.id.button_ok).setOnClickListener(new ConfirmOkListener(this));
  }
}
