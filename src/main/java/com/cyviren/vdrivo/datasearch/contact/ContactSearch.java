/*
 * Contact list search with no behaviour of its own: the constructor passes source, reader and
 * prompter straight to DataSearch, which registers with the source.
 */
package com.cyviren.vdrivo.datasearch.contact;

import com.cyviren.vdrivo.datasearch.DataSearch;
import com.cyviren.vdrivo.datasearch.DataSource;
import com.cyviren.vdrivo.datasearch.ItemPrompter;
import com.cyviren.vdrivo.datasearch.ItemReader;

/**
 * A spoken list of contacts.
 */
public class ContactSearch extends DataSearch {

	public ContactSearch(DataSource source, ItemReader reader, ItemPrompter prompter) {
		super(source, reader, prompter);
	}
}
