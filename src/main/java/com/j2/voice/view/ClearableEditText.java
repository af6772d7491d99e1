/*
 * A RelativeLayout that inflates a contact-search field with a clear button and a cancel button,
 * and keeps their visibility and the field's padding, icon and hint in step with the text. Typing
 * shows both buttons and removes the search icon. Erasing the text, pressing clear, or calling
 * cancel() empties the field, and only clearText restores the centered search icon and hint.
 * Picking a dropdown contact passes its number to updateChip, hides the keyboard and sends an
 * Enter key-up.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.j2.voice.R;
import com.j2.voice.fragmentcommnicator.OnCancelListener;
import com.j2.voice.model.Contact;

public class ClearableEditText extends RelativeLayout {

	private ContactMultiAutoCompleteTextView edit_text;
	private ImageButton btn_clear;
	private Button btn_cancel;
	private OnCancelListener cancelListener;
	private LayoutInflater inflater = null;
	private boolean isCanceling = false;
	/**
	 * Stays -1 when the one-argument constructor is used or the attribute is absent.
	 */
	private int chipTextSize = -1;

	public ClearableEditText(Context context) {
		super(context);
		initViews();
	}

	public ClearableEditText(Context context, AttributeSet attr) {
	    super(context, attr);
	    // Attributes are read before initViews because initViews passes chipTextSize on to the
	    // field.
	    initCustomAttrs(context, attr);
	    initViews();
	}

	public ClearableEditText(Context context, AttributeSet attr, int id) {
	    super(context, attr, id);
	    initCustomAttrs(context, attr);
	    initViews();
	}
	
	public void initCustomAttrs(Context context, AttributeSet attr) {
	    TypedArray styledAttrs = context.obtainStyledAttributes(attr, R.styleable.ContactMultiAutoCompleteTextView);
	    chipTextSize = styledAttrs.getInt(R.styleable.ContactMultiAutoCompleteTextView_chipTextSize, -1);
	    styledAttrs.recycle();
    }

	private void initViews() {
		inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.clearable_edit_text, this, true);
		edit_text = (ContactMultiAutoCompleteTextView) findViewById(R.id.et_clearable_edit);
		edit_text.setChipTextSize(chipTextSize);
		// Needs a current CustomTabsActivity at construction time, since the loader manager comes
		// from it.
		edit_text.setContactLoaderManager(CustomTabsActivity.getCurrentCustomTabsActivity().getSupportLoaderManager(), getContext());
		edit_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Contact contact = (Contact) edit_text.getAdapter().getItem(position);
				edit_text.updateChip(contact.getNum());			
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
				// A synthetic Enter key-up is dispatched through this layout after the chip is
				// updated and the keyboard is hidden.
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			}
		});
		btn_clear = (ImageButton) findViewById(R.id.btn_clearable_clear);
		btn_cancel = (Button) findViewById(R.id.btn_clearable_cancel);

		// The clear button keeps its layout space while invisible, but the cancel button takes
		// none until shown.
		btn_clear.setVisibility(View.INVISIBLE);
		btn_cancel.setVisibility(View.GONE);
		initListeners();
	}

	private void initListeners() {
		btn_clear.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				edit_text.setText("");
				edit_text.clearPhoneNumber();
				// toggleSoftInput opens the keyboard if it is hidden and closes it if it is shown.
				InputMethodManager imm = (InputMethodManager) CustomTabsActivity.getCurrentCustomTabsActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				if (imm != null)
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});

		edit_text.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					btn_clear.setVisibility(View.VISIBLE);
					btn_cancel.setVisibility(View.VISIBLE);
					setSearchIconEnabled(false);
				} else {
					/*
					 * Text deleted down to empty: notify the cancel listener
					 */
					if (start == 0 && before > 0 && count == 0) {
						// This runs only when existing text is removed, so "ab" erased gives start
						// 0, before 2, count 0. clearText's setText("") on non-empty text also
						// matches, so cancel() and the clear button reach the listener too. A
						// listener must be set before text can be erased to empty.
						cancelListener.onCancel();
					}
					btn_clear.setVisibility(View.INVISIBLE);
					edit_text.clearPhoneNumber();
					// Erasing by keyboard leaves the search icon off and the cancel button
					// visible; only clearText turns the icon back on.
					setSearchIconEnabled(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				isCanceling = false;
			}
		});

		edit_text.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				btn_clear.setVisibility(View.VISIBLE);
				btn_cancel.setVisibility(View.VISIBLE);
				setSearchIconEnabled(false);
			}
		});
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				edit_text.clearPhoneNumber();
				cancel();
			}
		});
	}

	public void setOnCancelListener(OnCancelListener listener) {
		cancelListener = listener;
	}

	public void cancel() {
		btn_cancel.setVisibility(View.GONE);
		// The cancel button is hidden first, then clearText empties the field, which notifies the
		// cancel listener if there was text.
		clearText();
	}

	public void clearText() {
		edit_text.setText("");
		edit_text.clearPhoneNumber();
		btn_clear.setVisibility(View.INVISIBLE);
		setSearchIconEnabled(true);
	}

	public void clearDropdown() {
		edit_text.dismissDropDown();
	}

	public void setSearchIconEnabled(final boolean enable) {

		// The work is deferred to the next pre-draw so the field's measured width is known. The
		// listener removes itself so each call acts once, and returning true lets the frame draw.
		edit_text.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			public boolean onPreDraw() {
				edit_text.getViewTreeObserver().removeOnPreDrawListener(this);
				if (enable) {

					String msg = getContext().getResources().getString(R.string.search_name_or_number);
					
					Paint p = edit_text.getPaint();
					Rect bounds = new Rect();
					p.getTextBounds(msg, 0, msg.length(), bounds);
					// This centers the hint text: with a width of 600 and hint text 200 wide, the
					// padding is 300 - 100 = 200, and the icon is drawn inside that padding.
					int paddingLeft = (edit_text.getMeasuredWidth() / 2) - (bounds.width() / 2);
					edit_text.setPadding(paddingLeft, 0, 0, 0);
					
					edit_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_messages_search, 0, 0, 0);
					edit_text.setHint(msg);

				} else {
					// Resets all four paddings, not just the left one set above.
					edit_text.setPadding(0, 0, 0, 0);
					edit_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					edit_text.setHint(null);
				}
				return true;
			}

		});

	}

	/**
	 * Returns a snapshot of the text, whereas getText returns the live Editable.
	 */
	public String getString() {
		return edit_text.getText().toString();
	}

	public Editable getText() {
		return edit_text.getText();
	}

	public EditText getEditText() {
		return edit_text;
	}

	public ImageButton getClearButton() {
		return btn_clear;
	}

	public Button getCancelButton() {
		return btn_cancel;
	}

	public String getPhoneNumber() {
		return edit_text.getPhoneNumber();
	}
}
