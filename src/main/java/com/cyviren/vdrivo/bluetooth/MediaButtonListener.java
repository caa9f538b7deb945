/*
 * Receives the key code of one media button press.
 */
package com.cyviren.vdrivo.bluetooth;

public interface MediaButtonListener
{
    void onMediaButton(int keyCode);
}
