/*
 * Drives the two Bluetooth receivers by calling onReceive directly with built intents rather than
 * sending broadcasts. One test checks that an ACL connect from a device named vis1001 starts the
 * service, while a headset connect and a disconnect start nothing. Another feeds media-button key
 * events through the static listener and checks which presses pass. The last checks that
 * ReceiverRegistration removes a receiver registered on the application.
 */
package com.cyviren.vdrivo.bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.*;
import android.content.*;
import android.view.KeyEvent;

import com.cyviren.vdrivo.VDrivoService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class BluetoothReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void link(String action, String name) {
        // Every call reuses one address, so the name set here replaces the previous name on the
        // same device object.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        new BluetoothBroadcastReceiver().onReceive(app, new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    @Test
    public void carUnitLinkStartsTheService() {
        link(BluetoothDevice.ACTION_ACL_CONNECTED, "vis1001");
        assertEquals(VDrivoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        link(BluetoothDevice.ACTION_ACL_CONNECTED, "Headset");
        link(BluetoothDevice.ACTION_ACL_DISCONNECTED, "VIS1001");
        // Neither the headset connect nor the disconnect started anything, so no further service
        // intent is queued.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void mediaButtonsPassOncePerNewPress() {
        List<Integer> pressed = new ArrayList<Integer>();
        BluetoothVtmbRemoteDeviceReceiver.setMediaListener(pressed::add);
        // key code, event time, repeat count; the second and third are dropped
        int[][] presses = {{85, 1000000, 0}, {85, 1000400, 0}, {85, 1001000, 1}, {85, 1001600, 0}, {87, 1001700, 0}};
        for (int[] press : presses) {
            // Down time and event time are both the given time; 85 is KEYCODE_MEDIA_PLAY_PAUSE and
            // 87 is KEYCODE_MEDIA_NEXT. The second press comes 400 ms after the first with the
            // same key, the third carries repeat count 1, the fourth is 600 ms after the third,
            // and the fifth is a different key 100 ms later.
            KeyEvent event = new KeyEvent(press[1], press[1], KeyEvent.ACTION_DOWN, press[0], press[2]);
            new BluetoothVtmbRemoteDeviceReceiver().onReceive(app,
                    new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event));
        }
        // The listener is static, so it is cleared here to keep later tests from adding to this
        // list.
        BluetoothVtmbRemoteDeviceReceiver.setMediaListener(null);
        assertEquals("[85, 85, 87]", pressed.toString());
    }

    @Test
    public void registrationUnregistersItsReceiver() {
        BluetoothBroadcastReceiver receiver = new BluetoothBroadcastReceiver();
        Intent link = new Intent("registration.TEST");
        app.registerReceiver(receiver, new IntentFilter(link.getAction()));
        new ReceiverRegistration(app, receiver).unregister();
        assertFalse(shadowOf(app).hasReceiverForIntent(link));
    }
}
