/*
 * Tells a listener which view of the top segment was clicked.
 */
package com.j2.voice.fragmentcommnicator;

import android.view.View;

public interface TopSegmentButtonClickListener {
	void topSegmentButtonClicked(View view);
}
