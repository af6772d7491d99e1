package com.j2.voice.contactindexer;

/**
 * A contact row as ContactAdapter shows it. It is the same record as ContactItems (id, name and
 * number); only the display name is read under its own name here.
 */
public class ContactModel extends ContactItems {

	public String getContactDisplayName() {
		return getName();
	}
}
