/*
 * Dialog that offers to download and install a speech component and then shows progress.
 * startInstall needs a running service with an install manager; otherwise it returns without
 * changing the dialog. It hides the skip and install buttons and queues the download from the
 * component URL that SpeechUtility reports. It then attaches a progress listener, a cancel button
 * and an install callback that re-initializes the text-to-speech engine.
 */
package com.cyviren.easyclick.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.speech.SpeechUtility;
import com.cyviren.easyclick.R;
import com.cyviren.vdrivo.VDrivoService;
import com.cyviren.vdrivo.d.AppDownload;

public class IflytekInstallDialog extends Dialog {
  private View        buttonLayout = null;
  private View        cancelButton = null;
  TextView     messageText  = null;

  public IflytekInstallDialog(Context context) {
    super(context, R.style.EasyClickDialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_install_iflytek);
    initViews();
  }

  private void initViews() {
    messageText = findViewById(R.id.textview_dialog);
    buttonLayout = findViewById(R.id.linearlayout_button);
    cancelButton = findViewById(R.id.button_cancel);

    findViewById(R.id.button_skip).setOnClickListener(new IflytekSkipListener(this));
    findViewById(R.id.button_install).setOnClickListener(new IflytekInstallButtonListener(this));
  }

  /**
   * Must run after onCreate, since it uses the views found there; unlike the app update dialog, it
   * never creates its own install manager.
   */
  final void startInstall() {
    VDrivoService service = VDrivoService.getInstance();
    if (service == null || service.getInstallManager() == null) {
      return;
    }

    buttonLayout.setVisibility(View.GONE);
    cancelButton.setVisibility(View.VISIBLE);
    messageText.setText(getContext().getString(R.string.dialog_installing_iflytek_title) + "0%");

    String url = SpeechUtility.getUtility(getContext()).getComponentUrl();
    AppDownload task = service.getInstallManager().addDownload(
        getContext().getString(R.string.iflytek_app_name),
        getContext().getString(R.string.iflytek_apk_name), url);
    // With no task the dialog closes without starting anything.
    if (task == null) {
      dismiss();
      return;
    }
    task.setListener(new IflytekInstallListener(this));

    cancelButton.setOnClickListener(new IflytekCancelListener(this, task));
    // No dismiss listener is attached here, so dismissing the dialog by other means does not
    // cancel the task.
    task.start(new IflytekComponentListener(this));
  }
}
