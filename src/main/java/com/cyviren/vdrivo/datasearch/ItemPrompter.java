package com.cyviren.vdrivo.datasearch;

/**
 * Reads the current item when a list opens.
 */
public class ItemPrompter {

	private final ItemReader reader;

	public ItemPrompter(ItemReader reader) {
		this.reader = reader;
	}

	void prompt(DataItem current) {
		reader.read(current);
	}
}
