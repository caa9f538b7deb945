/*
 * The source loads items and calls back onLoaded or onEmpty; the search keeps them with a selected
 * index. handleKey moves that index with wraparound, speaks the new item and tells the listener.
 * The constructor registers this search with the source, and setListener must come before onLoaded
 * or stop, since both call the listener.
 */
package com.cyviren.vdrivo.datasearch;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A spoken list: the remote's media keys or the d-pad move the selection, which is read aloud, and
 * select it.
 */
public class DataSearch {

	private final DataSource source;
	private final ItemReader reader;
	private final ItemPrompter prompter;
	private DataSearchListener listener = null;
	private List<DataItem> items = new ArrayList<DataItem>();
	/**
	 * -1 while there is nothing to select; a load sets 0.
	 */
	private int selectedIndex = -1;

	public DataSearch(DataSource source, ItemReader reader, ItemPrompter prompter) {
		this.source = source;
		this.reader = reader;
		this.prompter = prompter;
		source.setListener(this);
	}

	public void setListener(DataSearchListener listener) {
		this.listener = listener;
	}

	public void reload() {
		source.load();
	}

	public void onLoaded(List<DataItem> items) {
		this.items = items;
		selectedIndex = 0;
		listener.onOpen();
		// The list must be non-empty here or get(0) throws; an empty result arrives through
		// onEmpty, which neither opens nor prompts.
		prompter.prompt(items.get(0));
	}

	public void onEmpty() {
		items = new ArrayList<DataItem>();
		selectedIndex = -1;
	}

	public void stop() {
		reader.stop();
		listener.onClose();
	}

	public List<DataItem> getItems() {
		return items;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public boolean handleKey(int keyCode) {
		// With no items every key is declined, so callers can pass it on.
		if (items.isEmpty()) {
			return false;
		}
		switch (keyCode) {
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Wraps forward: with 3 items, index 2 moves to (2+1)%3 = 0.
				selectedIndex = (selectedIndex + 1) % items.size();
				reader.read(items.get(selectedIndex));
				listener.onNext();
				return true;
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_DPAD_UP:
				// Adding size first keeps the value non-negative: with 3 items, index 0 gives
				// (0+3-1)%3 = 2.
				selectedIndex = (selectedIndex + items.size() - 1) % items.size();
				reader.read(items.get(selectedIndex));
				listener.onPrevious();
				return true;
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// The index is left unchanged; acting on the choice is up to the listener.
				listener.onSelect();
				return true;
			default:
				// Returning false lets other handlers take the key.
				return false;
		}
	}
}
