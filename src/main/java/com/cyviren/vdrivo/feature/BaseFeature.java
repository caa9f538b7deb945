/*
 * Common base for voice features: onPrepare builds the key filter through createFilter, and
 * settings round-trip as JSON text under "feature_" plus featureId through the restoreState and
 * saveState hooks. Every lifecycle and state hook is empty here, so subclasses supply the
 * behaviour.
 */
package com.cyviren.vdrivo.feature;

import android.content.Context;
import android.preference.PreferenceManager;

import com.cyviren.vdrivo.KeyFilter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the voice features. Settings are kept as JSON text in the shared preferences under a key
 * built from featureId.
 */
public abstract class BaseFeature {

	protected Context context = null;
	/**
	 * Forms the preferences key, so it must be set before loading or saving; left at 0, the key is
	 * feature_0.
	 */
	protected int featureId = 0;
	protected int iconId = 0;
	protected String name = null;
	protected int ttsActionId = 0;
	protected KeyFilter keyFilter = null;

	public BaseFeature(Context context, Class<?> svcClass) {
		this.context = context;
	}

	protected void onPrepare(CommandList cmds) {
		createFilter();
	}

	public void onStart() {
	}

	public void onStop() {
	}

	protected void createFilter() {
	}

	protected void notifyStarted() {
	}

	protected void loadSettings() {
		// A missing key reads as "{}", so restoreState then gets an empty object and parsing
		// succeeds.
		String text = PreferenceManager.getDefaultSharedPreferences(context).getString("feature_" + featureId, "{}");
		try {
			// A JSONException from unparsable text or from restoreState stops the restore where it
			// was thrown.
			restoreState(new JSONObject(text));
		} catch (JSONException e) {
			// Nothing stored yet: the defaults stay.
		}
	}

	protected void saveSettings() {
		JSONObject state = new JSONObject();
		try {
			// If saveState throws, nothing is written and the stored text keeps its old value.
			saveState(state);
		} catch (JSONException e) {
			return;
		}
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("feature_" + featureId, state.toString()).apply();
	}

	protected void restoreState(JSONObject state) throws JSONException {
	}

	protected void saveState(JSONObject state) throws JSONException {
	}
}
