/*
 * Hosts a row of five bottom buttons and swaps the matching fragment into contentFrame when one is
 * clicked, emptying the back stack first so each tab starts from its own root screen. Started
 * without intent extras, it simulates a Keypad click so the keypad is the first screen. Contact
 * selections arrive through onContactSelected and go to the Keypad found under the tag it was
 * added with. highlightFragment keeps one button colored as the current tab.
 */
package com.j2.voice.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;

public class MainActivity extends FragmentActivity implements
		Contacts.OnContactSelectListener {

	private static final String TAG = MainActivity.class.getSimpleName();
	private Button btnContacts;
	private Button btnCallLogs;
	private Button btnMessages;
	private Button btnKeypad;
	private Button btnSettings;
	/**
	 * Last button passed to highlightFragment and set nowhere else; it drives both the color swap
	 * and the click listener's early return.
	 */
	private Button btnPreviouslyClicked;
	public FragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initializeViews();
		fragmentManager = getSupportFragmentManager();
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			bundle.getBoolean("incomingCall", false);
		} else {
			// performClick runs buttonClickListener directly, so the keypad transaction is
			// committed during onCreate.
			btnKeypad.performClick();
		}

	}

	private void initializeViews() {

		btnContacts = (Button) findViewById(R.id.btnContacts);
		btnCallLogs = (Button) findViewById(R.id.btnCallLogs);
		btnMessages = (Button) findViewById(R.id.btnMessages);
		btnKeypad = (Button) findViewById(R.id.btnKeypad);
		btnSettings = (Button) findViewById(R.id.btnSettings);

		btnContacts.setOnClickListener(buttonClickListener);
		btnCallLogs.setOnClickListener(buttonClickListener);
		btnMessages.setOnClickListener(buttonClickListener);
		btnKeypad.setOnClickListener(buttonClickListener);
		btnSettings.setOnClickListener(buttonClickListener);

	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Button btnClicked = (Button) v;

			// Clicking the tab that is already highlighted does nothing, so its fragment is not
			// rebuilt; before any highlightFragment call the field is null and every click goes
			// on.
			if (btnClicked == btnPreviouslyClicked) {
				return;
			}

			Log.e(TAG, "No of fragments..."
					+ fragmentManager.getBackStackEntryCount());

			// remove all fragments from back stack
			for (int j = 0; j < fragmentManager.getBackStackEntryCount(); j++) {
				Log.e(TAG, "Removing fragment..." + j);
				fragmentManager.popBackStack();
			}

			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();

			switch (btnClicked.getId()) {
			case R.id.btnContacts:
				Contacts contacts = new Contacts();
				fragmentTransaction.replace(R.id.contentFrame, contacts);
				break;
			case R.id.btnCallLogs:
				CallLogs callLogs = new CallLogs();
				fragmentTransaction.replace(R.id.contentFrame, callLogs);
				break;
			case R.id.btnMessages:
				Messages messages = new Messages();
				fragmentTransaction.replace(R.id.contentFrame, messages);
				break;
			case R.id.btnKeypad:
				Keypad keypad = new Keypad();
				// The tag must stay "Keypad", because onContactSelected looks the fragment up by
				// this string.
				fragmentTransaction.replace(R.id.contentFrame, keypad, "Keypad");
				break;
			case R.id.btnSettings:

				break;

			default:
				break;
			}

			fragmentTransaction.commit();

		}
	};

	public void highlightFragment(int id) {

		// id must name a Button in activity_main, or the cast fails.
		Button btnClicked = (Button) findViewById(id);

		if (btnClicked == btnPreviouslyClicked) {
			return;
		}

		btnClicked.setBackgroundResource(R.color.evoice_green);

		if (btnPreviouslyClicked != null) {
			btnPreviouslyClicked.setBackgroundResource(R.color.gray);
		}

		btnPreviouslyClicked = btnClicked;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onPause() {
		AppLog.showLogD(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		AppLog.showLogD(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onStart() {
		AppLog.showLogD(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		AppLog.showLogD(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		AppLog.showLogI(TAG, "****onBackPressed() called ...");

		super.onBackPressed();

	}

	@Override
	public void onContactSelected(String contactNumber) {
		try {
			// If no Keypad is attached, the lookup yields null and the number is dropped; a
			// different fragment stored under that tag triggers the caught ClassCastException.
			Keypad keypad = (Keypad) getSupportFragmentManager()
					.findFragmentByTag("Keypad");

			if (keypad != null) {
				keypad.setContactNumber(contactNumber);
			}

		} catch (ClassCastException exception) {
			exception.printStackTrace();
		}
	}

}
