/*
 * Runs the service against a simulated car unit. Before each test the unit is named VIS1001,
 * bonded, and connected on the headset and A2DP profiles; the service is then created, and its app
 * module, a BluetoothRemoteDevice, is polled until it reports connected. Tests reach the shadow
 * Bluetooth socket behind the module through private fields, to read what it wrote or to close the
 * unit's side. Others send adapter and A2DP broadcasts to check each way the link drops. Because
 * state changes away from the test thread, waits combine real sleeps with main-looper idling.
 */
package com.cyviren.vdrivo.bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.*;
import android.content.*;
import android.os.*;

import com.cyviren.log.ByteBufferPool;
import com.cyviren.log.PooledBuffer;
import com.cyviren.vdrivo.VDrivoService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BluetoothRemoteDeviceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice unit = adapter.getRemoteDevice("00:11:22:33:44:55");
    private final BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
    private final BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
    private ServiceController<VDrivoService> controller;
    private BluetoothRemoteDevice device;

    @Before
    public void connectTheCarUnit() throws Exception {
        shadowOf(unit).setName("VIS1001");
        shadowOf(adapter).setBondedDevices(Collections.singleton(unit));
        shadowOf(headset).addConnectedDevice(unit);
        shadowOf(a2dp).addDevice(unit, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        controller = Robolectric.buildService(VDrivoService.class).create();
        device = (BluetoothRemoteDevice) controller.get().getAppModule();
        // Advancing the main looper by three seconds runs any tasks due in that time before
        // polling starts.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        await(true);
    }

    @After
    public void destroyService() {
        controller.destroy();
    }

    private void await(boolean connected) throws InterruptedException {
        // Polls at most 150 times with 20 ms sleeps, about three seconds, idling the main looper
        // each round so posted callbacks can update the state; the assertion fails if the state
        // never matched.
        for (int i = 0; i < 150 && device.isConnected() != connected; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(connected, device.isConnected());
    }

    private ShadowBluetoothSocket socket() throws Exception {
        // Follows the private fields session, then the session's VtcpSocket, then its
        // BluetoothSocket, so renaming either field breaks these tests.
        Field session = BluetoothRemoteDevice.class.getDeclaredField("session");
        session.setAccessible(true);
        Field socket = VtcpSocket.class.getDeclaredField("socket");
        socket.setAccessible(true);
        return shadowOf((BluetoothSocket) socket.get(((BluetoothVtcpSession) session.get(device)).socket));
    }

    private void a2dpDisconnected() {
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, unit));
        // Half a second of main-looper time lets the receiver handle the broadcast while staying
        // short of the one-second period checked below.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void fmCommandsReachTheCarUnit() throws Exception {
        device.sendStopPacket();
        device.sendChannel(9000);
        device.sendStatusRequest();
        byte[] frames = new byte[27];
        // readFully blocks until all 27 bytes from the three commands have been written, so the
        // comparison cannot race the writer.
        new DataInputStream(socket().getOutputStreamSink()).readFully(frames);
        assertEquals("FEEF007F0300000000FEEF007F0423280000FEEF007F0500000000", HexFormat.of().withUpperCase().formatHex(frames));
    }

    @Test
    public void unitClosingItsEndDisconnects() throws Exception {
        // Closing the feeder ends the socket's input stream, as when the unit closes its side.
        socket().getInputStreamFeeder().close();
        await(false);
    }

    @Test
    public void adapterTurningOffDisconnects() throws Exception {
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        await(false);
    }

    @Test
    public void a2dpLossDisconnectsAfterOneSecondUnlessItReturns() throws Exception {
        shadowOf(a2dp).removeDevice(unit);
        a2dpDisconnected();
        shadowOf(a2dp).addDevice(unit, BluetoothProfile.STATE_CONNECTED);
        // A2DP came back within the first half second, so once the rest of the one-second period
        // has passed the link must still be up; the sleep gives other threads time to act.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(100);
        assertTrue(device.isConnected());

        shadowOf(a2dp).removeDevice(unit);
        shadowOf(headset).removeDevice(unit);
        a2dpDisconnected();
        // With both profiles gone, the link is still up 500 ms after the broadcast; the next 500
        // ms completes the second, and only then must it drop.
        assertTrue(device.isConnected());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        await(false);
    }

    // A disconnect from another thread that lands between the read loop's check and its read.
    @Test
    public void disconnectJustBeforeAReadEndsTheLoop() throws Exception {
        BluetoothVtcpSession session = new BluetoothVtcpSession();
        Field pool = BluetoothVtcpSession.class.getDeclaredField("bufferPool");
        pool.setAccessible(true);
        // This pool disconnects the session inside acquire, which readLoop calls before reading;
        // readLoop runs on the test thread, so the test finishes only if the loop notices the
        // disconnect and returns.
        pool.set(session, new ByteBufferPool(4, 1024) {
            @Override
            public PooledBuffer acquire() {
                session.disconnect();
                return super.acquire();
            }
        });
        session.socket = new VtcpSocket(unit);
        session.readLoop();
        assertFalse(session.isConnected());
    }
}
