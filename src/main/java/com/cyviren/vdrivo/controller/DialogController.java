/*
 * Controller whose release() method has an empty body.
 */
package com.cyviren.vdrivo.controller;

public class DialogController {
    public void release() {
    }
}
