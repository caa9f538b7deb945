package com.cyviren.vdrivo.d;

/**
 * Call back to notify the status of a call.
 */
public interface CallEndListener {

    /**
     * A registered callback method called when a call has ended.
     *
     * @param number  the number dialed by placeCall.
     * @param valid   true if the call was answered.
     */
    void onCallEnded(String number, boolean valid);
}
