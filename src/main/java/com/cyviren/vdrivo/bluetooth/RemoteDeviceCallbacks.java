/*
 * Empty callback type; BluetoothRemoteDevice.setCallback only stores it.
 */
package com.cyviren.vdrivo.bluetooth;

public interface RemoteDeviceCallbacks
{
}
