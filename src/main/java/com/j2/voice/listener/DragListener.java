package com.j2.voice.listener;

/**
 * Listener that gets notified while a view is being dragged / animating to new
 * location.
 * 
 */
public interface DragListener {
	/**
	 * Called with the view's current x and y while it is dragged or animating.
	 */
	void onDrag(int x, int y);
}
