/*
 * A call-log dialing feature: on prepare it builds a CallLogSearch wrapped in a ContactSearch, on
 * start it reloads that search, and on stop it stops it. Key presses go to the search through
 * CallLogKeyFilter, and search events reach CallLogFeatureListener, which forwards browsing to an
 * optional callback and dials on selection. The caller limit is kept in the feature's saved state
 * and copied into the search.
 */
package com.cyviren.vdrivo.calllog;

import android.content.Context;

import com.cyviren.tts.TtsEngine;
import com.cyviren.vdrivo.R;
import com.cyviren.vdrivo.datasearch.DataSearch;
import com.cyviren.vdrivo.datasearch.DataSearchListener;
import com.cyviren.vdrivo.datasearch.ItemPrompter;
import com.cyviren.vdrivo.datasearch.ItemReader;
import com.cyviren.vdrivo.datasearch.contact.ContactSearch;
import com.cyviren.vdrivo.feature.BaseFeature;
import com.cyviren.vdrivo.feature.CommandList;

import org.json.JSONException;
import org.json.JSONObject;

public class CallLogFeature extends BaseFeature {

	/*==========================================================================================
	 * VARIABLES
	 *========================================================================================*/
    private TtsEngine   tts      = null;
	/**
	 * Null until onPrepare runs initSearch; onStart, onStop, the key filter and the listener all
	 * read it, so they rely on that order.
	 */
	DataSearch          search   = null;
    private CallLogSearch   history  = null;
    CallLogCallback       callback = null;
    /**
     * Default until restored or changed by setLimit; initSearch copies the current value into each
     * new CallLogSearch.
     */
    private int                limit    = 10;
    private DataSearchListener listener = new CallLogFeatureListener(this);
    
    /****************************************************************************************
     * PUBLIC FUNCTIONS
     ****************************************************************************************/
    public CallLogFeature(Context context, Class<?> svcClass, TtsEngine tts) {
        super(context, svcClass);
        this.tts = tts;
        featureId = 100002;
        iconId = R.drawable.icon_call_log_dial;
        this.name  = this.context.getString(R.string.action_call_log_dial_name);
        ttsActionId = R.string.tts_action_call_log_dial;
        loadSettings();
    }

    /*==========================================================================================
     * VDRIVO FEATURE FUNCTIONS
     *========================================================================================*/
	@Override
	protected void onPrepare(CommandList cmds) {
		this.initSearch();
		super.onPrepare(cmds);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start reloads the search before reporting that the feature started.
		this.search.reload();
		notifyStarted();
	}

	@Override
	public void onStop() {
		super.onStop();
		this.search.stop();
	}

	@Override
	protected void createFilter() {
		keyFilter = new CallLogKeyFilter(this);
	}

	/*==========================================================================================
     * CALL LOG FEATURE FUNCTIONS
     *========================================================================================*/
	public DataSearch getSearch() {
		return this.search;
	}
	
    public void setCallback(CallLogCallback cb) {
        callback = cb;
    }

    public int getLimit() {
        // Reads from the live search, so this needs onPrepare to have built it; the limit field is
        // not consulted here.
        return history.getLimit();
    }

    public void setLimit(int limit) {
        this.limit = limit;
        // Updates the live search, if prepared, and persists the value through saveState.
        if (history != null) {
            history.setLimit(limit);
        }
    	saveSettings();
    }

    /*==========================================================================================
     * PRIVATE FUNCTIONS
     *========================================================================================*/
    private void initSearch() {
        // Each call builds a new search with the current limit, replacing any earlier one.
        history = new CallLogSearch(context, tts);
        history.setLimit(limit);
        ItemReader reader = new ItemReader(tts, null);
        ItemPrompter prompter = new ItemPrompter(reader);
    	this.search = new ContactSearch(history, reader, prompter);
    	this.search.setListener(listener);
	}

	@Override
	protected void restoreState(JSONObject state) throws JSONException {
		// getInt throws JSONException when the key is missing or not numeric; the value is not
		// pushed into an existing search.
		limit = state.getInt("call_log_limit");
	}

	@Override
	protected void saveState(JSONObject state) throws JSONException {
		state.put("call_log_limit", limit);
	}
}
