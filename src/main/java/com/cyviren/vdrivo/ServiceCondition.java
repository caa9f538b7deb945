package com.cyviren.vdrivo;

import android.content.Context;

/**
 * 
 * This class is to define a condition to start the Service.
 * Only if the condition is satisfied, the Service can be started.
 * 
 */
public abstract class ServiceCondition {
    
    /**
     * Public and not final, so any code may replace the context after construction.
     */
    public Context context = null;
    
    /**
     * The context is stored exactly as given.
     */
    public ServiceCondition(Context context) {
        this.context = context;
    }


    /**
     * check the condition to start the Service
     * @return true if the Service may be started
     */
    public abstract boolean isSatisfied();

}
