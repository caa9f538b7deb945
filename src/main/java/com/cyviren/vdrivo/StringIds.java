/*
 * Compile-time ids of four string resources; each value has to equal the built resource id, or
 * lookups by it fetch another string.
 */
package com.cyviren.vdrivo;

/**
 * String ids, pinned in res/values/public.xml.
 */
public final class StringIds {
    public static final int download_running = 0x7f080000;
    public static final int download_start = 0x7f080001;
    public static final int tts_incoming_call = 0x7f080002;
    public static final int unknown_incoming_call = 0x7f080003;
}
