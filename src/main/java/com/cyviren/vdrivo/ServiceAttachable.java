package com.cyviren.vdrivo;

/**
 * Base class for objects that need the service. The service is handed
 * over in onServiceAttached.
 */
public abstract class ServiceAttachable {

    /**
     * The base class never assigns this field, so subclasses must set it themselves.
     */
    protected VDrivoService service = null;                
    
    /**
     * Called with the service to attach.
     * @param service 
     */
    public abstract void onServiceAttached(VDrivoService service);
}
