package com.cyviren.easyclick.setting;

import android.view.View;

/**
 * Click handler for the check-update button on the About screen.
 */
class UpdateCheckListener implements View.OnClickListener {
  final AboutActivity activity;

  UpdateCheckListener (AboutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
  }
}
