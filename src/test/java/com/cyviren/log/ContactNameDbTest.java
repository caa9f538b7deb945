/*
 * Stores one contact under its lexicon key and expects findName to return the contact's name for
 * that key and null for a key that was never inserted.
 */
package com.cyviren.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactNameDbTest {

	@Test
	public void lexiconMapsBackToContactName() {
		ContactNameDb db = new ContactNameDb(RuntimeEnvironment.getApplication());
		db.insertContact("dr__li", "Dr. Li");
		assertEquals("Dr. Li", db.findName("dr__li"));
		assertNull(db.findName("nobody"));
	}
}
