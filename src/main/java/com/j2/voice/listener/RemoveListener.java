package com.j2.voice.listener;

/**
 * Listener that is called when item is removed
 * 
 */
public interface RemoveListener {
	/**
	 * Called once an item is removed; which identifies that item.
	 */
	void remove(int which);
}
