/*
 * Raises the channel by one seek-bar step (10) and sends it; past 10800 the current value is
 * resent.
 */
package com.cyviren.easyclick.setting;

import android.view.View;

class NextChannelListener implements View.OnClickListener {
  final FmTransmitterActivity activity;

  NextChannelListener(FmTransmitterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.sendChannel(activity.channel + 10);
  }
}
