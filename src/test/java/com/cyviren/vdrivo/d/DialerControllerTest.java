/*
 * Tests the dialer controller inside the running service by driving Robolectric's telephony call
 * state and watching audio settings, spoken text and started activities. Each test creates the
 * service and completes the text-to-speech init by hand so that speak requests reach the shadow
 * engine. The cases cover announcing an incoming call after a delay with the speaker and volumes
 * raised, naming callers from a contacts provider, and the Bluetooth route on one device model.
 * They also cover placing a call and hearing its end, and keeping the silence clip and ringer mode
 * across a call.
 */
package com.cyviren.vdrivo.d;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.cyviren.vdrivo.MainActivity;
import com.cyviren.vdrivo.VDrivoService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DialerControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = app.getSystemService(AudioManager.class);
    private final ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
    private ServiceController<VDrivoService> controller;
    private ShadowTextToSpeech tts;

    @Before
    public void startService() {
        controller = Robolectric.buildService(VDrivoService.class).create();
        tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The init listener is called by hand with SUCCESS so the engine counts as initialised
        // before any call arrives.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @After
    public void stopService() {
        controller.destroy();
    }

    private String announce(String number) {
        phone.setCallState(CALL_STATE_RINGING, number);
        // Half a second of main-looper time covers the delay before the announcement, which the
        // first test shows is not spoken at once.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return tts.getLastSpokenText();
    }

    @Test
    public void incomingCallIsAnnouncedThenAudioRestored() {
        // Both volumes start at 1, so the assertions below show that the ringing state raised each
        // stream to its maximum.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 1, 0);
        phone.setCallState(CALL_STATE_RINGING, "5551234");
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        assertNull(tts.getLastSpokenText());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("Incoming call from 5551234", tts.getLastSpokenText());

        phone.setCallState(CALL_STATE_OFFHOOK, "5551234");
        // Answering stops the announcement; going idle then turns the speakerphone off and brings
        // MainActivity forward again.
        assertTrue(tts.isStopped());
        phone.setCallState(CALL_STATE_IDLE, "");
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callerNamesAndBluetoothRoute() {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        assertEquals("Incoming call from Alice", announce("5550000"));
        phone.setCallState(CALL_STATE_IDLE, "");
        // An empty number gives the unknown-caller wording instead of a contacts result.
        assertEquals("Incoming call from an unknown caller", announce(""));

        // The model name is set before the call goes off-hook; with it set, the call audio is
        // expected on Bluetooth SCO.
        ShadowBuild.setModel("MI 2S");
        phone.setCallState(CALL_STATE_OFFHOOK, "");
        assertTrue(audio.isBluetoothScoOn());
        phone.setCallState(CALL_STATE_IDLE, "");
    }

    @Test
    public void placedCallReportsItsEnd() {
        StringBuilder ended = new StringBuilder();
        VDrivoService.getInstance().getDialerController().placeCall("5551234", (number, valid) -> ended.append(number + " " + valid));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
        // The flags must match exactly, so a missing or additional flag fails the assertion.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY, call.getFlags());
        phone.setCallState(CALL_STATE_OFFHOOK, "");
        phone.setCallState(CALL_STATE_IDLE, "");
        // The end callback receives the number and true once the call has gone off-hook and then
        // back to idle.
        assertEquals("5551234 true", ended.toString());
    }

    // A call answered while the idle silence clip plays leaves the clip ready for the next
    // idle, and the ringer mode stays as the user set it.
    @Test
    public void callKeepsSilenceClipAndRingerMode() throws Exception {
        // Every media source reports a 1000 ms duration with no preparation delay, so the silence
        // clip can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        DialerController dialer = VDrivoService.getInstance().getDialerController();
        dialer.unregister();
        // Re-registering after the media info provider is set means the player read from the field
        // next was prepared under that provider.
        dialer.register();
        Field clip = DialerController.class.getDeclaredField("silencePlayer");
        clip.setAccessible(true);
        MediaPlayer player = (MediaPlayer) clip.get(dialer);
        // as on a device, start() in the stopped state throws
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // The clip plays while idle, then a ring, an answer and the next idle follow; with the
        // ASSERT behaviour set above, an invalid-state call fails the test, so the final isPlaying
        // check shows the clip was left ready to start.
        phone.setCallState(CALL_STATE_IDLE, "");
        phone.setCallState(CALL_STATE_RINGING, "5551234");
        phone.setCallState(CALL_STATE_OFFHOOK, "5551234");
        phone.setCallState(CALL_STATE_IDLE, "");
        assertTrue(player.isPlaying());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    /** Contacts provider that knows one number. */
    public static class Contacts extends ContentProvider {
        /**
         * Returns one row holding the name only when the lookup URI ends in 5550000, and an empty
         * cursor otherwise, so every other number is unknown.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("5550000".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[] {"Alice"});
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
