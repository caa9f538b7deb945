/*
 * Forwards media-button key presses to one static listener, drops repeats of the same key, and
 * aborts ordered media-button broadcasts so later receivers do not get them.
 */
package com.cyviren.vdrivo.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

public class BluetoothVtmbRemoteDeviceReceiver extends BroadcastReceiver
{
    private static MediaButtonListener mediaListener = null;
    /**
     * Static so it carries over across broadcasts, whichever receiver instance handles them.
     */
    private static KeyEvent lastKeyEvent = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

        if (Intent.ACTION_MEDIA_BUTTON.equals(action))
        {
            int code = event.getKeyCode();
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {

                if (isNewKeyPress(event))
                {
                    if (mediaListener != null)
                    {
                        mediaListener.onMediaButton(code);
                    }
                }
            }

            // Stored for key-up events too, so the 500 ms gap is measured from the last event of
            // any action.
            lastKeyEvent = event;

            // Only ordered broadcasts can be aborted, hence the check.
            if (isOrderedBroadcast())
            {
                abortBroadcast();
            }
        }
    }

    private boolean isNewKeyPress(KeyEvent event)
    {
        // Example: the same key goes down at 0 ms, up at 100 ms and down again at 400 ms; the last
        // event is the up at 100, the code matches and 300 ms is not over 500, so the second press
        // is dropped, while a down at 700 ms would pass. A different key always passes.
        return (lastKeyEvent == null || lastKeyEvent.getKeyCode() != event.getKeyCode() || (
                event.getRepeatCount() == 0 && event.getEventTime() - lastKeyEvent.getEventTime() > 500));
    }

    public static void setMediaListener(MediaButtonListener mediaButtonListener)
    {
        BluetoothVtmbRemoteDeviceReceiver.mediaListener = mediaButtonListener;
    }
}
