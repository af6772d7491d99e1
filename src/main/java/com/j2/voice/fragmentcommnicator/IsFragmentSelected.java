/*
 * Tells a fragment whether it is now the current one.
 */
package com.j2.voice.fragmentcommnicator;

public interface IsFragmentSelected {
	void isThisCurrentFrg(boolean isSelected);
}
