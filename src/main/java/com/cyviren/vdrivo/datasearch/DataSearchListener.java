/*
 * Hooks for a spoken list opening, closing, moving and selecting.
 */
package com.cyviren.vdrivo.datasearch;

public interface DataSearchListener {

	void onOpen();

	void onClose();

	void onNext();

	void onPrevious();

	void onSelect();
}
