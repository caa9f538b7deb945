/*
 * Manager whose release() method has an empty body.
 */
package com.cyviren.vdrivo.device;

public class DeviceManager {
    public void release() {
    }
}
