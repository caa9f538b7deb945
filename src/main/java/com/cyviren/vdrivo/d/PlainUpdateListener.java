/*
 * Converts the update agent's check result into an UpdateInfo for the caller: a newer version
 * yields code 1 with its build id, version, name, url and note, and any other state yields code 2.
 * Unlike the ignore-aware listener, it reports every newer build.
 */
package com.cyviren.vdrivo.d;

import com.baidu.kirin.CheckUpdateListener;
import com.baidu.kirin.objects.KirinCheckState;

import java.util.HashMap;

class PlainUpdateListener implements CheckUpdateListener {
    final UpdateChecker checker;
    private final UpdateCallback listener;

    PlainUpdateListener(UpdateChecker checker, UpdateCallback listener) {
        this.checker = checker;
        this.listener = listener;
    }

    @Override
    public void checkUpdateResponse(KirinCheckState state, HashMap<String, String> updateInfo) {
        if (state == KirinCheckState.NEWER_VERSION_FOUND) {
            listener.onUpdateResult(new UpdateInfo(checker, 
               1, Integer.valueOf(updateInfo.get("buildid")), 
               updateInfo.get("version"), updateInfo.get("appname"), 
               updateInfo.get("appurl"), updateInfo.get("note")));
        }
        else {
            listener.onUpdateResult(new UpdateInfo(checker, 2));
        }
    }
}
