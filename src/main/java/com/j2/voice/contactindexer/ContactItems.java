/*
 * Represents one contact row for the section-indexed contact list: an id, a name, a phone number
 * and a selection flag, and never a section header. Items sort by name through compareTo. Two
 * items are equal only when id, name and number are all non-null and match.
 */
package com.j2.voice.contactindexer;

public class ContactItems implements ISectionItem , Comparable<ContactItems> {

	private String contactId;
	private String name;
	private String contactNumber;
	private boolean selected = false;



	public String getContactId() {
		return contactId;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	
	@Override
	public boolean isSectionItem() {
		return false;
	}
	
	@Override
	public int compareTo(ContactItems LiItem) {
		String oLastName = LiItem.getName();
		// Plain case-sensitive String order, so "Zoe" sorts before "adam"; both names must be
		// non-null.
		return getName().compareTo(oLastName);
	}

	@Override
	public boolean equals(Object aThat) {
		boolean hasSameName = false;
		boolean hasSameId = false;
		boolean hasSameNumber = false;

		if (this.getClass() != aThat.getClass())
			return false;
		ContactItems that = (ContactItems) aThat;
		if ((getContactId() != null && that.getContactId() != null)
				&& (this.getContactId().equals(that.getContactId())))
			hasSameId = true;

		if ((getName() != null && that.getName() != null)
				&& (this.getName().equals(that.getName())))
			hasSameName = true;

		if ((getContactNumber()!= null && that.getContactNumber() != null)
				&& (this.getContactNumber().equals(that.getContactNumber())))
			hasSameNumber = true;		
		
		

		// Two items whose ids are both null are unequal even when name and number match, because
		// each field must be non-null to count.
		return (hasSameId && hasSameName && hasSameNumber);
	}
	public String getContactNumber() {
		return contactNumber;
	}
	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}
	

}
