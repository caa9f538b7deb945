package com.cyviren.vdrivo.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.KeyEvent;

import com.cyviren.vdrivo.VDrivoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent link(String action, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        return new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }

    @Test
    public void carUnitLinkStartsTheService() {
        BluetoothBroadcastReceiver receiver = new BluetoothBroadcastReceiver();
        receiver.onReceive(app, link(BluetoothDevice.ACTION_ACL_CONNECTED, "vis1001"));
        assertEquals(VDrivoService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        receiver.onReceive(app, link(BluetoothDevice.ACTION_ACL_CONNECTED, "Headset"));
        receiver.onReceive(app, link(BluetoothDevice.ACTION_ACL_DISCONNECTED, "VIS1001"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void mediaButtonsPassOncePerNewPress() {
        List<Integer> pressed = new ArrayList<Integer>();
        BluetoothVtmbRemoteDeviceReceiver.setMediaListener(pressed::add);
        BluetoothVtmbRemoteDeviceReceiver receiver = new BluetoothVtmbRemoteDeviceReceiver();
        long[][] presses = {
            {KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 1000000, 0},
            {KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 1000400, 0},
            {KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 1001000, 1},
            {KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 1001600, 0},
            {KeyEvent.KEYCODE_MEDIA_NEXT, 1001700, 0},
        };
        for (long[] press : presses) {
            KeyEvent event = new KeyEvent(press[1], press[1], KeyEvent.ACTION_DOWN, (int) press[0], (int) press[2]);
            receiver.onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, event));
        }
        BluetoothVtmbRemoteDeviceReceiver.setMediaListener(null);
        assertEquals("[85, 85, 87]", pressed.toString());
    }
}
