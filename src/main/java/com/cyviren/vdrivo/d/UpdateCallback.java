package com.cyviren.vdrivo.d;

// callback interface of checkForUpdate
public interface UpdateCallback {
    void onUpdateResult(UpdateInfo info);
}
