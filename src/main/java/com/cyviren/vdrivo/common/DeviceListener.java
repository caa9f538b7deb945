/*
 * Receives integer device events and has a release step.
 */
package com.cyviren.vdrivo.common;

public interface DeviceListener {
    void onEvent(int event);

    void release();
}
