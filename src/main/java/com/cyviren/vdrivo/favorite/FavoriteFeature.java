/*
 * A favorites dialing feature: on prepare it opens a FavoritesDb and builds a FavoriteSearch
 * wrapped in a ContactSearch, reloads it on start and stops it on stop. Favorites are added or
 * removed by name directly in the favorite table, which marks the database changed and reloads the
 * search so the list picks up the edit. Keys go to the search via FavoriteKeyFilter, and
 * FavoriteFeatureListener forwards browsing to an optional callback and dials on selection.
 */
package com.cyviren.vdrivo.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyviren.tts.TtsEngine;
import com.cyviren.vdrivo.R;
import com.cyviren.vdrivo.datasearch.DataSearch;
import com.cyviren.vdrivo.datasearch.DataSearchListener;
import com.cyviren.vdrivo.datasearch.ItemPrompter;
import com.cyviren.vdrivo.datasearch.ItemReader;
import com.cyviren.vdrivo.datasearch.contact.ContactSearch;
import com.cyviren.vdrivo.datasearch.contact.ContactSource;
import com.cyviren.vdrivo.datasearch.contact.FavoritesDb;
import com.cyviren.vdrivo.feature.BaseFeature;
import com.cyviren.vdrivo.feature.CommandList;

public class FavoriteFeature extends BaseFeature {

    private TtsEngine tts = null;
    private ContactSource contactSource = null;
    private FavoritesDb     favorites  = null;
    /**
     * Null until onPrepare runs initSearch; start, stop, the key filter, the listener and the
     * favorite edits all need it.
     */
    DataSearch       search      = null;
    FavoriteCallback       callback    = null;
    private DataSearchListener listener = new FavoriteFeatureListener(this);
	
    /****************************************************************************************
     * PUBLIC FUNCTIONS
     ****************************************************************************************/
    public FavoriteFeature(Context context, Class<?> svcClass, TtsEngine tts, ContactSource contactSource) {
        super(context, svcClass);
        this.tts = tts;
        this.contactSource = contactSource;
        featureId = 100001;
        iconId = R.drawable.icon_favorite_dial;
        name  = this.context.getString(R.string.action_favorite_dial_name);
        ttsActionId = R.string.tts_action_favorite_dial;
    }

    /*==========================================================================================
     * VDRIVO FEATURE FUNCTIONS
     *========================================================================================*/
	@Override
	protected void onPrepare(CommandList cmds) {
		initSearch();
		super.onPrepare(cmds);
	}

	@Override
	public void onStart() {
		super.onStart();
		search.reload();
		notifyStarted();
	}

	@Override
	public void onStop() {
		super.onStop();
		this.search.stop();
	}

	@Override
	protected void createFilter() {
		keyFilter = new FavoriteKeyFilter(this);
	}

	/*==========================================================================================
     * FAVORITE FEATURE FUNCTIONS
     *========================================================================================*/
	public DataSearch getSearch() {
		return this.search;
	}

    public void setCallback(FavoriteCallback cb) {
        callback = cb;
    }
    
    public void addFavorite(String name) {
    	// Needs onPrepare to have opened the database. Marking the database changed before reload
    	// makes FavoriteSearch re-read the table instead of reusing its cached names.
    	SQLiteDatabase db = this.favorites.getWritableDatabase();
    	ContentValues values = new ContentValues();
    	values.put("name", name);
    	db.insert("favorite", null, values);
    	this.favorites.setChanged(true);
    	this.search.reload();
    }
    
    public void removeFavorite(String name) {
    	SQLiteDatabase db = this.favorites.getWritableDatabase();
    	// Deletes every row whose name equals the argument exactly; the bound argument keeps the
    	// name out of the SQL text.
    	db.delete("favorite", "name=?", new String[] { name });
    	// Same order as addFavorite: flag first, then reload.
    	this.favorites.setChanged(true);
    	this.search.reload();
    }
    
    /*==========================================================================================
     * PRIVATE FUNCTIONS
     *========================================================================================*/
    private void initSearch() {
        // Each prepare opens a new FavoritesDb and hands that same instance to the search, so the
        // changed flag set by the edits is the one the search checks.
        this.favorites = new FavoritesDb(this.context);
        FavoriteSearch source = new FavoriteSearch(this.context, this.favorites, this.tts, this.contactSource);
        ItemReader reader = new ItemReader(this.tts, null);
        ItemPrompter prompter = new ItemPrompter(reader);
    	this.search = new ContactSearch(source, reader, prompter);
    	this.search.setListener(listener);
	}
}
