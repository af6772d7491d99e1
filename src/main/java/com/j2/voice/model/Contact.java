package com.j2.voice.model;

/**
 * One recipient that can be picked for a text: a contact's name with one of its numbers. The name
 * and number are public because the suggestion filter and the sort in SmsUtil read them directly.
 * A single space in a field means "no value" to SmsCompose.
 */
public class Contact {

	public String contactName;
	public String num;
	private String company;
	private String contactId;

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
}
