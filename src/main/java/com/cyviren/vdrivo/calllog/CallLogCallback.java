package com.cyviren.vdrivo.calllog;

/**
 * Told when the spoken selection of the call-log list moves.
 */
public interface CallLogCallback {

	void onNext();

	void onPrevious();
}
