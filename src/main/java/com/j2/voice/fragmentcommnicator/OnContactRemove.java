package com.j2.voice.fragmentcommnicator;

/**
 * Callback that passes both the removed contact's id and its position.
 */
public interface OnContactRemove {
	/**
	 * Called when the contact with the given id at the given position is
	 * removed
	 * 
	 * @param id
	 * @param position
	 */
	void removedContactId(String id, int position);
}
