/*
 * Treats its Button children as a row of mutually exclusive tabs, each known by its String tag.
 * initChilds sets this layout as every child's click listener and marks selected either the tab
 * with a given tag or, in the no-argument form, the first child. A click on an unselected tab
 * reselects by tag, reports the tag to onButtonClickChanged and then the view to
 * TopSegmentButtonClickListener. selectedButton keeps the current tab's view id so clicking it
 * again does nothing.
 */
package com.j2.voice.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.j2.lib.utility.AppLog;
import com.j2.voice.fragmentcommnicator.TopSegmentButtonClickListener;

public class TopSegmentedLinearlayout extends LinearLayout implements
		View.OnClickListener {
	private static final String TAG = TopSegmentedLinearlayout.class
			.getSimpleName();
	private int childCount;
	private Button mButton;
	private onButtonClickChanged mButtonClickChanged;
	private Context mContext;
	private int selectedButton;

	private TopSegmentButtonClickListener iTopSegmentButtonClickListener;

	public TopSegmentedLinearlayout(Context context) {
		super(context);

		mContext = context;
		// This constructor needs the context to implement both listener interfaces, or the casts
		// throw ClassCastException; the XML constructor sets neither, and setContext supplies only
		// the segment listener.
		mButtonClickChanged = (onButtonClickChanged) mContext;
		setOrientation(HORIZONTAL);
		// At construction no children have been added yet, so this call finds none and does
		// nothing.
		initChilds("");

		AppLog.showLogE(TAG,
				"<<<<<<<<    TopSegmentedLinearLayout Constructor     >>>>>>>>>");
		iTopSegmentButtonClickListener = (TopSegmentButtonClickListener) mContext;
	}

	public TopSegmentedLinearlayout(Context c, AttributeSet attrs) {
		super(c, attrs);
		setOrientation(HORIZONTAL);
		initChilds("");
	}

	public void setContext(Fragment mcontext) {
		iTopSegmentButtonClickListener = (TopSegmentButtonClickListener) mcontext;
	}

	public void initChilds(String SelectedTab) {
		childCount = getChildCount();
		if (childCount != 0)
			for (int i = 0; i < childCount; i++) {
				mButton = (Button) getChildAt(i);
				mButton.setOnClickListener(this);

				// An empty tag only attaches click listeners and leaves every button's selected
				// state as it was.
				if (SelectedTab.toString().length() > 0) {
					if (mButton.getTag().equals(SelectedTab)) {
						selectedButton = mButton.getId();
						mButton.setSelected(true);
					} else {
						mButton.setSelected(false);
					}
				}
			}
	}

	public void initChilds() {
		childCount = getChildCount();
		if (childCount != 0)
			for (int i = 0; i < childCount; i++) {
				mButton = (Button) getChildAt(i);
				mButton.setOnClickListener(this);

				// The first child (index 0) becomes selected and all others are cleared.
				if (i < 1) {
					selectedButton = mButton.getId();
					mButton.setSelected(true);
				} else {
					mButton.setSelected(false);
				}

			}
	}

	/**
	 * Returns the tag of the first selected child, or "" when no child is selected.
	 */
	public String getSelectedTabIs() {
		String selectedTabIs = "";
		childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			Button button = (Button) getChildAt(i);
			if (button.isSelected()) {
				selectedTabIs = (String) button.getTag();
				return selectedTabIs;
			}
		}
		return selectedTabIs;
	}

	@Override
	public void onClick(View v) {
		// Compares view ids, so each tab needs a distinct id for repeat clicks to be detected.
		if (selectedButton == v.getId()) {
			AppLog.showLogE(TAG, "Button is already selected...");
			return;
		}
		String tag = (String) v.getTag();
		// The clicked view is marked, then initChilds with its tag clears every other button and
		// records its id.
		v.setSelected(true);
		initChilds(tag);
		if (null != mButtonClickChanged) {
			mButtonClickChanged.onButtonClickTag(tag);
		}
		selectedButton = v.getId();
		// The segment listener must have been set by the context constructor or setContext before
		// any click reaches here.
		iTopSegmentButtonClickListener.topSegmentButtonClicked(v);
	}

	public interface onButtonClickChanged {
		public void onButtonClickTag(String tag);
	}

}
