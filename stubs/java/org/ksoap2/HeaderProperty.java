// Stand-in for the ksoap2 SOAP library's org.ksoap2.HeaderProperty: one HTTP header, key and value.
package org.ksoap2;

public class HeaderProperty {
	private final String key;
	private final String value;

	public HeaderProperty(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
