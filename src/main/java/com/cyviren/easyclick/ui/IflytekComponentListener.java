/*
 * Install callback for the speech component download. When the installed package name matches the
 * one checked here, it re-initializes the running service's text-to-speech engine. It does nothing
 * for other packages or when no service exists.
 */
package com.cyviren.easyclick.ui;

import com.cyviren.vdrivo.VDrivoService;
import com.cyviren.vdrivo.d.InstallCallback;

class IflytekComponentListener implements InstallCallback {
  final IflytekInstallDialog dialog;

  IflytekComponentListener(IflytekInstallDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onInstalled(String packageName) {
    if (packageName.equals("com.iflytek.speechcloud")) {
      VDrivoService service = VDrivoService.getInstance();
      if (service != null) {
        service.getTtsEngine().init();
      }
    }
  }
}
