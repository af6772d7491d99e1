package com.j2.voice.fragmentcommnicator;

/**
 * Lets a fragment drive the delete / cancel panel and the selectAll checkbox.
 */
public interface IDeletePanel {

	/**
	 * Shows or hides the delete / cancel panel
	 */
	void showHideDeleteCancelPopupWindow();

	/**
	 * Enables or disables the selectAll checkbox
	 * 
	 * @param count
	 */
	void setSelectAllCheckBox(int count);
}
