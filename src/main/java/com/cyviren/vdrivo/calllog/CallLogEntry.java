/*
 * A call-log list item named by its caller; dialing looks the name up in the contact source it was
 * given, speaks the make-call prompt with the matched name, and dials through a callback after
 * speech ends.
 */
package com.cyviren.vdrivo.calllog;

import android.content.Context;

import com.cyviren.tts.TtsEngine;
import com.cyviren.vdrivo.R;
import com.cyviren.vdrivo.VDrivoService;
import com.cyviren.vdrivo.datasearch.DataItem;
import com.cyviren.vdrivo.datasearch.contact.ContactNumber;
import com.cyviren.vdrivo.datasearch.contact.ContactSource;

import java.util.ArrayList;

public class CallLogEntry extends DataItem {
    private Context context = null;
    private TtsEngine      tts = null;
    private ContactSource contactSource = null;

    public CallLogEntry(String name, Context context, TtsEngine tts, ContactSource contactSource) {
        super(name);
        this.context = context;
        this.tts = tts;
        this.contactSource = contactSource;
    }

	@Override
	public void dial() {
		// Uses only the first match; nothing is spoken or dialed while no service instance exists.
		ArrayList<ContactNumber> phones = contactSource.findByName(name);
		VDrivoService service = VDrivoService.getInstance();
		if (service != null) {
			final String phone = phones.get(0).getNumber();
			tts.speak(tts.getResources().getFormattedString(R.string.tts_make_call, phones.get(0).getName()), new CallLogDialCallback(this, service, phone));
		}
	}
}
