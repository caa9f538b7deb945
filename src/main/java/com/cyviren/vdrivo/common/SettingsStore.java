package com.cyviren.vdrivo.common;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings kept as one JSON object in the default shared preferences, under getConfigKey().
 */
public abstract class SettingsStore {
    protected Context context = null;

    public SettingsStore(Context context) {
        this.context = context;
    }

    protected abstract String getConfigKey();

    protected abstract void readFields(JSONObject json) throws JSONException;

    protected abstract void writeFields(JSONObject json) throws JSONException;

    /**
     * Leaves the fields as they are when nothing is stored or the stored JSON does not parse.
     */
    public void load() {
        String text = PreferenceManager.getDefaultSharedPreferences(context).getString(getConfigKey(), null);
        if (text == null) {
            return;
        }
        try {
            readFields(new JSONObject(text));
        } catch (JSONException e) {
        }
    }

    public void save() {
        JSONObject json = new JSONObject();
        try {
            writeFields(json);
        } catch (JSONException e) {
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(getConfigKey(), json.toString()).apply();
    }
}
