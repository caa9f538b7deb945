/*
 * Holds a display name and one phone number; the id and type passed in are not stored.
 */
package com.cyviren.vdrivo.datasearch.contact;

/**
 * One phone number of a contact.
 */
public class ContactNumber {

	private final String name;
	private final String number;

	public ContactNumber(long id, String name, int type, String number) {
		this.name = name;
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}
}
