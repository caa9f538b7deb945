package com.cyviren.easyclick.setting;

import android.view.View;

class ClearScanListener implements View.OnClickListener {
  final FmTransmitterActivity activity;

  ClearScanListener(FmTransmitterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // Sends a status request to the device, if there is one; no local state changes.
    if (activity.transmitter != null) {
      activity.transmitter.sendStatusRequest();
    }
  }
}
