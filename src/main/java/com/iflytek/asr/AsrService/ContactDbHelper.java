/*
 * SQLiteOpenHelper for the "asr_contact_name" database at version 1, holding a reference to its
 * recognizer. On first creation it replaces any contact table with one holding lexicon and name
 * text columns. onUpgrade does nothing.
 */
package com.iflytek.asr.AsrService;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ContactDbHelper extends SQLiteOpenHelper {
	static final String name = "asr_contact_name";
	static final int version = 1;

	final AsrRecognizer recognizer;

	public ContactDbHelper(AsrRecognizer recognizer, Context context) {
		super(context, name, null, version);
		this.recognizer = recognizer;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS contact");
		db.execSQL("CREATE TABLE IF NOT EXISTS contact(lexicon TEXT, name TEXT);");
	}
}
