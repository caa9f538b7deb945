package com.cyviren.vdrivo.datasearch.contact;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of favorite names. The changed flag tells the favorites search to read the table
 * again; it starts true so that the first load reads it.
 */
public class FavoritesDb extends SQLiteOpenHelper {

	private boolean changed = true;

	public FavoritesDb(Context context) {
		super(context, "favorites", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS favorite(name TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}
}
