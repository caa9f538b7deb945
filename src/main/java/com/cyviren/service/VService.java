/*
 * Loads the vservice native library when the class is first used, and starts initialisation
 * through jniInitService. initComplete logs the result and passes it to the stored listener. init
 * stores the listener before making the native call, so a completion that arrives during that call
 * still reaches it.
 */
package com.cyviren.service;

import com.cyviren.log.Logger;

public class VService {
    
    final private static String TAG = "VService";
    /**
     * Only one listener is kept, and a later init replaces it.
     */
    private static OnInitCompleteListener mOnInitCompleteListener = null;
    
    static {
        System.loadLibrary("vservice");
    }

    public interface OnInitCompleteListener {
        void onInitComplete(boolean result, int maxVersionTestTimes);
    }
    
    public static void init(String pkgName, String licencePath, OnInitCompleteListener listener) {
        mOnInitCompleteListener = listener;
        jniInitService(pkgName, licencePath);
    }
    
    /***************************JNI API Functions****************************/
    private static native boolean jniInitService(String pkgName, String licencePath);
    
    private static native int jniGetVersion();
    
    /***************************Tool Functions****************************/
    public static void initComplete(boolean result, int maxAllowedTimes) {
        Logger.debug(TAG, "init result:" + result + " allow times:" + maxAllowedTimes);
        // With no listener registered, the result is only logged.
        if (mOnInitCompleteListener != null) {
            mOnInitCompleteListener.onInitComplete(result, maxAllowedTimes);
        }
    }
}
