/*
 * Click handler holding the power-save activity; onClick ignores which view was tapped and always
 * finishes that activity.
 */
package com.cyviren.easyclick.ui;

import android.view.View;

class PowerSaveContentClickListener implements View.OnClickListener {
  final PowerSaveActivity activity;

  PowerSaveContentClickListener(PowerSaveActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // Tapping the dim screen leaves it.
    activity.finish();
  }
}
