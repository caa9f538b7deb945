package com.cyviren.vdrivo.d;

// callback when a downloaded package has been installed
public interface InstallCallback {
    void onInstalled(String packageName);
}
