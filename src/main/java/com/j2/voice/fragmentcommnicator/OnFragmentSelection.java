package com.j2.voice.fragmentcommnicator;

/**
 * Interface to know a fragment is selected on tab bar
 */
public interface OnFragmentSelection {
	/**
	 * Fragment selected on tabbar
	 * 
	 * @param index
	 */
	void onFragmentSelected(int index);
}
