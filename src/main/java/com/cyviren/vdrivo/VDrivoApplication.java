package com.cyviren.vdrivo;

import android.app.Application;

/**
 * Application base that holds the app module, which the service attaches on create.
 */
public class VDrivoApplication extends Application {

    protected DeviceBase core = null;

    private static ServiceStartCallback startCallback = null;

    public DeviceBase getModule() {
        return core;
    }

    public static void setStartCallback(ServiceStartCallback callback) {
        startCallback = callback;
    }
}
