/*
 * Queries the contacts provider for phone rows whose display name equals the given name exactly,
 * returning one entry per number with id, name, type and number.
 */
package com.cyviren.vdrivo.datasearch.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;

/**
 * Looks names up in the phone's contacts.
 */
public class ContactSource {

	protected Context context = null;

	public ContactSource(Context context) {
		this.context = context;
	}

	public ArrayList<ContactNumber> findByName(String name) {
		ArrayList<ContactNumber> list = new ArrayList<ContactNumber>();
		String[] columns = new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.TYPE, Phone.NUMBER };
		// The name is bound as a selection argument rather than written into the SQL text.
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, columns,
				Phone.DISPLAY_NAME + "=?", new String[] { name }, null);
		if (cursor == null) {
			// A null cursor yields an empty list rather than an error.
			return list;
		}
		while (cursor.moveToNext()) {
			// Column indexes follow the order of columns: 0 id, 1 name, 2 type, 3 number.
			list.add(new ContactNumber(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3)));
		}
		cursor.close();
		return list;
	}
}
