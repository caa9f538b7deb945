/*
 * Non-cancelable dialog that offers an app update and then shows download progress. setUpdateInfo
 * must be called before the dialog is first shown, because onCreate builds the message from the
 * update's version. startDownload swaps the skip and install buttons for a cancel button and
 * queues the download with an install manager. It then attaches three handlers to the task:
 * progress updates the text, the cancel button stops the task and closes the dialog, and any
 * dismissal cancels the task.
 */
package com.cyviren.easyclick.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyviren.easyclick.R;
import com.cyviren.log.FileUtil;
import com.cyviren.vdrivo.VDrivoService;
import com.cyviren.vdrivo.d.AppDownload;
import com.cyviren.vdrivo.d.InstallManager;
import com.cyviren.vdrivo.d.UpdateInfo;

import java.io.File;

public class AppUpdateDialog extends Dialog {
  private View        buttonLayout = null;
  private View        cancelButton = null;
  TextView     messageText  = null;
  private UpdateInfo  updateInfo   = null;
  @SuppressWarnings("unused")
  private boolean     started      = false;

  public AppUpdateDialog(Context context) {
    super(context, R.style.EasyClickDialog);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_app_update);
    // The back key and taps outside the dialog do not close it.
    setCancelable(false);
    initViews();
  }

  public void setUpdateInfo(UpdateInfo updateInfo) {
    this.updateInfo = updateInfo;
  }

  private void initViews() {
    messageText = findViewById(R.id.textview_dialog);
    messageText.setText(getContext().getString(R.string.dialog_app_has_update_title) + updateInfo.getVersion());

    buttonLayout = findViewById(R.id.linearlayout_button);
    cancelButton = findViewById(R.id.button_cancel);

    findViewById(R.id.button_skip).setOnClickListener(new UpdateSkipListener(this));
    findViewById(R.id.button_install).setOnClickListener(new UpdateInstallButtonListener(this));
  }

  /**
   * Must run after onCreate, since it uses the views found there.
   */
  public void startDownload() {
    buttonLayout.setVisibility(View.GONE);
    cancelButton.setVisibility(View.VISIBLE);
    messageText.setText(getContext().getString(R.string.dialog_app_updating_title) + "0%");

    String appPath = getContext().getString(R.string.app_dir) + "/" + getContext().getString(R.string.download_dir);
    String appFileName = getContext().getString(R.string.app_update_file_name);
    File appFile = FileUtil.getExternalFile(appPath + "/" + appFileName + ".apk");
    // Removes any file left at the download target before a new download is queued.
    if (appFile != null && appFile.exists()) {
      appFile.delete();
    }

    InstallManager installManager = null;
    VDrivoService service = VDrivoService.getInstance();
    // Uses the service's install manager when it has one and builds a local one on appPath
    // otherwise.
    if (service != null && service.getInstallManager() != null) {
      installManager = service.getInstallManager();
    }
    if (installManager == null) {
      installManager = new InstallManager(getContext(), appPath);
    }

    AppDownload task = installManager.addDownload(updateInfo.getName(), appFileName, updateInfo.getDownloadUrl());
    // With no task the dialog just closes; the dismiss listener is not set yet, so nothing is
    // cancelled.
    if (task == null) {
      dismiss();
      return;
    }
    task.setListener(new AppUpdateListener(this));

    cancelButton.setOnClickListener(new UpdateCancelListener(this, task));
    // From here on every dismissal calls task.cancel, including the one that follows a finished
    // download.
    setOnDismissListener(new DownloadDismissListener(this, task));

    // No install callback is passed, unlike the speech component install, which reacts to the
    // installed package.
    task.start(null);
  }
}
