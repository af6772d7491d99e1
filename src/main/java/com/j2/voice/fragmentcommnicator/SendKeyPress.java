/*
 * Passes the text of a keypad key press to a listener.
 */
package com.j2.voice.fragmentcommnicator;

public interface SendKeyPress {
	public void onKeyClickKeypad(String text);
}
