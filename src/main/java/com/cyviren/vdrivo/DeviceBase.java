package com.cyviren.vdrivo;

import android.content.Context;

/**
 * The app module that VDrivoService attaches.
 */
public abstract class DeviceBase {

    protected Context context;

    public DeviceBase(Context context) {
        this.context = context;
    }

    public abstract boolean connect();

    public abstract void disconnect();

    public abstract void destroy();

    public abstract void initialize();

    public abstract String getDeviceName();

    public abstract boolean isConnected();

    /**
     * No state is defined, so keys are never routed to the module.
     */
    public int getState() {
        return 0;
    }

    public boolean handleKey(int keyCode) {
        return false;
    }

    public abstract void attach(VDrivoService service);
}
