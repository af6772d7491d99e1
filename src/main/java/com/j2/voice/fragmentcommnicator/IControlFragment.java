package com.j2.voice.fragmentcommnicator;

/**
 * Interface to inform a fragment about its tab visibility.
 */
public interface IControlFragment {
	/**
	 * The tab is invisible on tabbar
	 * @param position
	 */
	void tabInvisible(int position);

	/**
	 * The tab is visible on tabbar
	 * @param position
	 */
	void tabVisible(int position);
	
	/**
	 * Clear the backstack
	 */
	void clearBackStack();
	
	/**
	 * Called when the user clicks on the tab
	 */
	void onTabClick();
}
