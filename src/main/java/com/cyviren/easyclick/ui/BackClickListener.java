/*
 * Finishes the owning activity on click; BaseActivity attaches it to the action bar's back button.
 */
package com.cyviren.easyclick.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
  final BaseActivity activity;

  BackClickListener (BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.finish();
  }
}
