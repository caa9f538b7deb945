/*
 * Manager whose start and stop methods have empty bodies.
 */
package com.cyviren.vdrivo.sms;

public class SmsManager {
    public void start() {
    }

    public void stop() {
    }
}
