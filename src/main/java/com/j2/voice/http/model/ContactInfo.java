/*
 * Holds one phone entry of a contact and orders entries by the numeric type.
 */
package com.j2.voice.http.model;

public class ContactInfo implements Comparable<ContactInfo> {

	private int mType;
	private String mContactType;
	private String mNumber;
	private boolean isContactNumberOnly;

	public boolean isContactNumberOnly() {
		return isContactNumberOnly;
	}

	public void setContactNumberOnly(boolean isContactNumberOnly) {
		this.isContactNumberOnly = isContactNumberOnly;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmContactType() {
		return mContactType;
	}

	public void setmContactType(String mContactType) {
		this.mContactType = mContactType;
	}

	public String getmNumber() {
		return mNumber;
	}

	public void setmNumber(String mNumber) {
		this.mNumber = mNumber;
	}

	/**
	 * Orders ascending by mType only: with this at 2 and the other at 5 the result is 2 - 5 = -3,
	 * so this sorts first. Two entries with equal types compare as 0 even if their numbers differ.
	 */
	@Override
	public int compareTo(ContactInfo contactInfo) {
		int getmType = contactInfo.getmType();
		return mType - getmType;
	}
}
