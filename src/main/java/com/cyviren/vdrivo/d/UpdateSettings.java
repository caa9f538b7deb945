/*
 * Persists the checker's ignored build id as the ignore_version field of the app_update_client
 * settings entry, reading and writing the checker's field directly.
 */
package com.cyviren.vdrivo.d;

import android.content.Context;

import com.cyviren.vdrivo.common.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateSettings extends SettingsStore {
    final UpdateChecker checker;

    public UpdateSettings(UpdateChecker checker, Context context) {
        super(context);
        this.checker = checker;
    }

    @Override
    protected String getConfigKey() {
        return "app_update_client";
    }

    @Override
    protected void readFields(JSONObject json) throws JSONException {
        // getInt throws JSONException when the field is absent or not numeric.
        checker.ignoreVersion = json.getInt("ignore_version");
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        json.put("ignore_version", checker.ignoreVersion);
    }
}
