/*
 * A Binder subclass that only holds the VDrivoService passed in, readable within the package.
 */
package com.cyviren.vdrivo;

import android.os.Binder;

public class ServiceBinder extends Binder {
    final VDrivoService service;

    public ServiceBinder(VDrivoService service) {
        this.service = service;
    }
}
