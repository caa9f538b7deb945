/*
 * Keeps a context and a receiver together so the receiver can later be unregistered from the same
 * context.
 */
package com.cyviren.vdrivo.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;

public class ReceiverRegistration
{
    private Context context;
    private BroadcastReceiver receiver;

    public ReceiverRegistration(Context context, BroadcastReceiver receiver)
    {
        this.context = context;
        this.receiver = receiver;
    }

    public void unregister()
    {
        // Android throws IllegalArgumentException if the receiver is not registered, for example
        // on a second call.
        context.unregisterReceiver(receiver);
    }
}
