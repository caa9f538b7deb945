/*
 * List item for a contact name: dial() looks the name up, takes the first number found, speaks a
 * call announcement with that entry's name and hands over a callback that places the call to its
 * number when speech completes.
 */
package com.cyviren.vdrivo.datasearch.contact;

import android.content.Context;

import com.cyviren.tts.TtsEngine;
import com.cyviren.vdrivo.R;
import com.cyviren.vdrivo.VDrivoService;
import com.cyviren.vdrivo.datasearch.DataItem;
import com.cyviren.vdrivo.datasearch.DataSearch;

import java.util.ArrayList;

/**
 * A contact name that dials its first number.
 */
public class ContactItem extends DataItem {

	private final TtsEngine tts;
	private final ContactSource contactSource;

	public ContactItem(String name, Context context, TtsEngine tts, ContactSource contactSource, DataSearch listener) {
		super(name);
		this.tts = tts;
		this.contactSource = contactSource;
	}

	@Override
	public void dial() {
		// Matching is on the exact display name; several rows can come back, and only the first is
		// used.
		ArrayList<ContactNumber> phones = contactSource.findByName(name);
		VDrivoService service = VDrivoService.getInstance();
		// A name without a number, or no running service, dials nothing.
		if (service != null && !phones.isEmpty()) {
			// Row order is the provider's default, as the lookup passes no sort order.
			ContactNumber first = phones.get(0);
			tts.speak(tts.getResources().getFormattedString(R.string.tts_make_call, first.getName()),
					new ContactDialCallback(service, first.getNumber()));
		}
	}
}
