/*
 * SQLite helper for one contact table that maps lexicon strings to names, at version 1 with no
 * upgrade steps. insertContact adds a new row on every call, so a repeated lexicon leaves several
 * rows.
 */
package com.cyviren.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContactNameDb extends SQLiteOpenHelper {
	public ContactNameDb(Context context) {
		super(context, "asr_contact_name", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS contact");
		db.execSQL("CREATE TABLE IF NOT EXISTS contact(lexicon TEXT, name TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertContact(String lexicon, String name) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("lexicon", lexicon);
		cv.put("name", name);
		db.insert("contact", null, cv);
	}

	public String findName(String lexicon) {
		SQLiteDatabase db = getReadableDatabase();
		// The lexicon is matched with LIKE, so % and _ in the argument act as wildcards.
		Cursor c = db.query("contact", new String[] { "name" },
				"lexicon like ?", new String[] { lexicon }, null, null, null);
		c.moveToFirst();
		String result = null;
		// Walks every matching row and keeps the last name seen; with no match the result stays
		// null.
		while (!c.isAfterLast()) {
			result = c.getString(0);
			c.moveToNext();
		}
		c.close();
		return result;
	}
}
