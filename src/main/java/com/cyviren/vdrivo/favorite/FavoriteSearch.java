/*
 * Lists favorite names as contact items that resolve numbers through the given contact source.
 * Names are cached and re-read from the favorite table only when the shared FavoritesDb is flagged
 * changed.
 */
package com.cyviren.vdrivo.favorite;

import android.content.Context;
import android.database.Cursor;

import com.cyviren.tts.TtsEngine;
import com.cyviren.vdrivo.datasearch.DataSource;
import com.cyviren.vdrivo.datasearch.contact.ContactItem;
import com.cyviren.vdrivo.datasearch.contact.ContactSource;
import com.cyviren.vdrivo.datasearch.contact.FavoritesDb;

import java.util.ArrayList;

public class FavoriteSearch extends DataSource {
	
    private Context context       = null;
    private FavoritesDb        favorites     = null;
    private TtsEngine      tts           = null;
    private ContactSource contactSource = null;
    private ArrayList<String> names = null;
    
    public FavoriteSearch(Context context, FavoritesDb favorites, TtsEngine tts, ContactSource contactSource) {
        super();
        this.context       = context;
        this.favorites     = favorites;
        this.tts           = tts;
        this.contactSource = contactSource;
        this.names         = new ArrayList<String>();
    }

	@Override
	public void load() {
		super.load();
		// Skipping the query when nothing changed reuses the cached names; clearing the flag after
		// reading means the next load re-queries only after another edit.
		if (favorites.isChanged()) {
			names.clear();
	        String[] columns = new String[] {
	            "name"
	        };
			Cursor cursor = favorites.getReadableDatabase().query("favorite", columns , null, null, null, null, null);
			cursor.moveToFirst();
	        while (!cursor.isAfterLast()) {
	        	names.add(cursor.getString(0));
	        	cursor.moveToNext();
	        }
	        cursor.close();
	        favorites.setChanged(false);
		}
		for (String name : names) {
	        // Items are created from the cached names on every load, in the order the query
	        // returned them, whether or not the table was re-read.
	        items.add(new ContactItem(name, context, tts, contactSource, listener));
		}
		// Listeners hear onEmpty when there are no favorites, else onLoaded.
		if (listener != null) {
			if (items.isEmpty()) {
				listener.onEmpty();
			} else {
				listener.onLoaded(items);
			}
		}
	}
}
