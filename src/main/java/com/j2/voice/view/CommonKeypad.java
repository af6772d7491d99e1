/*
 * Shows a numeric keypad that fills an EditText with a phone number, formats the number as digits
 * are typed or deleted, and hands the entered text back to the starting activity through
 * setResult. onCreate reads the keypad type string from the intent and maps it to KeypadType.
 * initView then shows the matching title and bottom buttons, and initKeypad wires the twelve keys,
 * the delete button and this class as text watcher. Key taps are injected into the EditText as key
 * events, which fires beforeTextChanged and afterTextChanged; these share miAfter, mBackPressed
 * and mFormatting to decide whether to reformat. The delete button trims formatting characters
 * itself and sets mBackPressed so the watcher leaves its result alone, then runs its own reformat
 * pass.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;

/**
 * Keypad screen for entering a phone number. The keypad type is passed via
 * key : "keypadKey"
 */

public class CommonKeypad extends BaseFragmentActivity implements View.OnClickListener,
		android.view.View.OnLongClickListener, TextWatcher,
		DialogHelper.MessageDialogOneButtonClick {

	/**
	 * Raw keypad type from the intent extra, compared case-insensitively against the three string
	 * constants below to pick mKeypadType.
	 */
	public String keypadType;
	private Button img_delete_back;
	private LinearLayout ll_keypad_middle_info;
	private LinearLayout linear_common_add_recipient;
	private LinearLayout linear_common_add_caller_btns;
	private TextView txt_common_keypad_title;
	private TextView txt_common_keypad_note_for_recipient;
	
	private LinearLayout ll_btn_one;
	private LinearLayout ll_btn_two;
	private LinearLayout ll_btn_three;
	private LinearLayout ll_btn_four;
	private LinearLayout ll_btn_five;
	private LinearLayout ll_btn_six;
	private LinearLayout ll_btn_seven;
	private LinearLayout ll_btn_eight;
	private LinearLayout ll_btn_nine;
	private LinearLayout ll_btn_zero;
	private LinearLayout ll_btn_asterisk;
	private LinearLayout ll_btn_hash;
	private EditText editText_input_number;
	public static final String KEYPAD_KEY = "keypadKey"; // Keypad type
	public static final String ADD_RECIPIENT_KEYPAD = "addRecipient";
	public static final String ADD_CALLER_KEYPAD = "addCallerKeypad";
	public static final String DURING_CALL_KEYPAD = "duringCallKeypad";

	/**
	 * Parsed form of keypadType that initView branches on; each constant corresponds to the
	 * same-named string constant.
	 */
	public enum KeypadType {

		DURING_CALL_KEYPAD, ADD_RECIPIENT_KEYPAD, ADD_CALLER_KEYPAD;
	}

	private KeypadType mKeypadType;
	private RelativeLayout.LayoutParams mRelativeLayoutParams;
	/**
	 * True while afterTextChanged is reformatting, so the nested afterTextChanged call caused by
	 * its own setText does not start a second reformat pass.
	 */
	private boolean mFormatting;
	private String TAG = getClass().getCanonicalName();
	/**
	 * Number of characters the pending change inserts, saved by beforeTextChanged;
	 * afterTextChanged reformats only when it is non-zero, so deletions are left as they are.
	 */
	private int miAfter;
	private LinearLayout linear_common_keypad_holder;
	private Button mBtnCancel;
	private Button mBtnTransfer;
	private Button btn_AddRecipient;
	/**
	 * Set by the delete handler before it rewrites the text; the next beforeTextChanged then
	 * stores miAfter as 0 and clears the flag, so the watcher skips reformatting that edit.
	 */
	private boolean mBackPressed = false;
	/**
	 * Plays the key tones; created in onCreate and released in onDestroy.
	 */
	private SoundPoolManager mSoundPoolManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_keypad_layout);

		// Get caller type keypad
		keypadType = getIntent().getStringExtra(KEYPAD_KEY);
		// The starting intent must carry KEYPAD_KEY with one of the three constant values, because
		// initView branches on the resulting mKeypadType.
		if (keypadType.equalsIgnoreCase(DURING_CALL_KEYPAD)) {
			mKeypadType = KeypadType.DURING_CALL_KEYPAD;
		} else if (keypadType.equalsIgnoreCase(ADD_RECIPIENT_KEYPAD)) {
			mKeypadType = KeypadType.ADD_RECIPIENT_KEYPAD;
		} else if (keypadType.equalsIgnoreCase(ADD_CALLER_KEYPAD)) {
			mKeypadType = KeypadType.ADD_CALLER_KEYPAD;
		}
		// Must run after mKeypadType is set, since the layout setup depends on it.
		initView();
		// Hardware volume keys adjust the ring stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_RING);
		// ---- Building SoundPool ----
		mSoundPoolManager = new SoundPoolManager(this);
		// Initialised before any key can be tapped, because onClick plays tones through it.
		mSoundPoolManager.init();
	}

	@Override
	protected void onResume() {

		super.onResume();
		setScreenCode(16);
	}

	private void initView() {

		linear_common_keypad_holder = (LinearLayout) findViewById(R.id.ll_common_keypad_holder);
		txt_common_keypad_note_for_recipient = (TextView) findViewById(R.id.txt_common_keypad_note_for_recipient);
		txt_common_keypad_title = (TextView) findViewById(R.id.txt_title_label);
		ll_keypad_middle_info = (LinearLayout) findViewById(R.id.ll_keypad_middle_info);

		// Add recipient bottom layout
		linear_common_add_recipient = (LinearLayout) findViewById(R.id.linear_common_add_recipient);
		// Add Caller bottom layout
		linear_common_add_caller_btns = (LinearLayout) findViewById(R.id.linear_common_add_caller);

		// Add-recipient mode: the recipient bar's cancel and transfer buttons get listeners, and
		// the keypad holder is stretched between the middle info block and that bottom bar.
		if (mKeypadType.equals(KeypadType.ADD_RECIPIENT_KEYPAD)) {
			mBtnCancel = (Button) findViewById(R.id.btn_common_keypad_cancel_recipient);
			mBtnCancel.setOnClickListener(this);
			mBtnTransfer = (Button) findViewById(R.id.btn_common_keypad_transfer);
			mBtnTransfer.setOnClickListener(this);
			linear_common_add_recipient.setVisibility(View.VISIBLE);
			linear_common_add_caller_btns.setVisibility(View.GONE);
			txt_common_keypad_title.setText(R.string.add_recipient);
			ll_keypad_middle_info.setVisibility(View.VISIBLE);
			mRelativeLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			mRelativeLayoutParams.addRule(RelativeLayout.BELOW,
					R.id.ll_keypad_middle_info);
			mRelativeLayoutParams.addRule(RelativeLayout.ABOVE,
					R.id.linear_common_add_recipient);
			linear_common_keypad_holder.setLayoutParams(mRelativeLayoutParams);
			initKeypad();
		} else if (mKeypadType.equals(KeypadType.ADD_CALLER_KEYPAD)) {
			// Add-caller mode: the add-caller bar supplies cancel and add-number buttons, the
			// explanatory note is shown, and the keypad holder is stretched between the info block
			// and that bar.
			mBtnCancel = (Button) findViewById(R.id.btn_common_keypad_cancel_add_caller);
			mBtnCancel.setOnClickListener(this);
			mBtnTransfer = (Button) findViewById(R.id.btn_common_keypad_add_number);
			mBtnTransfer.setOnClickListener(this);
			linear_common_add_recipient.setVisibility(View.GONE);
			mRelativeLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			ll_keypad_middle_info.setVisibility(View.VISIBLE);
			txt_common_keypad_note_for_recipient.setVisibility(View.VISIBLE);
			txt_common_keypad_note_for_recipient
					.setText(R.string.add_call_conference_recipients_that_are_not_in_your_address_book);
			txt_common_keypad_title.setText(R.string.add_caller);
			btn_AddRecipient = (Button) findViewById(R.id.btn_common_keypad_add_number);
			btn_AddRecipient.setOnClickListener(this);
			mRelativeLayoutParams.addRule(RelativeLayout.BELOW,
					R.id.ll_keypad_middle_info);
			mRelativeLayoutParams.addRule(RelativeLayout.ABOVE,
					R.id.linear_common_add_caller);
			linear_common_keypad_holder.setLayoutParams(mRelativeLayoutParams);
			initKeypad();
		} else if (mKeypadType.equals(KeypadType.DURING_CALL_KEYPAD)) {
			// During-call mode keeps the layout's default bottom area and keypad placement; only
			// the keys are wired.
			initKeypad();
		}
	}

	private void initKeypad() {

		ll_btn_one = (LinearLayout) findViewById(R.id.ll_btn_one);
		ll_btn_two = (LinearLayout) findViewById(R.id.ll_btn_two);
		ll_btn_three = (LinearLayout) findViewById(R.id.ll_btn_three);
		ll_btn_four = (LinearLayout) findViewById(R.id.ll_btn_four);
		ll_btn_five = (LinearLayout) findViewById(R.id.ll_btn_five);
		ll_btn_six = (LinearLayout) findViewById(R.id.ll_btn_six);
		ll_btn_seven = (LinearLayout) findViewById(R.id.ll_btn_seven);
		ll_btn_eight = (LinearLayout) findViewById(R.id.ll_btn_eight);
		ll_btn_nine = (LinearLayout) findViewById(R.id.ll_btn_nine);
		ll_btn_zero = (LinearLayout) findViewById(R.id.ll_btn_zero);
		ll_btn_asterisk = (LinearLayout) findViewById(R.id.ll_btn_asterisk);
		ll_btn_hash = (LinearLayout) findViewById(R.id.ll_btn_hash);
		editText_input_number = (EditText) findViewById(R.id.editText_common_add);
		editText_input_number.addTextChangedListener(this);
		// The cursor is shown on API level 12 and above and hidden below it.
		if (Build.VERSION.SDK_INT >= 12) {
			this.editText_input_number.setCursorVisible(true);
		} else {
			this.editText_input_number.setCursorVisible(false);
		}
		img_delete_back = (Button) findViewById(R.id.img_delete_common_back);
		ll_btn_one.setOnClickListener(this);
		ll_btn_two.setOnClickListener(this);
		ll_btn_three.setOnClickListener(this);
		ll_btn_four.setOnClickListener(this);
		ll_btn_five.setOnClickListener(this);
		ll_btn_six.setOnClickListener(this);
		ll_btn_seven.setOnClickListener(this);
		ll_btn_eight.setOnClickListener(this);
		ll_btn_nine.setOnClickListener(this);
		ll_btn_hash.setOnClickListener(this);
		img_delete_back.setOnClickListener(this);
		ll_btn_asterisk.setOnClickListener(this);
		ll_btn_zero.setOnClickListener(this);
		// Long presses are handled separately: delete clears the whole entry, zero inserts a plus
		// sign.
		img_delete_back.setOnLongClickListener(this);
		ll_btn_zero.setOnLongClickListener(this);
	}

	@Override
	public void onClick(View view) {
		
		// Each digit key injects its key code into the EditText, then plays the tone whose index
		// equals the digit when the sound profile is NORMAL, or gives haptic feedback otherwise.
		// Star and hash only give feedback, with tone indices 10 and 11.
		if (view.getId() == R.id.ll_btn_one) {
			keyPress(KeyEvent.KEYCODE_1);
			if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
				mSoundPoolManager.playSound(1);
			} else {
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}
		} else if (view.getId() == R.id.ll_btn_two) {
			keyPress(KeyEvent.KEYCODE_2);
			if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
				mSoundPoolManager.playSound(2);
			} else {
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}
		} else if (view.getId() == R.id.ll_btn_three) {
			keyPress(KeyEvent.KEYCODE_3);
			if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
				mSoundPoolManager.playSound(3);
			} else {
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}
		} else if (view.getId() == R.id.ll_btn_four) {
			keyPress(KeyEvent.KEYCODE_4);
			if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
				mSoundPoolManager.playSound(4);
			} else {
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}
		} else if (view.getId() == R.id.ll_btn_five) {
			keyPress(KeyEvent.KEYCODE_5);
			if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
				mSoundPoolManager.playSound(5);
			} else {
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}
		} else if (view.getId() == R.id.ll_btn_six) {
			keyPress(KeyEvent.KEYCODE_6);
			if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
				mSoundPoolManager.playSound(6);
			} else {
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}
		} else if (view.getId() == R.id.ll_btn_seven) {
			keyPress(KeyEvent.KEYCODE_7);
			if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
				mSoundPoolManager.playSound(7);
			} else {
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}
		} else if (view.getId() == R.id.ll_btn_eight) {
			keyPress(KeyEvent.KEYCODE_8);
			if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
				mSoundPoolManager.playSound(8);
			} else {
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}
		} else if (view.getId() == R.id.ll_btn_nine) {
			keyPress(KeyEvent.KEYCODE_9);
			if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
				mSoundPoolManager.playSound(9);
			} else {
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}
		} else if (view.getId() == R.id.ll_btn_asterisk) {
			if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
				mSoundPoolManager.playSound(10);
			} else {
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}
		} else if (view.getId() == R.id.ll_btn_zero) {
			keyPress(KeyEvent.KEYCODE_0);
			if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
				mSoundPoolManager.playSound(0);
			} else {
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}
		} else if (view.getId() == R.id.ll_btn_hash) {
			if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
				mSoundPoolManager.playSound(11);
			} else {
				view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
			}
		} else if (view.getId() == R.id.img_delete_common_back) // deleting back
		{
			// The delete button removes formatting characters together with the last digit so no
			// dangling dash, space or parenthesis is left; which trim applies depends on how the
			// text starts.
			AppLog.showLogE(TAG, "editText_input_number text :: "
					+ this.editText_input_number.getText().toString());

			// for 1 code
			String phoneNumber = this.editText_input_number.getText()
					.toString();
			// Text starting with 1 that cleans to at most 11 characters; mBackPressed is set first
			// so the watcher does not reformat the shortened text.
			if (phoneNumber.startsWith("1")
					&& Utils.numberCleaner(
							this.editText_input_number.getText().toString(),
							false).length() <= 11) {
				mBackPressed = true;
				// A dash before the last digit, not directly after ')', is removed with it:
				// "1-555-2" becomes "1-555".
				if (phoneNumber.substring(0, phoneNumber.length() - 1)
						.endsWith("-")
						&& !phoneNumber.substring(0,
								phoneNumber.length() - 2).endsWith(")")) {
					phoneNumber = phoneNumber.substring(0,
							phoneNumber.length() - 2);
					this.editText_input_number.setText(phoneNumber);
				} else if (phoneNumber.substring(0, phoneNumber.length() - 1)
						.endsWith(" ")
						&& phoneNumber.substring(0, phoneNumber.length() - 2)
								.endsWith(")")) {
					phoneNumber = phoneNumber.substring(0,
							phoneNumber.length() - 3);
					this.editText_input_number.setText(phoneNumber);
				} else if (phoneNumber.substring(0, phoneNumber.length() - 1)
						.endsWith("(")) {
					phoneNumber = phoneNumber.substring(0,
							phoneNumber.length() - 3);
					this.editText_input_number.setText(phoneNumber);
				} else {
					phoneNumber = phoneNumber.substring(0,
							phoneNumber.length() - 1);
					this.editText_input_number.setText(phoneNumber);
				}
			} else if (phoneNumber.startsWith("+")
					&& Utils.numberCleaner(
							this.editText_input_number.getText().toString(),
							true).length() <= 10
					&& (phoneNumber.length() < 2 || phoneNumber.charAt(1) != '1')) {
				// In this dash case mBackPressed stays false, so setText reports a non-zero insert
				// count to the watcher and the shortened text is reformatted.
				if (phoneNumber.substring(0, phoneNumber.length() - 1)
						.endsWith("-")
						&& !phoneNumber.substring(0,
								phoneNumber.length() - 2).endsWith(")")) {
					phoneNumber = phoneNumber.substring(0,
							phoneNumber.length() - 2);
					this.editText_input_number.setText(phoneNumber);
				} else if (phoneNumber.substring(0, phoneNumber.length() - 1)
						.endsWith(" ")
						&& phoneNumber.substring(0, phoneNumber.length() - 2)
								.endsWith(")")) {
					mBackPressed = true;
					phoneNumber = phoneNumber.substring(0,
							phoneNumber.length() - 3);
					this.editText_input_number.setText(phoneNumber);
				} else if (phoneNumber.substring(0, phoneNumber.length() - 1)
						.endsWith("(")
						&& phoneNumber.substring(0, phoneNumber.length() - 2)
								.endsWith("+")) {
					this.editText_input_number.setText("");
				} else {
					mBackPressed = true;
					// A lone plus clears the field.
					if (phoneNumber.startsWith("+") && phoneNumber.length() == 1) {
						this.editText_input_number.setText("");
					} else {
						phoneNumber = phoneNumber.substring(0,
								phoneNumber.length() - 1);
						this.editText_input_number.setText(phoneNumber);
					}
				}

			} else if (phoneNumber.startsWith("(")
					&& Utils.numberCleaner(
							this.editText_input_number.getText().toString(),
							true).length() <= 10) {

				// Example: "(555) 123-4" has a dash before its last digit and no ')' before that,
				// so two characters go and "(555) 123" remains.
				if (phoneNumber.substring(0, phoneNumber.length() - 1)
						.endsWith("-")
						&& !phoneNumber.substring(0,
								phoneNumber.length() - 2).endsWith(")")) {
					phoneNumber = phoneNumber.substring(0,
							phoneNumber.length() - 2);
					this.editText_input_number.setText(phoneNumber);
				} else if (phoneNumber.substring(0, phoneNumber.length() - 1)
						.endsWith(" ")
						&& phoneNumber.substring(0, phoneNumber.length() - 2)
								.endsWith(")")) {
					mBackPressed = true;
					phoneNumber = phoneNumber.substring(0,
							phoneNumber.length() - 3);
					this.editText_input_number.setText(phoneNumber);
				} else {
					// "(5" clears the field; any other ending falls back to a normal DEL key
					// event.
					if (phoneNumber.startsWith("(") && phoneNumber.length() == 2) {
						this.editText_input_number.setText("");
					} else {
						mBackPressed = false;
						keyPress(KeyEvent.KEYCODE_DEL);
					}
					
				}

			} else if (phoneNumber.startsWith("+")
					&& ((phoneNumber.length() == 2 && phoneNumber.endsWith("1")) || phoneNumber.charAt(1) == '1')
					&& Utils.numberCleaner(
							this.editText_input_number.getText().toString(),
							true).length() <= 11) {
				miAfter = 0;
				if (phoneNumber.substring(0, phoneNumber.length() - 1)
						.endsWith("-")
						&& !phoneNumber.substring(0,
								phoneNumber.length() - 2).endsWith(")")) {
					mBackPressed = true;
					phoneNumber = phoneNumber.substring(0,
							phoneNumber.length() - 2);
					this.editText_input_number.setText(phoneNumber);
				} else if (phoneNumber.substring(0, phoneNumber.length() - 1)
						.endsWith(" ")
						&& phoneNumber.substring(0, phoneNumber.length() - 2)
								.endsWith(")")) {
					mBackPressed = true;
					phoneNumber = phoneNumber.substring(0,
							phoneNumber.length() - 3);
					this.editText_input_number.setText(phoneNumber);
				} else if (phoneNumber.startsWith("+")
						&& phoneNumber.substring(0, phoneNumber.length() - 1)
								.endsWith("(")) {
					phoneNumber = phoneNumber.substring(0,
							phoneNumber.length() - 3);
					this.editText_input_number.setText(phoneNumber);
				} else if (phoneNumber.startsWith("+") && phoneNumber.substring(0, phoneNumber.length()).endsWith(" ") && phoneNumber.substring(0, phoneNumber.length() - 1).endsWith(")")) {
					mBackPressed = true;
					phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 3);
					this.editText_input_number.setText(phoneNumber);
				} else if (phoneNumber.startsWith("+") && phoneNumber.charAt(1) == '1' && phoneNumber.length() == 2) {
					this.editText_input_number.setText("");
				} else {
					mBackPressed = true;
					phoneNumber = phoneNumber.substring(0,
							phoneNumber.length() - 1);
					this.editText_input_number.setText(phoneNumber);
				}
			} else {
				// Any other text gets a plain DEL key event; a deletion reports zero inserted
				// characters, so afterTextChanged does not reformat it.
				mBackPressed = false;
				keyPress(KeyEvent.KEYCODE_DEL);
			}

			// Re-format the remaining number
			String newNumber = editText_input_number.getText().toString();
			if (newNumber.startsWith("1")) {
				if (newNumber.startsWith("+")) {
					if (newNumber.length() == 12) {
						Utils.getFormattedNoForOne(newNumber,
								editText_input_number); // for +1
					}
				} else {
					// A number starting with 1 is reformatted by getFormattedNoForOne, which
					// writes to the EditText, when the text is 12 characters long or cleans to
					// exactly 11 characters.
					if (newNumber.length() == 12) {
						Utils.getFormattedNoForOne(newNumber,
								editText_input_number);
					} else if (newNumber.startsWith("1")
							&& Utils.numberCleaner(newNumber, false).length() == 11) {
						Utils.getFormattedNoForOne(newNumber,
								editText_input_number);
					}
				}
			} else if (newNumber.startsWith("+")) {

				// For plus-prefixed text: 11 characters not cleaning to a leading 1 use
				// getFormattedNo; 13 characters with 1 second, or 12 characters cleaning to 12,
				// use the plus-one format.
				if (newNumber.length() == 11
						&& !Utils
								.numberCleaner(
										editText_input_number.getText()
												.toString(), true).startsWith(
								"1")) {

					newNumber = Utils.getFormattedNo(newNumber);
					editText_input_number.setText(newNumber);
				} else if (newNumber.length() == 13
						&& newNumber.charAt(1) == '1') {
					Utils.getFormattedNoForOne(newNumber, editText_input_number);
				} else if (newNumber.length() == 12
						&& Utils.numberCleaner(
								editText_input_number.getText().toString(),
								false).length() == 12) {
					Utils.getFormattedNoForOne(newNumber, editText_input_number);
				}
			} else if (newNumber.length() == 10 && !mBackPressed) {
				newNumber = Utils.getFormattedNo(newNumber);
				editText_input_number.setText(newNumber);
			}
		} else if (view.getId() == R.id.btn_common_keypad_add_number) {
			// Validation runs on the cleaned number: with a leading plus it needs at least 11
			// characters, otherwise at least 10, so a ten-digit entry passes and a nine-digit one
			// shows the invalid number dialog.
			String phoneNumber = Utils.numberCleaner(editText_input_number
					.getText().toString(), false);
			boolean isPhoneNoValid = false;
			if (phoneNumber.startsWith("+")) {
				if (phoneNumber.length() >= 11)
					isPhoneNoValid = true;
			} else {
				if (phoneNumber.length() >= 10)
					isPhoneNoValid = true;
			}
			if (isPhoneNoValid) {
				if (!TextUtils.isEmpty(this.editText_input_number.getText()
						.toString())) {
					// The result carries the displayed text, formatting included, under
					// ADD_CALLER_KEY.
					Intent mIntent = new Intent();
					mIntent.putExtra(
							Constants.BundleKeyConstants.ADD_CALLER_KEY,
							this.editText_input_number.getText().toString());
					setResult(Activity.RESULT_OK, mIntent);
					finish();
				} else {
					showAlertDialog();
				}
			} else {
				DialogHelper.showOneButtonDialog(CommonKeypad.this, null, "",
						getString(R.string.invalid_number_msg),
						getString(R.string.ok), 0);
			}
		} else if (view.getId() == R.id.btn_common_keypad_cancel_recipient) {
			// Recipient cancel returns RESULT_CANCELED explicitly.
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else if (view.getId() == R.id.btn_common_keypad_transfer) {
			// Transfer only requires non-empty text, without the length check used by add-number,
			// and returns the displayed text under the same key.
			if (!TextUtils.isEmpty(this.editText_input_number.getText()
					.toString())) {
				Intent mIntent = new Intent();
				mIntent.putExtra(Constants.BundleKeyConstants.ADD_CALLER_KEY,
						this.editText_input_number.getText().toString());
				setResult(Activity.RESULT_OK, mIntent);
				finish();
			} else {
				showAlertDialog();
			}
		} else if (view.getId() == R.id.btn_common_keypad_cancel_add_caller) {
			// Finishing without setResult leaves the activity's default RESULT_CANCELED.
			finish();
		}
	}

	/**
	 * Returning true consumes the long press, so the normal click for that view is not also
	 * delivered.
	 */
	@Override
	public boolean onLongClick(View view) {
		
		if (view.getId() == R.id.ll_btn_zero)// zero
		{
			keyPress(KeyEvent.KEYCODE_PLUS);
		} else if (view.getId() == R.id.img_delete_common_back)// back button
		{
			this.editText_input_number.setText("");
		}
		return true;
	}

	/**
	 * Sends only an ACTION_DOWN event to the EditText's onKeyDown, which inserts or deletes at the
	 * cursor; that edit then triggers the text watcher callbacks.
	 */
	private void keyPress(int keyEventCode) {
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode);
		// Set the edittext to focusable
		editText_input_number.setFocusable(true);
		editText_input_number.onKeyDown(keyEventCode, event);
	}

	/**
	 * Shown when add-number or transfer is tapped with an empty field.
	 */
	private void showAlertDialog() {
		DialogHelper.showOneButtonDialog(this, null, getString(R.string.dialpad),
				getString(R.string.numberError), getString(R.string.cancel), 0);
	}

	@Override
	public void onDialogButtonClick(int index) {

		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}

	/**
	 * Runs after every change to the field: keeps the cursor at the end, resizes the text by digit
	 * count, and reformats only for insertions outside an ongoing reformat.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
		AppLog.showLogE(TAG,
				"afterTextChanged >>>  "
						+ editText_input_number.getText().toString().length());
		if (this.editText_input_number.getText().toString().length() > 0) {
			this.editText_input_number.setSelection(editText_input_number
					.getText().toString().length());
			// The PhoneNumberUtils result is only logged; the displayed text is formatted by Utils
			// below.
			String myNumber = PhoneNumberUtils
					.formatNumber(this.editText_input_number.getText()
							.toString());
			AppLog.showLogE("LOG_TAG", "In Keypad is  " + myNumber);
			setTextSizeEditText(this.editText_input_number.getText().toString());
			if (!mFormatting) {
				mFormatting = true;

				// miAfter is 0 for deletions and for edits made by the delete handler, so only
				// typed characters trigger formatting.
				if (miAfter != 0) // for prevent backspace
				{
					String inputNumber = this.editText_input_number.getText()
							.toString();

					String digitsNumber = inputNumber;
					if (digitsNumber.startsWith("+")) {
						digitsNumber = digitsNumber.replace("+", "");
					}

					// The plus is ignored when checking for a leading 1, so "1…" and "+1…" both
					// use getFormattedNoForOne, which sets the field text itself.
					if (digitsNumber.startsWith("1")) {
						Utils.getFormattedNoForOne(inputNumber,
								editText_input_number); // for +1
					} else {
						inputNumber = Utils.getFormattedNo(inputNumber);

						// Formatted text over 15 characters with a plus, or over 14 without, is
						// shown in its cleaned form, so overly long numbers are left unformatted.
						if (inputNumber.startsWith("+")) {
							if (inputNumber.length() > 15) {
								inputNumber = Utils.numberCleaner(inputNumber,
										false);
							}
						} else {
							if (inputNumber.length() > 14) {
								inputNumber = Utils.numberCleaner(inputNumber,
										false);
							}

						}

						editText_input_number.setText(inputNumber);
					}

				}

			}
			// Reset here, after the reformat and its nested watcher calls have finished, so the
			// next user edit can be formatted.
			mFormatting = false;

		}
	}

	/**
	 * Runs before each change and before afterTextChanged; a pending mBackPressed becomes miAfter
	 * 0 and is consumed, so it affects exactly one change.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (mBackPressed) {
			miAfter = 0;
			mBackPressed = false;
		} else {
			miAfter = after;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the sound pool created in onCreate.
		mSoundPoolManager.release();
	}

	/**
	 * Chooses a text style from the digit count: up to 13 uses the normal style, 14 to 17 the
	 * small style, 18 or more the smaller style; for example 15 digits use the small style.
	 */
	private void setTextSizeEditText(String phoneNumber) {

		int editTextSize = Utils.getNumberCountOnly(phoneNumber);
		AppLog.showLogE(TAG, "Number count is "
				+ Utils.getNumberCountOnly(phoneNumber));

		if (editTextSize <= 13) {

			AppLog.showLogE(TAG, "Normal EditText");
			this.editText_input_number.setTextAppearance(CommonKeypad.this,
					R.style.DialpadTxt_White_Bold);

		} else if (editTextSize >= 14 && editTextSize <= 17) {

			AppLog.showLogE(TAG, "Small EditText");
			this.editText_input_number.setTextAppearance(CommonKeypad.this,
					R.style.DialpadTxt_White_Bold_Small);

		} else if (editTextSize >= 18) {

			AppLog.showLogE(TAG, "Smaller EditText");
			this.editText_input_number.setTextAppearance(CommonKeypad.this,
					R.style.DialpadTxt_White_Bold_Smaller);

		} else if (editTextSize >= 20) {

			AppLog.showLogE(TAG, "Smallest EditText");
			this.editText_input_number.setTextAppearance(CommonKeypad.this,
					R.style.DialpadTxt_White_Bold_Smaller);
		}

	}
}
