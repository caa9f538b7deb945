/*
 * Answers name lookups for call-log items from the name and number pairs that CallLogSearch
 * gathers on each load; setEntries swaps in the new list whole, and findByName searches it in list
 * order.
 */
package com.cyviren.vdrivo.calllog;

import android.content.Context;

import com.cyviren.vdrivo.datasearch.contact.ContactNumber;
import com.cyviren.vdrivo.datasearch.contact.ContactSource;

import java.util.ArrayList;
import java.util.Map;

public class CallLogContacts extends ContactSource {
    final CallLogSearch owner;
    private ArrayList<Map<String, String>> entries = null;

    public CallLogContacts(CallLogSearch owner, Context context) {
        super(context);
        this.owner = owner;
        this.entries = new ArrayList<Map<String, String>>();
    }

    public void setEntries(ArrayList<Map<String, String>> entries) {
		this.entries = entries;
    }

	@Override
	public ArrayList<ContactNumber> findByName(String name) {
		ArrayList<ContactNumber> list = new ArrayList<ContactNumber>();
		for (Map<String, String> entry : entries) {
			if (entry.get("name").equals(name)) {
				list.add(new ContactNumber(0, name, 0, entry.get("number")));
				break;
			}
		}
		return list;
	}
}
