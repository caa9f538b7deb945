/* Stand-in for the Baidu navigation SDK's map observer. */
package com.baidu.navisdk.comapi.mapcontrol;

public abstract class BNMapObserver {
    Object mObservedObject;

    public abstract void onMapStatusChange(int status);

    /** The controller that sent the notification. */
    public Object getObserverdObject() {
        return mObservedObject;
    }
}
