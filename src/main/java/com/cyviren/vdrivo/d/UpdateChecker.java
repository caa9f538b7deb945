/*
 * Starts update checks through the update agent and holds the build id the user chose to ignore,
 * loaded from and saved to UpdateSettings. checkForUpdate uses the ignore-aware listener and
 * checkUpdateSilently the plain one; both do nothing for a null callback.
 */
package com.cyviren.vdrivo.d;

import android.content.Context;

import com.baidu.kirin.StatUpdateAgent;

public class UpdateChecker {
    protected Context context = null;
    protected int ignoreVersion = 0; // an update with this buildid is not notified by checkForUpdate
    protected UpdateSettings settings = null;
    protected UpdateCallback listener;

    public UpdateChecker(Context context) {
        this.context = context;
        settings = new UpdateSettings(this, this.context);
        // load writes ignoreVersion directly, replacing the default 0 with the stored value.
        settings.load();
        listener = null;
    }

    public void clearListener() {
        listener = null;
    }

    public void checkForUpdate(UpdateCallback listener) {
        if (listener == null) {
            return;
        }
        StatUpdateAgent.checkUpdate(context, true, new IgnoreAwareUpdateListener(this, listener));
    }

    public void checkUpdateSilently(UpdateCallback listener) {
        if (listener == null) {
            return;
        }
        StatUpdateAgent.checkUpdate(context, false, new PlainUpdateListener(this, listener));
    }

    public void setIgnoreVersion(int ignoreVersion) {
        this.ignoreVersion = ignoreVersion;
        // Saved at once so the ignored build survives restarts.
        settings.save();
    }
}
