package com.cyviren.easyclick.setting;

import android.view.View;

class ClearScanListener implements View.OnClickListener {
  final FmTransmitterActivity activity;

  ClearScanListener(FmTransmitterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // Sends a status request to the device; no local state changes.
    activity.transmitter.sendStatusRequest();
  }
}
