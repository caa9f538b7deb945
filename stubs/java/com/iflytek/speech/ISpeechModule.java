// Stand-in for the iFlyTek speech service client SDK (com.iflytek.speech), which no registry serves.
package com.iflytek.speech;

/**
 * A speech module (synthesizer or recognizer) that an InitListener is told about.
 */
public interface ISpeechModule {
}
