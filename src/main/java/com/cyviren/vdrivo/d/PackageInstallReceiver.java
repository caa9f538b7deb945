/*
 * Reports the first package-added or package-install broadcast to the manager's install callback
 * and then unregisters itself, so one registration delivers at most one callback.
 */
package com.cyviren.vdrivo.d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageInstallReceiver extends BroadcastReceiver {
    final InstallManager manager;

    PackageInstallReceiver(InstallManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // any actions of packageReceiver should trigger unregister
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            manager.unregisterReceiver();
            if (manager.installCallback != null) {
                // The package name is the data URI's scheme-specific part, e.g.
                // package:com.example.app yields com.example.app; any package's broadcast triggers
                // this, and clearing the callback makes it fire once.
                manager.installCallback.onInstalled(intent.getData().getSchemeSpecificPart());
                manager.installCallback = null;
            }
        }
        else if (action.equals(Intent.ACTION_PACKAGE_INSTALL)) {
            manager.unregisterReceiver();
            if (manager.installCallback != null) {
                manager.installCallback.onInstalled(intent.getData().getSchemeSpecificPart());
                manager.installCallback = null;
            }
        }
        
    }
}
