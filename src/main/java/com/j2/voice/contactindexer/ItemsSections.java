package com.j2.voice.contactindexer;

/**
 * Letter header placed between contact rows of an alphabetised list, for example 'A' before the
 * first name starting with A, or '#' before names starting with anything but a letter.
 */
public class ItemsSections implements ISectionItem {

	private char sectionLetter;

	public char getSectionLetter() {
		return sectionLetter;
	}

	public void setSectionLetter(char sectionLetter) {
		this.sectionLetter = sectionLetter;
	}

	@Override
	public boolean isSectionItem() {
		return true;
	}
}
