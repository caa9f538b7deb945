/*
 * Handles the about screen's update button and also receives the result of the check. A click asks
 * the service's update checker, if both exist, to check for an update, passing this object as the
 * callback. The result is wrapped in an UpdateResultRunnable.
 */
package com.cyviren.easyclick.setting;

import android.view.View;

import com.cyviren.vdrivo.VDrivoService;
import com.cyviren.vdrivo.d.UpdateCallback;
import com.cyviren.vdrivo.d.UpdateChecker;
import com.cyviren.vdrivo.d.UpdateInfo;

class UpdateCheckListener implements View.OnClickListener, UpdateCallback {
  final AboutActivity activity;

  UpdateCheckListener (AboutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    VDrivoService service = VDrivoService.getInstance();
    if (service != null) {
      UpdateChecker checker = service.getUpdateChecker();
      if (checker != null) {
        checker.checkForUpdate(this);
      }
    }
  }

  /**
   * May arrive off the main thread, so the dialog is shown from the UI thread.
   */
  @Override
  public void onUpdateResult(UpdateInfo info) {
    activity.runOnUiThread(new UpdateResultRunnable(activity, info));
  }
}
