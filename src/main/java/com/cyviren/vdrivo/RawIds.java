/*
 * Public static final int constants, one per named raw resource. Because they are compile-time
 * constants, code that uses them copies the values in when it is compiled. Any class that reads
 * them must be recompiled if a value changes, or it keeps the old value.
 */
package com.cyviren.vdrivo;

public final class RawIds {
    public static final int beep = 0x7f060000;
    public static final int camera_click = 0x7f060001;
    public static final int no_action_sound_effect = 0x7f060002;
    public static final int notification_recognition_error = 0x7f060003;
    public static final int notification_recognition_success = 0x7f060004;
    public static final int notification_start_voice_record = 0x7f060005;
    public static final int notification_stop_voice_record = 0x7f060006;
    public static final int notification_switch_from_headset = 0x7f060007;
    public static final int notification_switch_to_headset = 0x7f060008;
    public static final int notification_toggle_screen = 0x7f060009;
    public static final int silence_1sec = 0x7f06000b;
    public static final int start_record_5sec = 0x7f06000c;
    public static final int voice_record_notification = 0x7f06000d;
}
