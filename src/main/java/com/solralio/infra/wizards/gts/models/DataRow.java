package com.solralio.infra.wizards.gts.models;

/**
 * Details list row: type 0 is key and value, type 1 is an image with the URL in value, any other
 * type is a heading; the no-argument form is a blank spacer.
 */
public class DataRow {
	private String key;
	private String value;
	private int type;

	public DataRow() {
		this(0, "", "");
	}

	public DataRow(String key, String value) {
		this(0, key, value);
	}

	public DataRow(int type, String key, String value) {
		this.key = key;
		this.value = value;
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public int getType() {
		return type;
	}

	public String toString() {
		return value;
	}
}
