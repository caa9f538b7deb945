/*
 * Handler whose start and stop methods have empty bodies.
 */
package com.cyviren.vdrivo.controller;

public class SessionHandler {
    public void start() {
    }

    public void stop() {
    }
}
