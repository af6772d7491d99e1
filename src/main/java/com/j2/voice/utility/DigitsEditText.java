/*
 * An EditText for entering digits that keeps the on-screen keyboard hidden and shortens what
 * accessibility services announce. The constructor adds the no-suggestions flag to the inherited
 * input type. After each focus change and each touch, the keyboard is hidden if the input method
 * is active for this view. Text-change accessibility events are rewritten to report one character
 * added or removed at the end of the text, and focus events are not sent at all.
 */
package com.j2.voice.utility;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class DigitsEditText extends EditText {

	public DigitsEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);}

	
	@Override
	protected void onFocusChanged(final boolean focused, final int direction,
			final Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		final InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive(this))
			imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// The superclass handles the touch first, so cursor placement and clicks still work before
		// the keyboard is hidden.
		final boolean result = super.onTouchEvent(event);
		final InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive(this))
			imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
		return result;
	}

	 @Override
     public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
         if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
             // location is the length of the text before the change, taken as the point where the
             // edit happened.
             final int added = event.getAddedCount(), removed = event.getRemovedCount(),location = event.getBeforeText().length();
             // E.g. pasting "12" after "555" (added 2, removed 0) is reported as one character
             // added at index 3, and deleting from "5551" as one removed at index 3. Equal counts,
             // such as a one-for-one replacement, send nothing.
             if (added > removed) {
                 event.setRemovedCount(0);
                 event.setAddedCount(1);
                 event.setFromIndex(location);
             } else if (removed > added) {
                 event.setRemovedCount(1);
                 event.setAddedCount(0);
                 event.setFromIndex(location - 1);
             } else return;
         } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
             // Focus events are dropped without calling the superclass.
             return;
         }
	    super.sendAccessibilityEventUnchecked(event);
	 }
	

}
