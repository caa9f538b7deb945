/*
 * Lowers the channel by one seek-bar step (10) and sends it; below 8750 the current value is
 * resent.
 */
package com.cyviren.easyclick.setting;

import android.view.View;

class PreviousChannelListener implements View.OnClickListener {
  final FmTransmitterActivity activity;

  PreviousChannelListener(FmTransmitterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.sendChannel(activity.channel - 10);
  }
}
