package com.j2.voice.fragmentcommnicator;

/**
 * Callback for a cancel action.
 */
public interface OnCancelListener {
	/***
	 * Called when the user cancels.
	 */
	public void onCancel();
}
