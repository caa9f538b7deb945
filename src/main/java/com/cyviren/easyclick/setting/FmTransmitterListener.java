/*
 * Callback registered on the transmitter; it declares no methods of its own and only holds the
 * activity.
 */
package com.cyviren.easyclick.setting;

import com.cyviren.vdrivo.bluetooth.RemoteDeviceCallbacks;

class FmTransmitterListener implements RemoteDeviceCallbacks {
  final FmTransmitterActivity activity;

  FmTransmitterListener(FmTransmitterActivity activity) {
    this.activity = activity;
  }
}
