/*
 * A LinearLayout that inflates the chips_edittext layout into itself and shows one string in its
 * edtTxt1 text view.
 */
package com.j2.voice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j2.voice.R;

public class ContactListItemView extends LinearLayout {

	private TextView textView;

	public ContactListItemView(Context context) {
		super(context);
		init();
	}

	public ContactListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ContactListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Every constructor calls this, so textView exists before setContact; inflating with attach
	 * set to true makes this view the parent.
	 */
	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.chips_edittext, this, true);
		textView = (TextView) findViewById(R.id.edtTxt1);
	}

	public void setContact(String str) {
		textView.setText(str);
	}
}
