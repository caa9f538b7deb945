/*
 * A session connection that can be closed.
 */
package com.cyviren.vdrivo.session;

public interface SessionConnection {
    void close();
}
