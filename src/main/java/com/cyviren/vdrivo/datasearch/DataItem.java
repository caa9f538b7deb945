package com.cyviren.vdrivo.datasearch;

/**
 * One entry of a spoken list; its name is what is read aloud.
 */
public abstract class DataItem {

	protected String name = null;

	public DataItem(String name) {
		this.name = name;
	}

	public abstract void dial();

	public String getText() {
		return name;
	}
}
