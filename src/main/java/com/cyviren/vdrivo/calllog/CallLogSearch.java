/*
 * Reads the system call log newest first and lists each distinct caller once, up to a limit, while
 * handing each caller's name and number to a CallLogContacts so items can later resolve a number
 * by name.
 */
package com.cyviren.vdrivo.calllog;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import com.cyviren.tts.TtsEngine;
import com.cyviren.vdrivo.datasearch.DataItem;
import com.cyviren.vdrivo.datasearch.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CallLogSearch extends DataSource {
	
    private Context context         = null;
    private TtsEngine      tts             = null;
    private CallLogContacts contacts        = null;
    private int             limit           = 10;
    
    public CallLogSearch(Context context, TtsEngine tts) {
        super();
        this.context         = context;
        this.tts             = tts;
        this.contacts        = new CallLogContacts(this, context);
    }

	@Override
	public void load() {
		super.load();
		ArrayList<Map<String, String>> entries = new ArrayList<Map<String, String>>();
		// Newest-first order lets the latest calls win both the de-duplication and the limit.
		Cursor cursor = context.getContentResolver().query(Calls.CONTENT_URI, null, null, null, Calls.DATE + " DESC");
		while (cursor.moveToNext()) {
			String number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));
			String name   = cursor.getString(cursor.getColumnIndex(Calls.CACHED_NAME));
			// Null or non-numeric numbers make parseLong throw and are skipped; negative ones fail
			// the next check.
			try {
				Long.parseLong(number);
			} catch (Exception e) {
				continue;
			}
			if (number != null && !number.isEmpty() && Long.parseLong(number) >= 0) {
				// A caller with no cached name is listed under its number.
				if ((name == null) || (name.isEmpty())) {
					name = number;
				}
				// Matching is by exact name, so each distinct caller is listed once.
				if (!isListed(name)) {
					items.add(new CallLogEntry(name, context, tts, contacts));
					Map<String, String> entry = new HashMap<String, String>();
					entry.put("name", name);
					entry.put("number", number);
					entries.add(entry);
				}
				// The limit counts distinct callers, not rows: with limit 10, reading stops once
				// the tenth caller is added.
				if (entries.size() >= limit) {
					break;
				}
			}
		}
		cursor.close();
		contacts.setEntries(entries);
		// Listeners hear onEmpty when no items were listed, else onLoaded.
		if (listener != null) {
			if (items.isEmpty()) {
				listener.onEmpty();
			} else {
				listener.onLoaded(items);
			}
		}
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	private boolean isListed(String name) {
		for (DataItem entry : items) {
			if (entry.getText().equals(name)) {
				return true;
			}
		}
		return false;
	}
}
