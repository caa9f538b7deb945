package com.cyviren.vdrivo;

/**
 * Decides whether a feature takes a key press.
 */
public interface KeyFilter {

	boolean accepts(int keyCode);
}
