package com.j2.voice.fragmentcommnicator;

/**
 * Callback to inform the host that a fragment has been removed.
 */
public interface CallFinishActivity {
	/***
	 * Called when the fragment has been removed.
	 */
	public void isFragmentRemoved();

}
