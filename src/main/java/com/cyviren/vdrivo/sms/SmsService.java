package com.cyviren.vdrivo.sms;

public class SmsService {
    private static final SmsService instance = new SmsService();

    public static SmsService getInstance() {
        return instance;
    }

    /**
     * Nothing is pending, as no SMS source exists.
     */
    public void speakPendingSms() {
    }
}
