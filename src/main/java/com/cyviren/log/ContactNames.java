package com.cyviren.log;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Log;

/**
 * Looks up the contact name of a phone number.
 */
public class ContactNames {

	/**
	 * The display name of the first contact matching number, or number itself when none matches
	 * or the contacts can't be read.
	 */
	public static String getDisplayName(Context context, String number) {
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor c = null;
		try {
			c = context.getContentResolver().query(uri,
					new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
			if (c != null && c.moveToFirst()) {
				String name = c.getString(0);
				if (name != null)
					return name;
			}
		} catch (SecurityException e) {
			Logger.error("ContactNames", Log.getStackTraceString(e));
		} finally {
			if (c != null)
				c.close();
		}
		return number;
	}
}
