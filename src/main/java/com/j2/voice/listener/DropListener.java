package com.j2.voice.listener;

/**
 * Listener that is called when a view is dropped at destination
 * 
 */
public interface DropListener {
	/**
	 * from is the position before the drop and to is the position after it.
	 */
	void drop(int from, int to);
}
