/*
 * Announces incoming callers by voice and manages audio around calls by reacting to telephony
 * call-state changes. register starts listening, saves the music and voice-call volumes and raises
 * both to maximum; unregister restores routing, ringer and volumes and stops listening. On a ring,
 * the caller's contact name becomes an announcement, the speakerphone is switched on, and a task
 * 500 ms later speaks it, repeating through SpeakDoneCallback every second while the phone still
 * rings. Going off-hook stops speech and may force Bluetooth routing; going idle undoes routing
 * and speaker changes, reports the call end and speaks any SMS deferred by isIdle.
 */
package com.cyviren.vdrivo.d;

import android.content.Context;
import android.content.Intent;
import android.media.AudioDeviceAttributes;
import android.media.AudioManager;
import android.media.AudioSystem;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cyviren.log.ContactNames;
import com.cyviren.log.Logger;
import com.cyviren.tts.TtsEngine;
import com.cyviren.vdrivo.RawIds;
import com.cyviren.vdrivo.StringIds;
import com.cyviren.vdrivo.VDrivoService;
import com.cyviren.vdrivo.sms.SmsService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DialerController extends PhoneStateListener {
    protected Context context = null;

    /** Flag to indicate if we are started so that restore can work... */
    protected boolean registered = false;

    /** The incoming phone number. */
    protected String incomingNumber = null;

    /** The text to be spoken */
    protected String announcement = null;

    /** Variables for audio manipulation */
    protected int savedMusicVolume = -1;
    /**
     * Captured once in saveVolumes during register and written back only by restoreVolumes in
     * unregister, so volumes raised during a ring are not reset per call.
     */
    protected int savedVoiceCallVolume = -1;
    /**
     * savedSpeakerphone is read at register time, while savedRingerMode is read on each announced
     * ring.
     */
    protected boolean savedSpeakerphone = false;
    protected int savedRingerMode = AudioManager.RINGER_MODE_NORMAL;
    /**
     * Set on each announced ring; restoreRinger acts only while it is true and then clears it, so
     * speaker and ringer are restored at most once per ring.
     */
    protected boolean speakerOverridden = false;
    protected AudioManager audioManager = null;

    /**
     * True from off-hook until idle; while true, a new ring is treated as a second call and is not
     * announced, and isIdle reports busy.
     */
    protected boolean callAnswered = false;

    /** Call state TelephoneManager.CALL_STATE_* */
    protected int callState = TelephonyManager.CALL_STATE_IDLE;

    /** Callback on call end. */
    protected CallEndListener callListener = null;
    /**
     * Number given to placeCall and reported to callListener when the call ends; it stays null for
     * incoming calls and is reset at idle.
     */
    protected String outgoingNumber = null;

    protected TtsEngine speechService = null;
    /**
     * True from ringing or off-hook until idle; notifyCallEnded uses it to open the default screen
     * only after an actual call.
     */
    protected boolean inCall = false;
    /**
     * One-second silent clip on the music stream, created in register (null if MediaPlayer.create
     * fails) and released in unregister.
     */
    private MediaPlayer silencePlayer = null;

    /**
     * Set only by forceBluetoothRoute, so restoreAudioRoute undoes routing only after it was
     * forced.
     */
    protected boolean bluetoothRouted = false;
    /**
     * Values of Build.MODEL for which answered calls are forced to Bluetooth SCO, matched exactly,
     * case included.
     */
    protected static final Set<String> bluetoothModels = new HashSet<String>(Arrays.asList(
            "MI 2S"
    ));

    /**
     * Set by isIdle when it reports busy; the next idle transition speaks the pending SMS and
     * clears it.
     */
    protected boolean pendingSms = false;

    public DialerController(Context context, TtsEngine speech) {
        this.context = context;
        speechService = speech;
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void register() {
        Logger.debug("DialerController", "Register");

        // Guard keeps a second register from saving already maximized volumes as the originals and
        // from creating another player.
        if (registered) {
            Logger.debug("DialerController", "Already registered");
            return;
        }

        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(this, PhoneStateListener.LISTEN_CALL_STATE);

        // Originals are read before saveVolumes maximizes them, so unregister can put them back.
        saveVolumes();

        // one second of silence, played when a call goes idle
        silencePlayer = MediaPlayer.create(context, RawIds.silence_1sec);
        if (silencePlayer != null) {
            silencePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        registered = true;
    }

    public void unregister() {
        Logger.debug("DialerController", "unregister, restore ringtone and volume");

        // Does nothing unless registered, so the -1 placeholders are never written back as
        // volumes.
        if (registered ) {
            restoreAudioRoute();
            restoreRinger();
            restoreVolumes();

            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(this, PhoneStateListener.LISTEN_NONE);

            if (silencePlayer != null) {
                silencePlayer.release();
                silencePlayer = null;
            }

            registered = false;
        }
    }

    /** Place a call by invoking the dialer activity.
     *
     * @param number The number to call.
     */
    public void placeCall(String number, CallEndListener callListener) {
        Logger.debug("DialerController", "OUTGOING :" + number);
        outgoingNumber = number;
        this.callListener = callListener;

        // ACTION_CALL dials directly without a confirmation screen and needs the CALL_PHONE
        // permission; NEW_TASK is required because context need not be an activity.
        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        i.setFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        Logger.debug("DialerController", "Phone call state=" + state + " incoming number: " +
                 incomingNumber);
        // Recorded for every state, including any the switch does not handle.
        callState = state;

        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // Plays the one-second silence on each transition to idle while registered.
                if (registered && silencePlayer != null) {
                    silencePlayer.start();
                }
                Logger.debug("DialerController", "IDLE, restore ringtone");
                {
                    restoreAudioRoute();
                    restoreRinger();
                    // Must run before callAnswered and outgoingNumber are cleared below, because
                    // it reports both to the listener.
                    notifyCallEnded();

                    inCall = false;
                    callAnswered = false;
                    // Stops any caller announcement still speaking.
                    speechService.stop();

                    this.incomingNumber = null;
                    outgoingNumber = null;
                    announcement = null;
                    callListener = null;

                    // SMS deferred by isIdle during the call are spoken only now that the line is
                    // free.
                    if (pendingSms) {
                        Logger.debug("DialerController", "Has pending SMS in IDLE state, speak it");
                        SmsService.getInstance().speakPendingSms();
                        pendingSms = false;
                    }
                }
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                Logger.debug("DialerController", "ANSWERED, restore ringtone");
                {
                    if (registered && silencePlayer != null && silencePlayer.isPlaying()) {
                        // paused and rewound, not stopped, so the next idle can start it again
                        silencePlayer.pause();
                        silencePlayer.seekTo(0);
                    }
                    // Restoring on answer keeps the speakerphone forced for the announcement from
                    // staying on for the conversation.
                    restoreRinger();
                    // Acts only on listed models while registered.
                    forceBluetoothRoute();

                    inCall = true;
                    callAnswered = true;
                    speechService.stop();
                    announcement = null;
                }
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                // Set before the answered check, so a waiting second call also counts as busy.
                inCall = true;
                // A ring while already answered is a waiting second call; it is neither announced
                // nor allowed to change audio.
                if (!callAnswered) {
                    this.incomingNumber = incomingNumber;

                    String displayName = this.incomingNumber;
                    // With no caller number, the localized unknown-call text replaces
                    // incomingNumber and is spoken as the name; otherwise the number is looked up
                    // as a contact display name.
                    if (displayName == null || displayName.isEmpty()) {
                        this.incomingNumber = this.context.getString(StringIds.unknown_incoming_call);
                        displayName = this.incomingNumber;
                    } else {
                        displayName = ContactNames.getDisplayName(context, displayName);
                    }
                    announcement = speechService.getResources().getFormattedString(
                            StringIds.tts_incoming_call,
                            displayName);
                    speakerOverridden = true;
                    // Ringer mode is captured on every announced ring, while savedSpeakerphone
                    // keeps the value read at register.
                    savedRingerMode = audioManager.getRingerMode();

                    Logger.debug("DialerController", "INCOMING call, silent ringtone and change volume to max");
                    audioManager.setSpeakerphoneOn(true);
                    maximizeVolumes();

                    // let the ring go for 500ms before speaking the caller
                    new Handler().postDelayed(new DelayedSpeakTask(this), 500);
                } else {
                    Logger.debug("DialerController", "Incoming call in calling state, do not speak incoming contact");
                }
                break;
        }
    }

    protected void notifyCallEnded() {
        if (callListener != null) {
            // outgoingNumber is null for incoming calls; valid is true only if the call went
            // off-hook before idle.
            callListener.onCallEnded(outgoingNumber, callAnswered);
        }

        // Opens the default screen only when a call actually rang or went off-hook, not on an idle
        // notice with no prior call.
        if (inCall && registered) {
            VDrivoService service = VDrivoService.getInstance();
            if (service != null) {
                service.openDefaultScreen();
            }
        }
    }

    protected synchronized void restoreAudioRoute() {
        // Undoes forceBluetoothRoute: clears the communication force, makes the earpiece available
        // again and, if A2DP is on, forces media back to A2DP.
        if (bluetoothRouted) {
            bluetoothRouted = false;
            Logger.debug("DialerController", "restore audio setting for MI 2S");
            AudioSystem.setForceUse(
                    AudioSystem.FOR_COMMUNICATION,
                    AudioSystem.FORCE_NONE);
            AudioSystem.setDeviceConnectionState(
                    new AudioDeviceAttributes(AudioSystem.DEVICE_OUT_EARPIECE, ""),
                    AudioSystem.DEVICE_STATE_AVAILABLE,
                    AudioSystem.AUDIO_FORMAT_DEFAULT);
            if (audioManager.isBluetoothA2dpOn()) {
                AudioSystem.setForceUse(
                        AudioSystem.FOR_MEDIA,
                        AudioSystem.FORCE_BT_A2DP);
            }
        }
    }

    protected synchronized void forceBluetoothRoute() {
        // Turns SCO off, marks the earpiece unavailable so the call cannot use it, forces
        // communication to SCO, then turns SCO on again.
        if (bluetoothModels.contains(Build.MODEL) && registered) {
            bluetoothRouted = true;
            Logger.debug("DialerController", "answer incoming call, force route to bluetooth for MI 2S");
            audioManager.setBluetoothScoOn(false);
            AudioSystem.setDeviceConnectionState(
                    new AudioDeviceAttributes(AudioSystem.DEVICE_OUT_EARPIECE, ""),
                    AudioSystem.DEVICE_STATE_UNAVAILABLE,
                    AudioSystem.AUDIO_FORMAT_DEFAULT);
            AudioSystem.setForceUse(
                    AudioSystem.FOR_COMMUNICATION,
                    AudioSystem.FORCE_BT_SCO);
            audioManager.setBluetoothScoOn(true);
        }
    }

    protected void saveVolumes() {
        savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        savedVoiceCallVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        savedSpeakerphone = audioManager.isSpeakerphoneOn();

        // Because this also maximizes, volumes stay at maximum from register until unregister.
        maximizeVolumes();
    }

    protected void restoreVolumes() {
        // Flags 0 change the volume without showing the volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVoiceCallVolume, 0);
    }

    protected void maximizeVolumes() {
        audioManager.setStreamVolume(
            AudioManager.STREAM_MUSIC, 
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 
            0);
        audioManager.setStreamVolume(
            AudioManager.STREAM_VOICE_CALL, 
            audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 
            0);
    }

    protected void restoreRinger() {
        // OFFHOOK and IDLE both call this, but only the first call after a ring restores, since
        // speakerOverridden is cleared.
        if (registered && speakerOverridden) {
            audioManager.setSpeakerphoneOn(savedSpeakerphone);
            audioManager.setRingerMode(savedRingerMode);
            speakerOverridden = false;
        }
    }

    protected void speakIncomingCaller() {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Speaks only while the system still reports ringing; this check ends the repeat loop once
        // the call is answered or dropped.
        if (tm != null && tm.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            // Uses the ring stream so the announcement follows ring volume; SpeakDoneCallback
            // schedules this method again one second after speech finishes.
            speechService.speak(announcement, AudioManager.STREAM_RING, new SpeakDoneCallback(this));
        }
    }

    /**
     * Get the dialer controller's call state
     * @return Returns TelephonyManager.CALL_STATE_* based on current state.
     */
    public int getCallState() {
        // Last state delivered to onCallStateChanged, not a fresh TelephonyManager query.
        return callState;
    }

    /**
     * @return Return true if no call is ringing or in progress; otherwise an
     * SMS is marked as pending and spoken when the call ends.
     */
    public boolean isIdle() {
        // Both flags are cleared together only in the idle case of onCallStateChanged.
        boolean idle = !inCall && !callAnswered;
        if (!idle) {
            pendingSms = true;
        }
        return idle;
    }
}
