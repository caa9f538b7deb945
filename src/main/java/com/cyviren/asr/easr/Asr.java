/*
 * Static bridge to a native speech recognizer loaded from the easr library: callers initialize
 * with a data directory, compile a grammar, start recognition, stream audio frames, then read
 * results by index. One static listener receives integer message codes through
 * onRecognizerMessage. A static flag limits audio writes and native stop calls to the span between
 * startRecognize and stopRecognize.
 */
package com.cyviren.asr.easr;

import com.cyviren.log.Logger;

public class Asr {
  private static String TAG = "eAsr";

  static {
    System.loadLibrary("easr");
  }

  /**
   * Set by startRecognize and cleared by stopRecognize; while false, writeAudioData drops frames
   * and stopRecognize skips the native stop, so a second stop in a row issues no native call.
   */
  private static boolean mRecognitionStarted = false;

  /**
   * Only one listener is held; setting a new one replaces the previous, and null turns forwarding
   * off.
   */
  private static OnAsrMessageListener mOnAsrMessageListener = null;

  public interface OnAsrMessageListener {
    void onMessage(int msg);
  }

  public static void init(String dataDir) {
    Logger.debug(TAG, "init");

    jniInitialize(dataDir);
  }

  public static void release() {
    Logger.debug(TAG, "release");

    jniRelease();
  }

  public static void createGrammar(byte[] data, int length) {
    jniCreateGrammar(data, length);
  }

  public static void startRecognize(String grammarId) {
    Logger.debug(TAG, "start");

    // The flag is set before the native start, so audio written from then on is passed through.
    mRecognitionStarted = true;

    // These three parameter values are applied again on every start, replacing any earlier
    // setParameter values for the same types.
    jniSetParameter(2, 5000);
    jniSetParameter(3, 5000);
    jniSetParameter(6, 1);

    jniStartRecognize(grammarId);
  }

  public static void stopRecognize() {
    Logger.debug(TAG, "stop");

    if (mRecognitionStarted)
      jniStopRecognize();

    // Cleared even when no recognition was running.
    mRecognitionStarted = false;
  }

  public static void writeAudioData(byte[] data, int length) {
    if (mRecognitionStarted)
      jniWriteAudioData(data, length);
  }

  public static void setParameter(int parameterType, int parameterValue) {
    jniSetParameter(parameterType, parameterValue);
  }

  public static int getResultCount() {
    return jniGetResultCount();
  }

  public static int getResultConfidence(int index) {
    return jniGetResultConfidence(index);
  }

  public static String getResultText(int index) {
    return jniGetResultText(index);
  }

  public static void setOnAsrMessageListener(OnAsrMessageListener listener) {
    Asr.mOnAsrMessageListener = listener;
  }

  public static int onRecognizerMessage(int msg) {

    if (mOnAsrMessageListener != null)
      mOnAsrMessageListener.onMessage(msg);
    // Returns 0 whether or not a listener received the message.
    return 0;
  }

  private static native int jniInitialize(String caFilesPath);

  private static native int jniRelease();

  private static native int jniCreateGrammar(byte[] data, int length);

  private static native void jniStartRecognize(String grammarId);

  private static native void jniStopRecognize();

  private static native void jniSetParameter(int parameterType, int parameterValue);

  private static native void jniWriteAudioData(byte[] audioData, int size);

  private static native int jniGetResultCount();

  private static native String jniGetResultText(int index);

  private static native int jniGetResultConfidence(int index);

}
