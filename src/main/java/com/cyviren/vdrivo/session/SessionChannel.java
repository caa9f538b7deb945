/*
 * Marker type for a session channel; declares nothing.
 */
package com.cyviren.vdrivo.session;

public interface SessionChannel {
}
