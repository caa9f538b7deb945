package com.cyviren.vdrivo.datasearch;

import java.util.ArrayList;

/**
 * Builds the items of a search. Subclasses call load() first, add their items and report them to
 * the listener.
 */
public abstract class DataSource {

	protected ArrayList<DataItem> items = new ArrayList<DataItem>();

	protected DataSearch listener = null;

	void setListener(DataSearch listener) {
		this.listener = listener;
	}

	public void load() {
		items.clear();
	}
}
