/*
 * Runs the base application startup, then assigns a new CoreApplication to the inherited core
 * field.
 */
package com.cyviren.easyclick.international;

import com.cyviren.vdrivo.VDrivoApplication;

public class EasyClickApplication extends VDrivoApplication {

  @Override
  public void onCreate() {
    super.onCreate();

    core = new CoreApplication();
  }
}
