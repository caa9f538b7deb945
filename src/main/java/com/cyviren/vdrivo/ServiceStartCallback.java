/*
 * Holds the VDrivoService given at construction in a final, package-visible field, with no other
 * behavior.
 */
package com.cyviren.vdrivo;

public class ServiceStartCallback {
    final VDrivoService service;

    public ServiceStartCallback(VDrivoService service) {
        this.service = service;
    }
}
