/*
 * A single-method callback: a unit of work that receives the VDrivoService it runs against.
 */
package com.cyviren.vdrivo;

public interface ServiceTask {
    void execute(VDrivoService service);
}
