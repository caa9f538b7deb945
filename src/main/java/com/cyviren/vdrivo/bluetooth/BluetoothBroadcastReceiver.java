/*
 * Starts VDrivoService when an ACL link comes up to a device named VIS1001; any other action or
 * device is ignored.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyviren.log.Logger;
import com.cyviren.vdrivo.VDrivoService;

public class BluetoothBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action))
        {
            // A missing device extra gives null, which isVisDevice rejects, so no service is
            // started.
            if (BluetoothRemoteDevice.isVisDevice(device))
            {
                Logger.debug("BluetoothBroadcastReceiver", "bluetooth ACTION_ACL_CONNECTED received");
                Intent serviceIntent = new Intent(context, VDrivoService.class);
                context.startService(serviceIntent);
            }
        }
    }
}
