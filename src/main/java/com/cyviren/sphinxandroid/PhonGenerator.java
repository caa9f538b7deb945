/*
 * Wraps a native phonetisaurus model that is loaded from modelPath and held as an int handle.
 * GenPhone returns null when Init returned 0. Destroy passes the handle to the native Destroy only
 * when it is non-zero.
 */
package com.cyviren.sphinxandroid;

public class PhonGenerator {
    private int mPhonetisaurusHandle;

    static {
        System.loadLibrary("phonetisaurus_jni");
    }
    
    public PhonGenerator(String modelPath){
        mPhonetisaurusHandle = Init(modelPath);
    }
    
    public void Destroy(){
        if(mPhonetisaurusHandle != 0){
            Destroy(mPhonetisaurusHandle);
        }
    }
    
    public String GenPhone(String pronuciation){
        return (mPhonetisaurusHandle != 0) ? GenPhone(mPhonetisaurusHandle, pronuciation) : null;
    }
    
    private static native int Init(String modelPath);
    private static native void Destroy(int phonetisaurusHandle);
    private static native String GenPhone(int phonetisaurusHandle, String pronuciation);
}
