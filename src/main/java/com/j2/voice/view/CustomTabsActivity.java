/*
 * Runs the app's main five-tab screen, where a TabHost is kept in step with a swipeable pager
 * whose pages are fragments that the inner TabAdapter creates lazily and caches in fragArray by
 * position. Creation builds the tab lists and indicators, picks the starting tab from the tab name
 * saved for the user, sets up proximity screen blanking and, if push is on, registers the device
 * token. Push intents carry a NEW_INTENT number and activity results carry request codes; both
 * steer the Messages tab at index 2. The numbered dialog callbacks and apiResponseProcessing chain
 * the mobile verification: number entry (dialog 7), code request, code entry (dialog 8),
 * validation, then SET_USER_FMFM. A static reference to the latest instance lets the static
 * receiver and updateDeviceToken reach the activity.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.c2dm.C2DMessaging;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.fragmentcommnicator.IControlFragment;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.AddUserMobileVerificationCodeResponse;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitResponse;
import com.j2.voice.http.model.SetUserFmFmResponse;
import com.j2.voice.http.model.UpdateDeviceTokenRequest;
import com.j2.voice.http.model.UpdateDeviceTokenResponse;
import com.j2.voice.http.model.ValidateUserMobileVerificationCodeResponse;
import com.j2.voice.utility.AppPermissionChecker;
import com.j2.voice.utility.Geolocation;
import com.j2.voice.utility.RateApp;
import com.j2.voice.utility.SharedPrefsHelper;
import com.j2.voice.utility.StringHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class CustomTabsActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener,
		IBaseApiResponse, DialogHelper.MessageDialogTwoButton, DialogHelper.MessageDialogOneButtonClick,
		SensorEventListener, DialogHelper.MessageDialogVerificationSubmit {

	private static final String TAG = CustomTabsActivity.class
			.getSimpleName();
	/**
	 * Tab indices 0 to 4 follow the order in which setContent fills the three tab lists.
	 */
	public TabHost mTabHost;
	private TabWidget mTabWidget;

	private ContactsFragmentHolder mContactFragmentHolder;
	/**
	 * Filled from fragArray by onTabChanged, by getItem when page 2 is first built, or by case 4
	 * of onNewIntentData. It stays null until one of these runs, which is why the push handlers
	 * test it and some retry after a delay.
	 */
	private MessagesFragmentHolder mMessagesFragmentHolder;
	/**
	 * Shared scratch field that holds whichever fragment onTouch, onPageSelected or onTabChanged
	 * looked up last. It does not track a fixed tab.
	 */
	private IControlFragment iControlFragment;
	private TabAdapter mTabsAdapter;
	/**
	 * Exists only after intiView, so setSwipeValue and the adapter depend on that call having run.
	 */
	private CustomViewPager mViewPager;
	/**
	 * Registered in resumeInit, then unregistered and nulled in onPause, so it listens only while
	 * the activity is resumed.
	 */
	private CallFreeMinuteOver mCallFreeMinuteOver;
	/**
	 * The number typed in dialog 7. It is reused when a code is resent by text or email, and again
	 * for SET_USER_FMFM after validation.
	 */
	private String strEnteredNumber;
	private SensorManager mSensorManager = null;
	/**
	 * Stays null when the device has no sensor of type 8. In that case the wake-lock path is used
	 * instead, and getSensorRange cannot be used.
	 */
	private Sensor mSensor = null;
	/**
	 * Gates onSensorChanged. The listener stays registered the whole time, and only this flag
	 * decides whether readings blank the screen.
	 */
	private boolean mSensorEnabled = false;
	/**
	 * Built only when no sensor was found and the flag read by reflection is supported. Otherwise
	 * it stays null and the turn on/off calls leave it alone.
	 */
	private PowerManager.WakeLock mProximityWakeLock = null;
	/**
	 * Set in setContent to the newest instance and never cleared in this class. It is read by
	 * getCurrentCustomTabsActivity, updateDeviceToken and NativeCallDisconnect, none of which have
	 * an instance of their own.
	 */
	private static FragmentActivity mFragmentCustomTabsActivity;
	/**
	 * Page fragments keyed by tab position, filled by TabAdapter.getItem. onTouch reuses the tab
	 * view id as the key, because intiView sets that id to the same position.
	 */
	private SparseArray<Fragment> fragArray = new SparseArray<>();
	/**
	 * The three lists are parallel: entry i holds the title, fragment class and indicator drawable
	 * of tab i. intiView walks them with one shared index, so they must grow together and in tab
	 * order.
	 */
	private ArrayList<String> strArrayList = new ArrayList<>();
	private ArrayList<Class<?>> strClassList = new ArrayList<>();
	private ArrayList<Integer> drawableArray = new ArrayList<>();
	/**
	 * Makes onResume ask for location at most once per activity instance. It is set up front on
	 * the Davinci build, where no request is made.
	 */
	private boolean isLocationPermissionAsked = false;

	/**
	 * Returns null until some instance has run setContent.
	 */
	public static FragmentActivity getCurrentCustomTabsActivity() {
		return mFragmentCustomTabsActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent();
	}

	private void setContent() {
		Geolocation.getLastLocation(this, false);
		AppLog.showLogD(TAG, "OnCreate");
		// Verified users get the first-login prompt chain. Everyone else gets number entry first,
		// and its submit starts the verification requests.
		if (VoiceApplication.isUserMobileVerified()) {
			showPromptForFirstTimeUser();
		} else {
			startVerification();
		}

		setContentView(R.layout.activity_fragment_tab_screen);
		// Published before the token update at the end of this method, because updateDeviceToken
		// reads this static field.
		mFragmentCustomTabsActivity = this;

		// The add order fixes the tab indices: 0 keypad, 1 call logs, 2 messages, 3 contacts, 4
		// more. The hard-coded 2 and 3 used throughout this class rely on it.
		strArrayList.add(getResources().getString(R.string.keypad));
		strClassList.add(Keypad.class);
		drawableArray.add(R.drawable.tab_keypad_selector);

		strArrayList.add(getResources().getString(R.string.call_logs));
		strClassList.add(CallLogFragmentHolder.class);
		drawableArray.add(R.drawable.tab_calllogs_selector);

		strArrayList.add(getResources().getString(R.string.messages));
		strClassList.add(MessagesFragmentHolder.class);
		drawableArray.add(R.drawable.tab_messages_selector);

		strArrayList.add(getResources().getString(R.string.contacts));
		strClassList.add(ContactsFragmentHolder.class);
		drawableArray.add(R.drawable.tab_contacts_selector);

		strArrayList.add(getResources().getString(R.string.more));
		strClassList.add(MoreFragment.class);
		drawableArray.add(R.drawable.tab_more_selector);

		intiView();
		AppLog.showLogD(TAG, "=====>Service should start");
		AppLog.showLogD(TAG, "=====>Service should end");
		// The start tab is stored per user in userSettings as a string keyed by the user key. A
		// missing user key reads as 0, and a missing entry reads as Dialpad. Example: userKey 1234
		// with value Messages selects tab 2 and sets the messages flag.
		SharedPreferences loginPreferences = VoiceApplication.getSharedPreference(
				"loginUserInfo", MODE_PRIVATE);
		int userKey = loginPreferences.getInt(
				"userKey", 0);
		SharedPreferences savedtabName = VoiceApplication.getSharedPreference(
				"userSettings", MODE_PRIVATE);
		String selected = savedtabName.getString(String.valueOf(userKey),
				"Dialpad");
		AppLog.showLogD("LOG_TAG", "Selected Tab is " + selected);
		
		// Call Logs, Messages and Contacts also raise an application flag so that tab loads its
		// data. Settings opens the settings screen rather than choosing a tab, and an unknown
		// value leaves the tab host as setup left it.
		if (selected.equalsIgnoreCase("Dialpad")) {
			mTabHost.setCurrentTab(0);
		} else if (selected.equalsIgnoreCase("Call Logs")) {
			mTabHost.setCurrentTab(1);
			VoiceApplication.getInstance().setCallLogsNeedToCall(true);
		} else if (selected.equalsIgnoreCase("Messages")) {
			mTabHost.setCurrentTab(2);
			VoiceApplication.getInstance().setMessagesNeedToCall(true);
		} else if (selected.equalsIgnoreCase("Contacts")) {
			mTabHost.setCurrentTab(3);
			VoiceApplication.getInstance().setContactNeedToLoad(true);
		} else if (selected.equalsIgnoreCase("Settings")) {
			startSettingsScreen(true);
		}

		// Must run before any turnOnProximitySensor or turnOffProximitySensor call, since until
		// then both mSensor and the wake lock are null.
		setUpProximity();

		// Sends the push token again on each creation while push is enabled. The reply comes back
		// to apiResponseProcessing under UPDATE_DEVICE_TOKEN_REGISTER.
		if (C2DMessaging.isPushEnabled(this)) {
			updateDeviceToken(true);
		}
	}

	/**
	 * Starts the first-login chain only while isFirstTimeLoggedIn is false. Dialog 3 asks about
	 * push, its answer leads to dialog 4 or 5, and closing dialog 5 stores the flag as true, which
	 * ends the chain. Called from setContent for verified users and from setUserFmFm once
	 * verification succeeds.
	 */
	private void showPromptForFirstTimeUser() {
		SharedPreferences loginPreferences;
		boolean isFirstTimeLoggedIn;
		loginPreferences = VoiceApplication.getSharedPreference(
				"loginUserInfo", MODE_PRIVATE);

		isFirstTimeLoggedIn = loginPreferences.getBoolean(
				"isFirstTimeLoggedIn", false);
		if (!isFirstTimeLoggedIn) {
			DialogHelper.showTwoButtonDialog(this, null, "",
					getString(R.string.popup_push_feature_enable_option),
					getString(R.string.btn_yes), getString(R.string.no),
					3);

			// Outside the Davinci build, the location check starts only when a US location is not
			// already known and the device locale's country is the US.
			if (!VoiceApplication.isDavinci()) {

				AppLog.showLogD(TAG,
						"showPromptForFirstTimeUser() isLocationAvailable: "
								+ Geolocation.isLocationAvailable(this));
				AppLog.showLogD(TAG, "showPromptForFirstTimeUser() isUSLocation: "
						+ Geolocation.isUSLocation(this));

				if (Geolocation.isLocationAvailable(this)
						&& Geolocation.isUSLocation(this)) {
					AppLog.showLogD(TAG,
							"showPromptForFirstTimeUser() Location Available and US Location");
				} else {
					if (Locale.getDefault().getCountry()
							.equalsIgnoreCase(Locale.US.getCountry()))
						Geolocation.checkLocationAvailability(this);
				}
			}
		}
	}

	/**
	 * Inflates one indicator per title and passes each spec to TabAdapter.addTabs, which adds both
	 * the tab and its page. The adapter is built first because its constructor attaches itself to
	 * the tab host and the pager.
	 */
	private void intiView() {

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabWidget = mTabHost.getTabWidget();

		mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
		mTabsAdapter = new TabAdapter(this, mTabHost, mViewPager);
		mTabWidget.setStripEnabled(false);
		// i indexes the drawable and class lists in step with the title being iterated. The
		// post-increment in addTabs moves it on after each tab.
		int i = 0;
		for (String tabTitle : strArrayList) {
			View view = LayoutInflater.from(this).inflate(R.layout.tab_content_holder, mTabWidget, false);
			TextView txtTabTitle = (TextView) view.findViewById(R.id.txt_tab_title);
			txtTabTitle.setText(tabTitle);
			txtTabTitle.setTextAppearance(this, R.style.TextWhite_Base_bold_Normal);
			ImageView imgIcon = (ImageView) view.findViewById(R.id.img_tab_widget);
			imgIcon.setImageResource(drawableArray.get(i));
			mTabsAdapter.addTabs(mTabHost.newTabSpec(tabTitle).setIndicator(view), strClassList.get(i++), null);
		}

		// Stops one short of the child count, so with five tabs only indices 0 to 3 get the touch
		// listener and an id, and taps on the last tab never reach onTouch. Each id equals the
		// tab's position, so onTouch can use it as the fragArray key.
		for (int j = 0; j < mTabWidget.getChildCount() - 1; j++) {
			View v = mTabWidget.getChildAt(j);
			v.setOnTouchListener(this);
			v.setId(j);
		}

		mTabWidget.requestLayout();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		resumeInit();
		// Location counts as granted on Davinci or when the checker reports it. A request is made
		// at most once per instance, and on every other pass the checker's dialogs are dismissed.
		boolean isPermissionGranted = false;
		if (VoiceApplication.isDavinci() || AppPermissionChecker.checkLocationPermission(this)) {
			isPermissionGranted = true;
		}

		if (VoiceApplication.isDavinci()) {
			isLocationPermissionAsked = true;
		}


			if (!isPermissionGranted && !isLocationPermissionAsked) {
				isLocationPermissionAsked = true;
				AppPermissionChecker.requestAccessFineLocationPermission(this);
			} else {
				AppPermissionChecker.dismissBothDialogs();
			}

		// A SELECTED_TAB extra of 1 to 4 moves to that page, then the extra is removed so later
		// resumes stay put. Values 0 and -1 (missing) are ignored, and so is any other value. This
		// runs after resumeInit has already handled any NEW_INTENT extra.
		if (getIntent() != null)
			if (getIntent().getExtras() != null) {
				if (mTabsAdapter != null) {
					int tabIndex = getIntent().getExtras().getInt("SELECTED_TAB", -1);
					if (tabIndex == 4 || tabIndex == 3 || tabIndex == 2 || tabIndex == 1) {
						// Calls onPageSelected directly, which selects the tab and clears the back
						// stacks of the other created pages.
						mTabsAdapter.onPageSelected(tabIndex);
						getIntent().removeExtra("SELECTED_TAB");
					}
				}
			}
	}

	/**
	 * Registers the call-disconnected receiver and passes the current intent's extras to
	 * onNewIntentData. onRequestPermissionsResult also calls this, and the null check keeps that
	 * second call from registering the receiver twice.
	 */
	private void resumeInit() {
		AppLog.showLogI(TAG, "onResume >>> ");

		if (mCallFreeMinuteOver == null) {
			mCallFreeMinuteOver = new CallFreeMinuteOver();
			registerReceiver(mCallFreeMinuteOver, new IntentFilter(
					"com.j2.voice.calldisconnected"));
		}


		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
				if (bundle != null) {
					AppLog.showLogE(TAG, "onResume() onNewIntentData()");
					onNewIntentData(intent);
				}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLog.showLogI(TAG, "onPause >>> ");
		// Pairs with resumeInit: nulling the field lets the next resume register a fresh receiver.
		if (mCallFreeMinuteOver != null) {
			unregisterReceiver(mCallFreeMinuteOver);
			mCallFreeMinuteOver = null;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLog.showLogI(TAG, "onStop >>> ");
		// Makes the contacts tab reload its data the next time it is shown after the activity was
		// hidden.
		VoiceApplication.getInstance().setContactNeedToLoad(true);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppLog.showLogI(TAG, "onBackPressed Called in CustomTabActivity");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sends the whole task to the background, and the super call still runs afterwards
		// with the same key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppLog.showLogI(TAG, "KeyDown Called in CustomTabActivity");
			// Disable the killing of Application
			moveTaskToBack(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Hides the soft keyboard when a touch ends outside the focused field. Focus is read
		// before and after normal dispatch. The check is made only if an EditText held focus
		// before the touch, and it is measured against whatever view holds focus after it.
		View view = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(ev);

		View w = getCurrentFocus();
		if (view instanceof EditText && w != null) {
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Turns the raw screen point into the focused view's parent coordinates so it can be
			// compared with its edges. Example: view at screen x 100 with left 20 and a touch at
			// raw x 90 gives 90 + 20 - 100 = 10. That is left of 20, so the keyboard is hidden.
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];
			float y = ev.getRawY() + w.getTop() - scrcoords[1];

			if (ev.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
						.getWindowToken(), 0);
			}
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * @purpose: On Destroyed life cycle method.
	 */
	@Override
	protected void onDestroy() {
		AppLog.showLogI(TAG, "onDestroy >>> ");
		// Runs before mSensor is nulled, because turnOffProximitySensor reads it to choose between
		// restoring the screen and releasing the wake lock.
		turnOffProximitySensor();
		if (mSensorManager != null)
			mSensorManager.unregisterListener(this);
		mSensor = null;
		mSensorManager = null;
		DialogHelper.clearAllDialogObject();
		// A failure in GCMRegistrar cleanup is logged and swallowed so that super.onDestroy still
		// runs.
		try {
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {
			AppLog.showLogE(TAG, "GCMRegistrar onDestroy() Exception=>" + e);
		}
		super.onDestroy();
	}

	/**
	 * @purpose: Method to Enable or Disable the Fragment Change by Screen swipe
	 * @param value
	 */
	public void setSwipeValue(boolean value) {
		mViewPager.setSwipeEnable(value);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {

		// Only ACTION_UP acts: the tapped tab's fragment gets onTabClick. Returning false leaves
		// the event to the tab itself, so the tab still changes. A page that getItem has not built
		// yet gets nothing.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			iControlFragment = (IControlFragment) fragArray.get(arg0.getId());
			AppLog.showLogD(TAG, "OnTouch event fire for Tabs No" + arg0.getId());
			if (iControlFragment != null) {
				iControlFragment.onTabClick();
			}
		}

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Code 48 may show the rating prompt (dialog 11). Codes 37 and 40 return from a send and
		// open that thread in the Messages tab. Code 41 shows an upgrade message, and code 44 with
		// OK selects tab 4.
		if (requestCode == 48) {
			if (RateApp.shouldBuildRateDialog(this)) {
				DialogHelper.showRatingPrompt(this,
						11);
			}
		} else if (requestCode == 37) {
			// Tab 2 is selected before the holder is read. If the holder was never created, the
			// thread is not opened at all.
			if (resultCode == Activity.RESULT_OK) {
				VoiceApplication.getInstance().setComeFromSMSSend(true);
				// Go to SMS tab and open that Thread.
				mTabHost.setCurrentTab(2);

				if (mMessagesFragmentHolder != null) {
					String strMessagesThreadId = data.getStringExtra("SMSMessageThreadID");
					String strSendToNumber = data.getStringExtra("SMSSendToNumber");
					
					boolean emergencyFailure = data.getBooleanExtra(
							"emergencySMSFailure", false);
					Messages mMessageFragment = (Messages) mMessagesFragmentHolder
							.getMessagesFragment();
					if (mMessageFragment != null) {
						AppLog.showLogI(TAG, "SMS Send Thread Id: "
								+ strMessagesThreadId + ", Send Number: "
								+ strSendToNumber);
						mMessageFragment.openSMSAfterSend(strMessagesThreadId,
								strSendToNumber, false, emergencyFailure);
					}

				}
			}
		} else if (requestCode == 40) {

			if (resultCode == Activity.RESULT_OK) {
				VoiceApplication.getInstance().setComeFromSMSSend(true);
				// Go to SMS tab and open that Thread.
				mTabHost.setCurrentTab(2);
				// Differs from code 37 in two ways: the holder's back stack is cleared first, and
				// openSMSAfterSend gets true for its third argument instead of false.
				if (mMessagesFragmentHolder != null) {

					mMessagesFragmentHolder.clearFragmentBackStack();

					String strMessagesThreadId = data.getStringExtra("SMSMessageThreadID");
					String strSendToNumber = data.getStringExtra("SMSSendToNumber");
					boolean emergencyFailure = data.getBooleanExtra("emergencySMSFailure", false);

					Messages mMessageFragment = (Messages) mMessagesFragmentHolder.getMessagesFragment();

					if (mMessageFragment != null) {
						AppLog.showLogI(TAG, "SMS Send Thread Id: "
								+ strMessagesThreadId + ", Send Number: "
								+ strSendToNumber);
						mMessageFragment.openSMSAfterSend(strMessagesThreadId,
								strSendToNumber, true, emergencyFailure);
					}

				}
			}
		} else if (requestCode == 41) {
			if (resultCode == Activity.RESULT_OK) {
				DialogHelper.showOneButtonDialog(this, null,
						getString(R.string.upgrade_success_msg), "",
						getString(R.string.ok), 0);
			}
		} else if (requestCode == 44 && resultCode == Activity.RESULT_OK) {
			mTabHost.setCurrentTab(4);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void apiResponseProcessing(String response, String jsonResponse, int requestId, String url, boolean status) {
		// Every reply first hides the progress dialog. A non-empty body is parsed by requestId:
		// bad JSON shows the server error dialog, and any other exception is only printed. An
		// empty body shows nothing, and a null body shows the error dialog only when status is
		// true.
		BackgroundAsyncTask.hideProgressDialog();

		if (jsonResponse != null && jsonResponse.length() > 0) {
			try {
				Gson gsonObj = new Gson();
				switch (requestId) {
				case WebServiceURLCode.HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT:
					HasExceededFreeMinutesUsageLimitResponse limitResponse = gsonObj
							.fromJson(jsonResponse,
									HasExceededFreeMinutesUsageLimitResponse.class);
					if (limitResponse != null) {
						if (limitResponse.returnCode != null) {
							// A returnCode of "0" means success in each handler here that checks
							// one. The usage flag is written to loginUserInfo whether the server
							// says true or false.
							if (limitResponse.returnCode.equalsIgnoreCase("0")) {
								AppLog.showLogD("LOG_TAG", "HasExceededFreeMinutesUsageLimitResponse value is " + limitResponse.mIsSuccess);
								VoiceApplication.getSharedPreferenceEditor("loginUserInfo", MODE_PRIVATE).putBoolean("HasExceededFreeMinutesUsageLimit", limitResponse.mIsSuccess).commit();
								if (limitResponse.mIsSuccess) {
								}
							}
						}
					}
					break;
				// On success, both the GCM server flag and the push flag are set true. That makes
				// later creations of this screen send the token again.
				case WebServiceURLCode.UPDATE_DEVICE_TOKEN_REGISTER:
					try {
						UpdateDeviceTokenResponse response2 = gsonObj
								.fromJson(jsonResponse,
										UpdateDeviceTokenResponse.class);
						if (response2 != null && response2.returnCode != null
								&& response2.returnCode.equals("0")) {
							AppLog.showLogI(TAG, "**Device successfully registered via UPDATE_DEVICE_TOKEN api**");
							// The registration status is only saved locally: a value
							// 'true' in GCMRegistrar.isRegisteredOnServer indicates
							// that the registration succeeded on the server.

							GCMRegistrar.setRegisteredOnServer(this,true);
							C2DMessaging.setPushEnabled(this,true);

						} else {
							AppLog.showLogE(TAG, "Error in UPDATE_DEVICE_TOKEN_REGISTER api response=>"+ jsonResponse);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Unregister reply: on success both flags are cleared and the stored registration
				// id is removed. A failure changes nothing locally.
				case WebServiceURLCode.UPDATE_DEVICE_TOKEN_UNREGISTER:
					UpdateDeviceTokenResponse response2 = gsonObj
							.fromJson(jsonResponse,
									UpdateDeviceTokenResponse.class);
					if (response2 != null && response2.returnCode != null
							&& response2.returnCode.equals("0")) {
						AppLog.showLogI(TAG, "**Device successfully Unregistered via UPDATE_DEVICE_TOKEN api**");
						// success - The server will stop sending PUSH
						// messages to the device.

						GCMRegistrar.setRegisteredOnServer(this,false);
						C2DMessaging.setPushEnabled(this,false);
						C2DMessaging.clearRegistrationId(this);

					} else {
						// not success - The server didn't unregister
						// the device
						AppLog.showLogE(TAG, "Error in UPDATE_DEVICE_TOKEN_UNREGISTER api response=>" + jsonResponse);
					}
					break;
				// Reached only for a non-empty body, as are all the cases in this switch.
				case WebServiceURLCode.OAUTH_TOKEN_INVALIDATE:
					// Clear the OAuth after user logout
					removeOAuthTokenInStorage();
					break;

				// The three code requests share one handler, and the id passed on picks which
				// dialog follows.
				case WebServiceURLCode.ADD_USER_MOBILE_VERIFICATION_CODE:
					addUserMobileVerification(jsonResponse, gsonObj, WebServiceURLCode.ADD_USER_MOBILE_VERIFICATION_CODE);
					break;

				case WebServiceURLCode.ADD_USER_MOBILE_VERIFICATION_EMAIL_CODE:
					addUserMobileVerification(jsonResponse, gsonObj, WebServiceURLCode.ADD_USER_MOBILE_VERIFICATION_EMAIL_CODE);
					break;
				case WebServiceURLCode.ADD_USER_MOBILE_VERIFICATION_TEXT_CODE:
					addUserMobileVerification(jsonResponse, gsonObj, WebServiceURLCode.ADD_USER_MOBILE_VERIFICATION_TEXT_CODE);
					break;

				case WebServiceURLCode.VALIDATE_USER_MOBILE_VERIFICATION_CODE:
					validateUserMobileVerification(jsonResponse, gsonObj);
					break;

				case WebServiceURLCode.SET_USER_FMFM:
					setUserFmFm(jsonResponse, gsonObj);
					break;

				default:
					break;
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				StringHelper.showServerErrorReasonDialog(this, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (jsonResponse == null && status) {
			StringHelper.showServerErrorReasonDialog(this, true);
		}
	}

	/**
	 * @purpose Remove the oauth token in storage
	 */
	private void removeOAuthTokenInStorage() {
		SharedPrefsHelper.setString(this, "oauth", "oauth_access_token", null);
	}

	/**
	 * @purpose : Processing of add User Mobile Verification Request.
	 * @param jsonResponse
	 * @param gsonObj
	 * @param verificationByLinkOrMobileText
	 */
	public void addUserMobileVerification(String jsonResponse, Gson gsonObj, int verificationByLinkOrMobileText) {
		// On success, the email and text variants confirm a resend in one-button dialog 8, and
		// closing it reopens code entry. The first request opens code-entry dialog 8 directly. On
		// failure, the server's errorDescription is shown in dialog 10, and closing that reopens
		// number entry.
		AddUserMobileVerificationCodeResponse addUserMobileVerificationCodeResponse = gsonObj.fromJson(jsonResponse, AddUserMobileVerificationCodeResponse.class);
		if (addUserMobileVerificationCodeResponse != null && addUserMobileVerificationCodeResponse.returnCode.equalsIgnoreCase("0")) {

			if (verificationByLinkOrMobileText == WebServiceURLCode.ADD_USER_MOBILE_VERIFICATION_EMAIL_CODE) {
				DialogHelper.showOneButtonDialog(this, null,
						getString(R.string.your_verification_is_resend_to_email),
						null,
						getString(R.string.ok),
						8);
			} else if (verificationByLinkOrMobileText == WebServiceURLCode.ADD_USER_MOBILE_VERIFICATION_TEXT_CODE) {
				DialogHelper
						.showOneButtonDialog(
								this,
								null,
								getString(R.string.your_verification_is_resend_to_mobile),
								null, getString(R.string.ok),
								8);
			} else {
				DialogHelper.showMobileVerificationDialog(this,
						getString(R.string.dialog_title_access_code),
						getString(R.string.submit),
						getString(R.string.text),
						getString(R.string.email),
						8);
				DialogHelper.showSoftKeyboard(this);
			}

		} else {
			DialogHelper.showOneButtonDialog(
					this,
					null,
					getString(R.string.error),
					addUserMobileVerificationCodeResponse.errorDescription,
					getString(R.string.ok),
					10);
		}
	}

	/**
	 * @purpose Processing of Mobile Verification Request
	 * @param jsonResponse
	 * @param gsonObj
	 */
	public void validateUserMobileVerification(String jsonResponse,
			Gson gsonObj) {
		// On success with isVerified true, the number stored from dialog 7 is sent with
		// SET_USER_FMFM. Success with isVerified false goes no further. On failure the error shows
		// in dialog 9, and closing it reopens code entry.
		ValidateUserMobileVerificationCodeResponse validateUserMobileVerificationCodeResponse = gsonObj
				.fromJson(jsonResponse,
						ValidateUserMobileVerificationCodeResponse.class);

		if (validateUserMobileVerificationCodeResponse != null
				&& validateUserMobileVerificationCodeResponse.returnCode
						.equalsIgnoreCase("0")) {

			if (validateUserMobileVerificationCodeResponse.isVerified) {
				CommonWebApiCall.callSetUserFMFM(this, strEnteredNumber);
			}
		} else {
			DialogHelper
					.showOneButtonDialog(
							this,
							null,
							getString(R.string.error),
							validateUserMobileVerificationCodeResponse.errorDescription,
							getString(R.string.ok),
							9);
		}
	}

	/**
	 * @purpose- Processing of Set User FMFM Request
	 * @param jsonResponse
	 * @param gsonObj
	 */
	public void setUserFmFm(String jsonResponse, Gson gsonObj) {
		// Last step of verification. On success it starts the first-login prompts and stores
		// IsUserMobileVerified as true; a non-zero returnCode leaves the user unverified and shows
		// no dialog.
		SetUserFmFmResponse setUserFmFmResponse = gsonObj.fromJson(jsonResponse, SetUserFmFmResponse.class);
		if (setUserFmFmResponse != null && setUserFmFmResponse.returnCode.equalsIgnoreCase("0")) {
			showPromptForFirstTimeUser();
			VoiceApplication.getSharedPreferenceEditor("loginUserInfo", MODE_PRIVATE).putBoolean("IsUserMobileVerified", true).commit();
		}

	}

	/**
	 * @purpose- Oauth token Invalidate
	 */
	private void oauthTokenInvalidate() {
		// The reply comes back through apiResponseProcessing as OAUTH_TOKEN_INVALIDATE, where the
		// stored token is removed.
		HttpWebApiCall.oauthTokenInvalidate(VoiceApplication.getServerUrl(),
				"", this, this,
				WebServiceURLCode.OAUTH_TOKEN_INVALIDATE);
	}

	@Override
	protected void logout() {
		// The base logout runs first. Then the server-side invalidate starts with this activity as
		// its listener.
		super.logout();
		oauthTokenInvalidate();
	}

	/**
	 * @purpose: OnClick of Positive button from the dialogs.
	 */
	@Override
	public void onBtnPositiveClick(int MESSAGE_DIALOG_ID) {
		// Positive answers by dialog id. Dialogs 1 and 17 send an analytics event and log out.
		// Dialog 8 asks for the code again by text, using the stored number. Dialog 3 turns push
		// on and moves to the next first-login dialog.
		AppLog.showLogE(TAG, "onBtnPositiveClick :: " + MESSAGE_DIALOG_ID);
		switch (MESSAGE_DIALOG_ID) {
		case 1:
			// track confirm selected
			GoogleAnalyticsTrackingHelper.sendEvent(VoiceApplication.getInstance(), VoiceApplication.getInstance().getString(R.string.event_category_logout), VoiceApplication.getInstance().getString(R.string.event_logout_confirmed_more));
			logout();
			break;
		case 17:
			// track confirm selected
			GoogleAnalyticsTrackingHelper.sendEvent(VoiceApplication.getInstance(), VoiceApplication.getInstance().getString(R.string.event_category_logout), VoiceApplication.getInstance().getString(R.string.event_logout_confirmed_menu));
			logout();
			break;
		case 8: {
			CommonWebApiCall.callAddUserMobileVerificationCode(this,
					strEnteredNumber,
					"0",
					WebServiceURLCode.ADD_USER_MOBILE_VERIFICATION_TEXT_CODE);
		}
			break;
		case 3:
			//User Clicked YES
			if (VoiceApplication.getInstance().getResources().getBoolean(R.bool.isVOIPAllowed)) {
				DialogHelper
						.showTwoButtonDialog(
								this,
								null,
								"",
								getString(R.string.popup_voip_feature_view_settings),
								getString(R.string.btn_yes),
								getString(R.string.no),
								4);
			} else {
				DialogHelper.showOneButtonDialog(this, null, "",
				getString(R.string.popup_emergency_services_warning),
				getString(R.string.ok), 5);
			}
			C2DMessaging.enableGCM(this,true);
			C2DMessaging.setPushEnabled(this,true);
			break;
		default:
			break;
		}
	}

	/**
	 * @purpose- OnClick of Negative button from the dialogs.
	 */
	@Override
	public void onBtnNegativeClick(int MESSAGE_DIALOG_ID) {
		// Negative answers by dialog id. Dialog 8 resends the code by email, and dialog 11 clears
		// the local rating flag. Dialogs 14, 15 and 18 are the View buttons of the text, voicemail
		// and fax push dialogs. Dialog 3 turns push off, and dialog 4 turns VOIP off.
		switch (MESSAGE_DIALOG_ID) {
		case 8: {
			CommonWebApiCall.callAddUserMobileVerificationCode(this,
					strEnteredNumber,
					"1",
					WebServiceURLCode.ADD_USER_MOBILE_VERIFICATION_EMAIL_CODE);
		}
			break;
		case 11:
			VoiceApplication.setShowRatingFlagLocal(false);
			break;
		// Does not wait for the holder: if it has not been created, only the tab switch happens.
		case 14:
			VoiceApplication.getInstance().setApiNeedToMessages(false);
			mTabHost.setCurrentTab(2);
			if (mMessagesFragmentHolder != null) {
				mMessagesFragmentHolder.clearBackStack();
				Messages fragMessages = (Messages) mMessagesFragmentHolder
						.getMessagesFragment();
				if (fragMessages != null) {
					fragMessages.clearText();
				}
			}
			break;
		case 15:
			VoiceApplication.getInstance().setApiNeedToMessages(false);
			mTabHost.setCurrentTab(2);
			if (mMessagesFragmentHolder != null) {
				mMessagesFragmentHolder.clearBackStack();
				Messages fragMessages = (Messages) mMessagesFragmentHolder
						.getMessagesFragment();
				if (fragMessages != null) {
					fragMessages.clearVoiceMails();
				}
			}
			break;
		case 18:
			VoiceApplication.getInstance().setApiNeedToMessages(false);
			mTabHost.setCurrentTab(2);
			if (mMessagesFragmentHolder != null) {
				mMessagesFragmentHolder.clearBackStack();
				Messages fragMessages = (Messages) mMessagesFragmentHolder
						.getMessagesFragment();
				if (fragMessages != null) {
					fragMessages.clearFaxes();
				}
			}
			break;
		case 3:
			//User Clicked NO
			if (VoiceApplication.getInstance().getResources().getBoolean(R.bool.isVOIPAllowed)) {
				DialogHelper
						.showTwoButtonDialog(
								this,
								null,
								"",
								getString(R.string.popup_voip_feature_view_settings),
								getString(R.string.btn_yes),
								getString(R.string.no),
								4);
			} else {
				DialogHelper.showOneButtonDialog(this, null, "",
				getString(R.string.popup_emergency_services_warning),
				getString(R.string.ok), 5);
			}
			C2DMessaging.enableGCM(this,false);
			C2DMessaging.setPushEnabled(this,false);
			break;
		case 4:
			// Stores VoipActive as false and shows warning dialog 5, whose close ends the
			// first-login chain. It then broadcasts the VOIP flag as false.
			VoiceApplication.getSharedPreferenceEditor("loginUserInfo",MODE_PRIVATE).putBoolean("VoipActive", false).commit();
			DialogHelper.showOneButtonDialog(this, null, "",
				getString(R.string.popup_emergency_services_warning),
				getString(R.string.ok), 5);
			Intent voipStatus = new Intent("com.j2.voice.VOIPstatus");
			voipStatus.putExtra("com.j2.voice.VOIPflag", false);
			sendBroadcast(voipStatus);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDialogButtonClick(int requestId) {
		switch (requestId) {
		case 10:
			// On Cross, dialog should be re-open for mobile number input
			startVerification();
			DialogHelper.showSoftKeyboard(this);
			break;
		case 8:
		case 9:
			// On Cross, dialog should be re-open for mobile verification code
			// input.
			DialogHelper
					.showMobileVerificationDialog(
							this,
							getString(R.string.dialog_title_access_code),
							getString(R.string.submit),
							getString(R.string.text),
							getString(R.string.email),
							8);
			DialogHelper.showSoftKeyboard(this);
			break;
		// Storing isFirstTimeLoggedIn as true stops showPromptForFirstTimeUser from showing dialog
		// 3 again.
		case 5:
			VoiceApplication.getSharedPreferenceEditor(
					"loginUserInfo", MODE_PRIVATE).putBoolean("isFirstTimeLoggedIn", true).commit();
			break;
		default:
			break;
		}
	}

	/**
	 * @purpose: Launch OverLay Settings activity.
	 */
	private void startOverlayScreen() {

		Intent settingsIntent = new Intent(this, OverlayScreen.class);
			startActivityForResult(settingsIntent,
					42);

	}

	/**
	 * @purpose : Show the Rating Popup if user is already logged in.
	 */
	private void startShowRatingPrompt() {

		if(VoiceApplication.isShowRatingLocal()&&VoiceApplication.isShowRatingAuthencation()){
			SharedPreferences loginPreferences = VoiceApplication.getSharedPreference(
				"loginUserInfo", MODE_PRIVATE);
		int userKey = loginPreferences.getInt(
				"userKey", 0);
		SharedPreferences savedtabName = VoiceApplication.getSharedPreference(
				"userSettings", MODE_PRIVATE);
		String selected = savedtabName.getString(String.valueOf(userKey),
				"Dialpad");
		if (!selected.equalsIgnoreCase("Settings")) {
			DialogHelper.showRatingPrompt(this,
					11);
		}
		
		}
	}
	
	/**
	 * @purpose - Set the current screen code.
	 */
    public void setCurrentScreen(int screenCode) {
		
		setScreenCode(screenCode);

	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes later getIntent calls see the new intent, including the ones in
		// resumeInit and in the SELECTED_TAB check of onResume.
		super.onNewIntent(intent);
		setIntent(intent);
		AppLog.showLogI(TAG, "***onNewIntent***");
		onNewIntentData(intent);
	}
	
	
	/**
	 * @purpose- Make Active perticular Tab according to NEW_INTENT key in PUSH msg.
	 * @param intent
	 */
	public void onNewIntentData(Intent intent) {
		// Dispatches on the int NEW_INTENT extra; a missing key reads as 0 and selects the keypad.
		// Case 2 logs out to sign-in, and case 3 opens a sent thread. Cases 4, 5 and 9 open the
		// text, voicemail and fax lists, and case 8 opens a voicemail detail. Cases 6, 7 and 10
		// show a Cancel/View dialog holding the push payload.
		Bundle bundle = intent.getExtras();
		if (bundle!=null) {
			
		
		int data = intent.getExtras().getInt(
				"NEW_INTENT");
		AppLog.showLogE(TAG, "Key is in onNewIntentData >>>>>>>" + data);
		switch (data) {
		case 0:
			mTabHost.setCurrentTab(0);
			return;
		case 2:
			// The activity is finished before sign-in starts, with the logout extra set to true.
			finish();
			Intent myIntent = new Intent(this, SignInScreen.class);
			myIntent.putExtra("logout", true);
			startActivity(myIntent);
			return;
		case 3:
			VoiceApplication.getInstance().setComeFromSMSSend(true);
			mTabHost.setCurrentTab(2);
			if (mMessagesFragmentHolder != null) {
				mMessagesFragmentHolder.clearBackStack();
				String strMessagesThreadId = intent.getExtras().getString("SMSMessageThreadID");
				String strSendToNumber = intent.getExtras().getString("SMSSendToNumber");
				boolean emergencyFailure = intent.getExtras().getBoolean("emergencySMSFailure", false);
				Messages mMessageFragment = (Messages) mMessagesFragmentHolder.getMessagesFragment();
				if (mMessageFragment != null) {
					AppLog.showLogI(TAG, "SMS Send Thread id ->"+strMessagesThreadId + "Send Number->"+strSendToNumber);
					mMessageFragment.openSMSAfterSend(strMessagesThreadId,strSendToNumber, false, emergencyFailure);
				}
			}
			
			return;
		// If the holder is known, the text list is cleared at once. Otherwise the holder is taken
		// from fragArray when page 2 exists, and the same steps run 100 ms later, after the tab
		// switch.
		case 4:

			VoiceApplication.getInstance().setApiNeedToMessages(false);
			mTabHost.setCurrentTab(2);
			AppLog.showLogD(TAG, "onNewIntentData ***1***");

			if (mMessagesFragmentHolder != null) {
				mMessagesFragmentHolder.clearBackStack();
				AppLog.showLogD(TAG, "onNewIntentData ***2***");
				Messages fragMessages = (Messages) mMessagesFragmentHolder
						.getMessagesFragment();
				if (fragMessages != null) {
					// isAdded keeps clearText from running on a fragment that is not attached yet.
					if (fragMessages.isAdded()) {
						fragMessages.clearText();
						AppLog.showLogD(TAG, "onNewIntentData ***3***");
					}
				}
			} else {
				// Forcefully Get MessageFragment Holder here according to Id.
				if (fragArray != null) {
					if (fragArray.get(2) != null) {
						mMessagesFragmentHolder = (MessagesFragmentHolder) fragArray.get(2);
					}
				}
				
				mTabHost.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (mMessagesFragmentHolder != null) {
							mMessagesFragmentHolder.clearBackStack();
							AppLog.showLogD(TAG, "onNewIntentData ***2***");
							Messages fragMessages = (Messages) mMessagesFragmentHolder
									.getMessagesFragment();
							if (fragMessages != null) {
								if (fragMessages.isAdded()) {
									fragMessages.clearText();
									AppLog.showLogD(TAG, "onNewIntentData ***3***");
								}
							}
						}
					}
				}, 100);
			}

			return;
		case 5:
			VoiceApplication.getInstance().setApiNeedToMessages(false);
			mTabHost.setCurrentTab(2);
			if (mMessagesFragmentHolder != null) {
				mMessagesFragmentHolder.clearBackStack();
				Messages fragMessages = (Messages) mMessagesFragmentHolder
						.getMessagesFragment();
				if (fragMessages != null)
					fragMessages.clearVoiceMails();
			} else {
				// Unlike case 4, this path does not read fragArray first. It relies on
				// onTabChanged or getItem having set the holder by the time the 100 ms delay runs.
				mTabHost.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mMessagesFragmentHolder != null) {
							mMessagesFragmentHolder.clearBackStack();
							Messages fragMessages = (Messages) mMessagesFragmentHolder
									.getMessagesFragment();
							if (fragMessages != null)
								fragMessages.clearVoiceMails();
						}
					}
				}, 100);
			}
			return;
		case 9:
			// Fax notification: the same as the View button of the fax dialog 18. On a cold start
			// the messages holder does not exist yet: as in cases 4 and 5, it runs again once the
			// tab change has made it.
			onBtnNegativeClick(18);
			if (mMessagesFragmentHolder == null) {
				mTabHost.postDelayed(new Runnable() {

					@Override
					public void run() {
						onBtnNegativeClick(18);
					}
				}, 100);
			}
			return;
		case 8:
			// No delayed retry here: if there is no holder yet, only the tab changes and the
			// detail is not opened.
			VoiceApplication.getInstance().setComeForVoicemailDetail(true);
			mTabHost.setCurrentTab(2);
			if (mMessagesFragmentHolder != null) {
				mMessagesFragmentHolder.clearBackStack();
				Messages fragMessages = (Messages) mMessagesFragmentHolder
						.getMessagesFragment();
				if (fragMessages != null)
					fragMessages.openVoiceMailDetailFromNotification(intent.getExtras());
			}
			
			return;
		case 6:
			String messagePayload = intent.getExtras().getString(
					"pushMessagePayload");
			// The payload text is shown as it arrives. The View answer comes back to
			// onBtnNegativeClick with id 14, 15 or 18.
			DialogHelper
					.showTwoButtonDialog(
							this,
							null,
							getString(R.string.text),
							messagePayload,
							getString(R.string.cancel),
							getString(R.string.view),
							14);
			return;
		case 7:
			String messagePayload2 = intent.getExtras().getString(
					"pushMessagePayload");
			DialogHelper
					.showTwoButtonDialog(
							this,
							null,
							getString(R.string.voicemail),
							messagePayload2,
							getString(R.string.cancel),
							getString(R.string.view),
							15);
			return;
		case 10:
			String messagePayload3 = intent.getExtras().getString(
					"pushMessagePayload");
			DialogHelper
					.showTwoButtonDialog(
							this,
							null,
							getString(R.string.fax),
							messagePayload3,
							getString(R.string.cancel),
							getString(R.string.view),
							18);

			return;
		default:
			return;
		}
	}else {
		AppLog.showLogE(TAG, "onNewIntent() data is NUll");
	}
	}

	/**
	 * @purpose - Turn the screen off or on according to the proximity sensor.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onSensorChanged(SensorEvent event) {
		// A reading below the sensor's maximum range counts as near: it hides the tab host and
		// goes fullscreen, while a reading at or above the range restores both. Example: with
		// range 5.0, a value of 0.0 blanks the screen and 5.0 restores it.
		if (mSensorEnabled) {
			float distanceNear = mSensor.getMaximumRange();
			float distance = event.values[0];
			if (distance < distanceNear) {
				Log.i("AmsipService", "onSensorChanged: active");
				turnScreenOff();
			} else {
				Log.i("AmsipService", "onSensorChanged: inactive");
				turnScreenOn();
			}
		}
	}

	/**
	 * With a sensor, it clears the flag and restores the screen at once so it cannot stay blank.
	 * Without one, it releases the wake lock if held. Wake-lock errors are ignored.
	 */
	public void turnOffProximitySensor() {

		if (mSensor != null) {
			mSensorEnabled = false;
			turnScreenOn();
		} else {
			if (mProximityWakeLock != null) {
				if (mProximityWakeLock != null) {
					try {
						if (mProximityWakeLock.isHeld())
							mProximityWakeLock.release();
					} catch (Exception ex) {
					}
				}
			}
		}
	}

	/**
	 * With a sensor, only the flag is set and onSensorChanged does the rest. Otherwise the wake
	 * lock, if one was built, is acquired.
	 */
	public void turnOnProximitySensor() {
		if (mSensor != null)
			mSensorEnabled = true;
		else {
			if (mProximityWakeLock != null) {
				if (mProximityWakeLock != null) {
					try {
						if (!mProximityWakeLock.isHeld())
							mProximityWakeLock.acquire();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Blanking happens in this window only: the tab host is hidden or shown and the two fullscreen
	 * flags are swapped. turnScreenOff does the reverse, and both print any exception rather than
	 * throw.
	 */
	public void turnScreenOn() {
		try {
			mTabHost.setVisibility(View.VISIBLE);
			Window mCurrentWindow = getWindow();
			mCurrentWindow.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			mCurrentWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void turnScreenOff() {
		try {
			mTabHost.setVisibility(View.INVISIBLE);
			Window mCurrentWindow = getWindow();
			mCurrentWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mCurrentWindow.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	public void setUpProximity() {
		// Resets the flag, then registers this activity for sensor type 8 at UI rate. Without that
		// sensor, mSensorManager is nulled so onDestroy skips unregistering, and a wake lock is
		// tried by reflection instead.
		PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

		mSensorEnabled = false;

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(8);
		if (mSensor != null)
			mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
		else {
			mSensorManager = null;

			// No proximity sensor: fall back to a proximity wake lock looked up by reflection.
			try {
				// A lock is made only when the reflected constant is non-zero and shares bits with
				// the supported flags. Example: supported 3 and constant 2 give 3 & 2 = 2, so a
				// lock is made; supported 1 gives 0, so none is made.
				Method method = pManager.getClass().getDeclaredMethod("getSupportedWakeLockFlags");
				int flags = (Integer) method.invoke(pManager);
				Log.i("AmsipService", ">>> Flags supported : " + flags);
				Field field = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
				int f = (Integer) field.get(null);
				if ((f != 0) && ((flags & f) != 0)) {
					Log.i("AmsipService", "proxymity sensor detected! ->"+ f);
					mProximityWakeLock = pManager.newWakeLock(f,"AmsipService");
					// Not reference counted, so one release undoes any number of acquires.
					mProximityWakeLock.setReferenceCounted(false);
				}
			} catch (Exception ex) {
				// If any reflection step fails, no wake lock is kept, and proximity handling then
				// does nothing.
				mProximityWakeLock = null;
			}
		}
	}

	/**
	 * Usable only while a sensor exists; mSensor is null when none was found and after onDestroy.
	 */
	public float getSensorRange() {
		return mSensor.getMaximumRange();
	}

	public boolean getSensorEnabled() {
		return mSensorEnabled;
	}

	public void setSensorEnabled(boolean mSensorEnabled) {
		this.mSensorEnabled = mSensorEnabled;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// State is intentionally not saved.
	}
	
	
	/**
	 * Receives phone-state broadcasts. When the state is idle, it calls
	 * enableNativeCallReceiver(false) and, unless AllowOverage is set, asks the server whether the
	 * free-minute limit is exceeded. The static activity reference is passed because this receiver
	 * has no instance of the activity.
	 */
	public static class NativeCallDisconnect extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Bundle bundle = arg1.getExtras();
			if (bundle != null) {
				String state = bundle.getString(TelephonyManager.EXTRA_STATE);
				AppLog.showLogD("LOG_TAG", "NativeCallDisconnect state is " + state);
				if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
					CommonWebApiCall.enableNativeCallReceiver(false, arg0);
					SharedPreferences savedPreferences = VoiceApplication
							.getSharedPreference(
									"loginUserInfo",
									MODE_PRIVATE);

					boolean allowOverAge = savedPreferences.getBoolean(
							"AllowOverage", false);
					if (!allowOverAge) {
						int userKey = VoiceApplication.getUserKey();
						CommonWebApiCall
								.hasExceededFreeMinutesUsageLimitRequest(
										mFragmentCustomTabsActivity, null, "",
										String.valueOf(userKey));

					}
				}
			}
		}
	}
	
	/**
	 * Runs the same usage check as NativeCallDisconnect, but is triggered by the app's
	 * call-disconnected broadcast and only while the activity is resumed. apiResponseProcessing
	 * stores the answer for that request id as HasExceededFreeMinutesUsageLimit.
	 */
	public class CallFreeMinuteOver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"com.j2.voice.calldisconnected")) {
				SharedPreferences savedPreferences = VoiceApplication
						.getSharedPreference(
								"loginUserInfo", MODE_PRIVATE);

				boolean allowOverAge = savedPreferences.getBoolean(
						"AllowOverage", false);
				if (!allowOverAge) {
					int userKey = VoiceApplication.getUserKey();
					CommonWebApiCall.hasExceededFreeMinutesUsageLimitRequest(
							CustomTabsActivity.this, null, "",
							String.valueOf(userKey));

				}
			}
		}
	}
	
	/**
	 * Keeps the TabHost and the pager in step: a tab change moves the pager in onTabChanged, and a
	 * page change selects the tab in onPageSelected. Pages come from fragArray, or getItem builds
	 * them from TabInfo.
	 */
	private class TabAdapter extends FragmentPagerAdapter implements
			TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
		private Context context;
		private TabHost mTabHost;
		private ViewPager mViewPager;
		private ArrayList<TabInfo> mTabinfoList = new ArrayList<>();

		public TabAdapter(FragmentActivity activity, TabHost tabhost,
				ViewPager pager) {
			super(activity.getSupportFragmentManager());
			context = activity;
			mTabHost = tabhost;
			mViewPager = pager;
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			// With five pages and a limit of 4, the pager keeps all pages it has created, so the
			// fragArray entries stay attached.
			mViewPager.setOffscreenPageLimit(4);
			mViewPager.setOnPageChangeListener(this);
		}

		/**
		 * Each tab gets an empty view from DummyTabFactory, while the pager shows the real page.
		 * mTabinfoList grows in the same order as the tabs, and notifyDataSetChanged tells the
		 * pager about the new page.
		 */
		public void addTabs(TabHost.TabSpec tabspec, Class<?> clss, Bundle args) {
			tabspec.setContent(new DummyTabFactory(context));
			String tag = tabspec.getTag();
			TabInfo tabinfo = new TabInfo(tag, clss, args);
			mTabinfoList.add(tabinfo);
			mTabHost.addTab(tabspec);
			notifyDataSetChanged();
		}

		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			AppLog.showLogD(TAG, "Page onPageScrollStateChanged-->"+arg0);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			AppLog.showLogD(TAG, "Page onPageScrolled-->"+arg0);
			AppLog.showLogD(TAG, "Page onPageScrolled-->"+arg2);
		}

		@Override
		public void onPageSelected(int page) {
			AppLog.showLogE(TAG, "onPageSelected >>> " + page);
			
			TabWidget widget = mTabHost.getTabWidget();
			int oldFocusability = widget.getDescendantFocusability();
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

			mTabHost.setCurrentTab(page);
			widget.setDescendantFocusability(oldFocusability);

			
			for (int i = 0; i < fragArray.size(); i++) {
				if (i != page) {
					if(fragArray.get(i)!=null)
					{
						iControlFragment = (IControlFragment) fragArray.get(i);
						iControlFragment.clearBackStack();
					}
				}
			}

		}

		@Override
		public void onTabChanged(String tabId) {
			AppLog.showLogE(TAG, "onTabChanged >>> " + tabId);
			
			int position = mTabHost.getCurrentTab();
			mViewPager.setCurrentItem(position);

			BackgroundAsyncTask.hideProgressDialog();
			// May be null if getItem has not built this page yet; the holders cached just below
			// are then null too.
			iControlFragment = (IControlFragment) fragArray.get(position);

			if (position == 3) {
				mContactFragmentHolder = (ContactsFragmentHolder) fragArray
						.get(position);

			} else if (position == 2) {
				mMessagesFragmentHolder = (MessagesFragmentHolder) fragArray
						.get(position);

				AppLog.showLogI(TAG, "Messages FragmentHolder Initialize");
			}

			// Only tabs 1 and 2 are paired: entering one tells the other it is now invisible.
			// Other switches send no tabInvisible.
			if (position == 1) {
				IControlFragment otherFragment = (IControlFragment) fragArray.get(2);
				if (otherFragment != null)
					otherFragment.tabInvisible(2);

			} else if (position == 2) {
				IControlFragment otherFragment = (IControlFragment) fragArray.get(1);
				if (otherFragment != null)
					otherFragment.tabInvisible(1);
			}

			if (iControlFragment != null) {

				iControlFragment.tabVisible(position);
			}

			// The selected title gets the blue style, and every other title gets the white style
			// set in intiView.
			for (int i = 0; i < mTabWidget.getChildCount(); i++) {
				if (i == position) {
					TextView tv = (TextView) mTabWidget.getChildTabViewAt(i)
							.findViewById(R.id.txt_tab_title);
					tv.setTextAppearance(context,
							R.style.Textblue_Base_Bold_smaller);

				} else {
					TextView tv = (TextView) mTabWidget.getChildTabViewAt(i)
							.findViewById(R.id.txt_tab_title);
					tv.setTextAppearance(context,
							R.style.TextWhite_Base_bold_Normal);
				}
			}
			if (RateApp.shouldBuildRateDialog(VoiceApplication.getInstance())) {
				DialogHelper.showRatingPrompt(
						CustomTabsActivity.this,
						11);
			}

		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			TabInfo tabinfo = mTabinfoList.get(position);
			android.support.v4.app.Fragment fragment = null;
				
				Log.v("LOG_TAG", "getItem is called for Fragment"+position);
				fragment = fragArray.get(position);
				if (fragment != null) {
					fragment.getFragmentManager().getBackStackEntryCount();
					fragment.getChildFragmentManager().getBackStackEntryCount();
				}

				if (fragment == null) {
					fragment = Fragment.instantiate(context,
							tabinfo.clss.getName(), tabinfo.args);
					fragArray.put(position, fragment);
					if (position == 2) {
						mMessagesFragmentHolder = (MessagesFragmentHolder) fragment;
						AppLog.showLogD(TAG, "getItem Initiliaze ");
						if (mMessagesFragmentHolder != null) {
							AppLog.showLogD(TAG, "getItem Initiliaze is not null");
						}
					}

				}
			return fragment;
		}

		@Override
		public int getCount() {
			return mTabinfoList.size();
		}

		/**
		 * TabHost needs content for each tab, so each gets an empty zero-size view while the
		 * visible page comes from the pager.
		 */
		final class DummyTabFactory implements TabHost.TabContentFactory {
			private Context context;

			public DummyTabFactory(Context c) {
				context = c;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(context);
				v.setMinimumHeight(0);
				v.setMinimumWidth(0);
				return v;
			}
		}

		/**
		 * Holds the class and arguments getItem uses to build a page; the tag passed in is not
		 * stored.
		 */
		final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(String tag, Class<?> clzz, Bundle bundle) {
				clss = clzz;
				args = bundle;
			}

		}

	}

	@Override
	public void apiResponseError(int responseCode, int errorCode) {
		logout();

	}

	/**
	 * @purpose: Start Verification dialog.
	 */
	private void startVerification() {
		// Opens number entry as dialog 7, whose submit goes to onSubmitClick. Adjust-nothing soft
		// input keeps the keyboard from resizing the window.
		DialogHelper
				.showMobileVerificationDialog(
						this,
						getString(R.string.dialog_title_input_no_verification),
						getString(R.string.submit),
						getString(R.string.text),
						getString(R.string.email),
						7);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}
	
	
	/**
	 * @purpose - Call Bground Api Call to validate.
	 */
	@Override
	public void onSubmitClick(String strZipCode, int requestId) {
 		// For dialog 7 the submitted text is the phone number: it is kept in strEnteredNumber for
 		// resends and for FMFM, then a code is requested. Dialog 8 validates the typed code, and
 		// dialog 11 opens store rating. Dialog 12 sends the task back, and dialog 13 reopens
 		// number entry.
 		switch (requestId) {
		case 7:
			this.strEnteredNumber = strZipCode;
			CommonWebApiCall.callAddUserMobileVerificationCode(this,
					strZipCode,
					"0",
					WebServiceURLCode.ADD_USER_MOBILE_VERIFICATION_CODE);
			break;
		case 8:
			CommonWebApiCall.callValidateUserMobileVerificationCode(this,
					strZipCode,
					WebServiceURLCode.VALIDATE_USER_MOBILE_VERIFICATION_CODE);
			break;
		case 11:
			CommonWebApiCall.rateAppInMarket(this);
			break;
		case 12:
			moveTaskToBack(true);
			break;
		case 13:
			DialogHelper
					.showMobileVerificationDialog(
							this,
							getString(R.string.dialog_title_input_no_verification),
							getString(R.string.submit),
							getString(R.string.text),
							getString(R.string.email),
							7);
			DialogHelper.showSoftKeyboard(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int requestId) {
		// On no connection or a timeout, the dialog that led to the request is shown again so the
		// user can retry. Number entry returns for the first code request, and code entry returns
		// for the other verification steps.
		switch (requestId) {
		case WebServiceURLCode.SET_USER_FMFM:
			DialogHelper.showMobileVerificationDialog(
					this,
					getString(R.string.dialog_title_access_code),
					getString(R.string.submit),
					getString(R.string.text),
					getString(R.string.email),
					8);
			DialogHelper.showSoftKeyboard(this);
			break;
		case WebServiceURLCode.VALIDATE_USER_MOBILE_VERIFICATION_CODE:
			DialogHelper.showMobileVerificationDialog(
					this,
					getString(R.string.dialog_title_access_code),
					getString(R.string.submit),
					getString(R.string.text),
					getString(R.string.email),
					8);
			DialogHelper.showSoftKeyboard(this);
			break;
		case WebServiceURLCode.ADD_USER_MOBILE_VERIFICATION_CODE:
			startVerification();
			DialogHelper.showSoftKeyboard(this);
			break;
		case WebServiceURLCode.ADD_USER_MOBILE_VERIFICATION_TEXT_CODE:
			DialogHelper.showMobileVerificationDialog(
					this,
					getString(R.string.dialog_title_access_code),
					getString(R.string.submit),
					getString(R.string.text),
					getString(R.string.email),
					8);
			DialogHelper.showSoftKeyboard(this);
			break;
		case WebServiceURLCode.ADD_USER_MOBILE_VERIFICATION_EMAIL_CODE:
			DialogHelper.showMobileVerificationDialog(
					this,
					getString(R.string.dialog_title_access_code),
					getString(R.string.submit),
					getString(R.string.text),
					getString(R.string.email),
					8);
			DialogHelper.showSoftKeyboard(this);
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * @purpose- use to update device token on server(on demand)
	 * @param isEnabled
	 */
	public static void updateDeviceToken(boolean isEnabled) {
		// Static so that callers without an instance can use it. It reads the static activity for
		// the registration id and passes it as listener and context, so setContent must have run.
		// isEnabled picks the register or unregister id, which decides how apiResponseProcessing
		// updates the push flags.
		UpdateDeviceTokenRequest deviceTokenRequest = new UpdateDeviceTokenRequest();
		deviceTokenRequest.setmUserKey(String.valueOf(VoiceApplication.getUserKey()));
		deviceTokenRequest.setmDevicetype("Android");
		final String registrationId = C2DMessaging
				.getRegistrationId(mFragmentCustomTabsActivity);
		deviceTokenRequest.setmDevicetoken(registrationId);
		deviceTokenRequest.setmNotifydevice(isEnabled);
		if (isEnabled) {
			HttpWebApiCall.updateDeviceToken(VoiceApplication.getServerUrl(),
					"", deviceTokenRequest, (IBaseApiResponse) mFragmentCustomTabsActivity,
					mFragmentCustomTabsActivity,
					WebServiceURLCode.UPDATE_DEVICE_TOKEN_REGISTER);
		} else {
			HttpWebApiCall.updateDeviceToken(VoiceApplication.getServerUrl(),
					"", deviceTokenRequest, (IBaseApiResponse) mFragmentCustomTabsActivity,
					mFragmentCustomTabsActivity,
					WebServiceURLCode.UPDATE_DEVICE_TOKEN_UNREGISTER);
		}
	}
	
	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		if(mMessagesFragmentHolder!=null)
		{
			Fragment fragment =  mMessagesFragmentHolder.getChildFragmentManager().findFragmentByTag("sms");
			
			if(fragment instanceof SmsReplyFragment)
			{
				((SmsReplyFragment) mMessagesFragmentHolder.getChildFragmentManager().findFragmentByTag("sms")).onContextMenuClose();
		
			}else {
				Fragment fragmentVoiceMail =  mMessagesFragmentHolder.getChildFragmentManager().findFragmentByTag("voicemail");
				if (fragmentVoiceMail instanceof VoiceMails) {
					((VoiceMails) mMessagesFragmentHolder.getChildFragmentManager().findFragmentByTag("voicemail")).onContextMenuClose();
					
				}
				
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// For code 201, the first two results must both be granted. Then resumeInit runs again and
		// the checker's dialogs are dismissed; otherwise the checker decides whether to show a
		// rationale.
		switch (requestCode) {
			case 201: {
				boolean permissionIsGranted = false;
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0) {
					permissionIsGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
					permissionIsGranted = permissionIsGranted & grantResults[1] == PackageManager.PERMISSION_GRANTED;

					if (permissionIsGranted) {
						resumeInit();
						AppPermissionChecker.dismissBothDialogs();

					} else {
						AppPermissionChecker.checkAccessFineLocationRationalPermission(this, grantResults);
					}
				}
				return;
			}
		}
	}
	
}
