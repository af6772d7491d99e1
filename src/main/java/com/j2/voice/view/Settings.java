/*
 * Implements the settings screen, where the user chooses outbound and inbound caller ID, time
 * zone, home tab, an override route behind a do-not-disturb toggle, and push notifications. Each
 * spinner is first built from shared preferences. Its selection listener sends an update or writes
 * a preference only after onTouch has set that spinner's flag, so selections made in code stay
 * local. onResume clears those flags and requests the full settings. apiResponseProcessing handles
 * each reply by its request code: the settings reply rewrites preferences and rebuilds spinners,
 * and update replies store the accepted value or show the server's error.
 */
package com.j2.voice.view;

import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.c2dm.C2DMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.fragmentcommnicator.IControlFragment;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.GetUserSettingsDataResponse;
import com.j2.voice.http.model.UpdateInboundCallerIDRequest;
import com.j2.voice.http.model.UpdateInboundCallerIDResponse;
import com.j2.voice.http.model.UpdateTempOverrideLocationRequest;
import com.j2.voice.http.model.UpdateTempOverrideLocationResponse;
import com.j2.voice.http.model.UpdateUserCallerIdRequest;
import com.j2.voice.http.model.UpdateUserCallerIdResponse;
import com.j2.voice.http.model.UpdateUserTimeZoneRequest;
import com.j2.voice.http.model.UpdateUserTimeZoneResponse;
import com.j2.voice.utility.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class hold all the settings related stuffs in which we can do changes
 * and it will reflect to local and server database.
 */
public class Settings extends BaseFragmentActivity implements
	View.OnClickListener, CompoundButton.OnCheckedChangeListener,
	IControlFragment, IBaseApiResponse, DialogHelper.MessageDialogOneButtonClick,
	View.OnTouchListener , DialogHelper.MessageDialogInteface,DialogHelper.MessageDialogTwoButton, DialogHelper.MessageDialogVerificationSubmit {

    private static String TAG = Settings.class.getSimpleName();
    private ToggleButton mTogglebtnDontDisturb, mTogglebtnPushNotification;
    private LinearLayout mLL_NetworkSelect;
    private TextView txt_settings_title;
    private Button btn_left_settings_cancel, btn_right_settings_done;
    private Spinner spinnerTimezone, spinnerCalleridList, spinnerHomeScreen, spn_voipCalling, spinnerInboundCallerID, mSpinnerOverride;
    /**
     * Parallel arrays from resources. The spinner shows the display name at a position, while the
     * zone name at the same position is what is sent and stored. The two must keep the same length
     * and order.
     */
    private String[] timeZoneDisplyName, timeZoneName;
    /**
     * List copies of the resource arrays and of the stored numbers. The timezone and caller ID
     * adapters are built over mTimeZoneList and mCallerIdList, so the positions passed to their
     * listeners index these lists.
     */
    private ArrayList<String> mTimeZoneList, mCallerIdList, mListHomeScreen, mTimeZoneName;
    public String newTimeZone;
    /**
     * Per-spinner gates, set true in onTouch and cleared in onResume and onNothingSelected. A
     * selection callback acts only while its gate is true, which keeps callbacks caused by
     * setAdapter and setSelection from being taken as user choices.
     */
    private boolean preventSpinnerTimezoneOnClick = false, preventSpinnerCallerIdOnClick = false, preventSpinnerHomeScreenOnClick = false,preventSpinnerVOIPScreenOnClick = false, preventSpinnerInBoundCallerIDOnClick = false, preventSpinnerOverrideUpdate = false;
    /**
     * Override number from the last settings reply or from the number dialog. When it is non-blank
     * it becomes the third override item, at position 2.
     */
    private String strTempOverrideLocation = null;
    private ArrayList<String> mArrayListOverride = new ArrayList<String>();
    /**
     * Set when a number override is sent. The next successful override reply clears it and
     * rebuilds the spinner with the number selected.
     */
    private boolean isNeedtoUpdate = false;
    /**
     * True when the current override request came from the toggle rather than the spinner. On a
     * null reply it decides whether the toggle is flipped back.
     */
    private boolean isToggleOverrideRequest = false;
    /**
     * Override position to restore after a cancelled dialog or a null reply. It is set when
     * voicemail (0) or the stored number (2) is picked, and reset by the settings and override
     * replies.
     */
    private int itemSeleted = 0;
    private boolean isCheckForAppRating = false;

    /**
     * Initialize the all the different views which are present in this screen and the settings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.settings_screen);
	// The layout must be set first, since initView looks up each view by id.
	initView();

    }
    /**
     * Shows the rating dialog with request code 11 only when both application flags allow it. That
     * same code is what onBtnNegativeClick and onSubmitClick check for.
     */
    private void startShowRatingPrompt() {
    	if(VoiceApplication.isShowRatingLocal() && VoiceApplication.isShowRatingAuthencation()){
    		DialogHelper.showRatingPrompt(this, 11);
    	}
	}

	/**
	 * Method for initiating the different views of the screen and providing the values to it.
	 */
    private void initView() {
	mLL_NetworkSelect = (LinearLayout) findViewById(R.id.llNetworkSelect);
	if (!(VoiceApplication.getInstance().getResources().getBoolean(R.bool.isVOIPAllowed))) {
	    mLL_NetworkSelect.setVisibility(View.GONE);
	}

	spinnerInboundCallerID = (Spinner) findViewById(R.id.spinnerInboundCallerID);

	spn_voipCalling = (Spinner) findViewById(R.id.spinnerNetworkSelect);
	mSpinnerOverride = (Spinner)findViewById(R.id.spinnerOverride);

	timeZoneDisplyName = getResources().getStringArray(R.array.timeZoneDisplay);
	mTimeZoneList = new ArrayList<String>(Arrays.asList(timeZoneDisplyName));
	timeZoneName = getResources().getStringArray(R.array.timeZoneName);
	mTimeZoneName = new ArrayList<String>(Arrays.asList(timeZoneName));
	mListHomeScreen=new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.home_screen)));
	txt_settings_title = (TextView) findViewById(R.id.txt_title_in_two_btn);
	txt_settings_title.setText(R.string.settings);
	btn_left_settings_cancel = (Button) findViewById(R.id.btn_left_side);
	btn_right_settings_done = (Button) findViewById(R.id.btn_right_side);
	spinnerCalleridList = (Spinner) findViewById(R.id.spinnerCallerID);
	spinnerTimezone = (Spinner) findViewById(R.id.spinnerTimezone);
	spinnerHomeScreen = (Spinner) findViewById(R.id.spinnerHomeScreen);
	// The override toggle gets both listeners. onCheckedChanged also runs when the toggle is set
	// from code, such as from the settings reply, while onClick runs only for a user tap and is
	// the one that sends the request.
	mTogglebtnDontDisturb = (ToggleButton) findViewById(R.id.toggle_override_settings);
	mTogglebtnDontDisturb.setOnClickListener(this);
	mTogglebtnDontDisturb.setOnCheckedChangeListener(this);
	mTogglebtnPushNotification = (ToggleButton) findViewById(R.id.toggle_push_notification);
	// The push toggle starts from the locally stored push state. It has no checked-change
	// listener, so all of its handling is in onClick.
	mTogglebtnPushNotification.setChecked(C2DMessaging.isPushEnabled(this));
	mTogglebtnPushNotification.setOnClickListener(this);

	btn_left_settings_cancel.setText(getString(R.string.cancel));
	btn_right_settings_done.setText(getString(R.string.done));
	btn_left_settings_cancel.setOnClickListener(this);
	btn_right_settings_done.setOnClickListener(this);
	// These spinners are built from cached preferences. onResume then fetches the server's values,
	// and the reply rebuilds the caller ID and time zone spinners.
	initSpinnerCallDialer();
	initTimeZoneSpinner();
	initSpinnerHomeScreen();
	initSpinnerInboundCallerID();
    }

    /**
     * Method to handle the data to and from InboundCallerID spinner and to make the changes and adding to the existing cache data.
     */
    private void initSpinnerInboundCallerID() {
	// Position 0 means the caller's number is not passed through and position 1 means it is. This
	// matches how the settings reply selects it from mPassThroughCallerAni.
	spinnerInboundCallerID.setOnTouchListener(this);
	spinnerInboundCallerID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view,
		    int pos, long id) {
		// Only a touched spinner sends the update. Position 0 sends false and 1 sends true, each
		// with the current user key; any other position also sends false.
		if (preventSpinnerInBoundCallerIDOnClick) {
		    boolean isChecked = false;
		    switch (pos) {
		    case 0:
			GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, getString(R.string.settings_screen_category), getString(R.string.event_settings_inbound_caller_id), 0);
			break;
		    case 1:
			GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, getString(R.string.settings_screen_category), getString(R.string.event_settings_inbound_caller_id), 1);
			isChecked = true;
			break;
		    default:
			break;
		    }
		    callUpdateInboundCallerId(String.valueOf(VoiceApplication.getUserKey()), isChecked);
		}
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> arg0) {
		preventSpinnerInBoundCallerIDOnClick = false;
	    }
	});
    }
    /**
     * Rebuilds the override spinner and selects arrayPosition. The list is Voicemail, Another
     * number and, only while strTempOverrideLocation is non-blank, that number, so position 2
     * exists only while a number is stored. A new adapter and listener are attached on each call.
     */
    private void initSpinnerOverrideTemp(int arrayPosition) {
    	mArrayListOverride.clear();
	
	mArrayListOverride.add(getString(R.string.voicemail));
	mArrayListOverride.add(getString(R.string.another_number));
	if(strTempOverrideLocation!=null && strTempOverrideLocation.trim().length()>0)
		mArrayListOverride.add(strTempOverrideLocation);

	ArrayAdapter<String> spinnerArrayAdapterOverride = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mArrayListOverride);
	spinnerArrayAdapterOverride.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	mSpinnerOverride.setAdapter(spinnerArrayAdapterOverride);
	mSpinnerOverride.setOnTouchListener(this);
	mSpinnerOverride.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    @Override
	    public void onItemSelected(AdapterView<?> parent,View view, int pos, long id) {
		// Voicemail records position 0 and sends the voicemail flag as a spinner request, so a
		// null reply leaves the toggle alone. Another number opens the number dialog and leaves
		// itemSeleted unchanged, so a cancel returns to the earlier item. The stored number is
		// sent again as a number override.
		if (preventSpinnerOverrideUpdate) {
		    switch (pos) {
		    case 0: //Voicemail
			itemSeleted = pos;
			isToggleOverrideRequest = false;
			callUpdateTempOverrideLocation("1", "0", "",false);
			GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, getString(R.string.settings_screen_category), getString(R.string.event_settings_voicemail));
			break;
		    case 1:
			DialogHelper.showAddNumberDialog(Settings.this, "", "", "", "");
			GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, getString(R.string.settings_screen_category), getString(R.string.event_settings_another_number));
			break;
		    case 2: //strTempOverrideLocation
			itemSeleted = pos;
			isNeedtoUpdate = true;
			callUpdateTempOverrideLocation("0", "1", strTempOverrideLocation,true);
			break;
		    default:
			break;
		    }
		}
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> arg0) {
		preventSpinnerOverrideUpdate = false;
	    }
	});
	// The callback this selection causes sends a request only if the override gate is still set
	// from an earlier touch. That is why the reply and rollback paths clear the gate before
	// calling here.
	mSpinnerOverride.setSelection(arrayPosition);
    
    }
    /**
     * Method which handles the interaction between the user and APP
     * for selection of the home screen.
     */
    private void initSpinnerHomeScreen() {
	/******* get userKey from SharedPrefrenceLogin for home screen **********/
	int userKey = VoiceApplication.getSharedPreference("loginUserInfo", 0).getInt("userKey", 0);
	/*********** Get tab selected from cache writed on login ****************/
	String selectedTabFromPref = VoiceApplication.getSharedPreference("userSettings", 0).getString(String.valueOf(userKey), "Dialpad");
	AppLog.showLogD("LOG_TAG", "Selected Tab is "+selectedTabFromPref+TAG);
	// The stored tab name is looked up in the home_screen resource list, and a missing or unknown
	// name falls back to position 0. For example, a stored name that is the list's third entry
	// gives intToSetTab 2.
	int intToSetTab=0;
	if(mListHomeScreen.contains(selectedTabFromPref)) {
	    intToSetTab=mListHomeScreen.indexOf(selectedTabFromPref);
	}

	spinnerHomeScreen.setOnTouchListener(this);
	spinnerHomeScreen.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// The choice is saved only locally, in userSettings under the user key as a string; no
		// server request is made for the home screen.
		if (preventSpinnerHomeScreenOnClick) {
		    /********** save in shared preference for home screen **************/
		    String newSelectedTab=mListHomeScreen.get(pos);
		    VoiceApplication.getSharedPreferenceEditor("userSettings", 0)
		    .putString(String.valueOf(userKey), newSelectedTab).commit();
		    GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, getString(R.string.settings_screen_category), getString(R.string.event_settings_update_home), pos);
		}
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> arg0) {
		 preventSpinnerHomeScreenOnClick = false;
	    }
	});
	// The gate is still false at this point, so this initial selection saves nothing.
	spinnerHomeScreen.setSelection(intToSetTab);
    }

    /**
     * Method to handle the data to and from CallDialer spinner and to make the changes and adding to the existing cache data.
     */
    private void initSpinnerCallDialer() {
	int spinnerItemNo = 0;
	boolean spinnerItemfound = false;
	// Numbers are read from sip_pref as phoneNoSize entries named phone_number0 up to
	// phone_number(size-1). A size of 0 leaves the list empty.
	int size = VoiceApplication.getSharedPreference("sip_pref", 0).getInt("phoneNoSize", 0);
	mCallerIdList = new ArrayList<String>(size);
	String userCallerId = VoiceApplication.getSharedPreference("userSettings", 0).getString("userCallerId", "");
	AppLog.showLogE(TAG, "User CallerID number is "+userCallerId);
	for (int i = 0; i < size; i++) {
	    String phoneNumber=VoiceApplication.getSharedPreference("sip_pref", 0).getString("phone_number"+i, "");
	    if(null!=phoneNumber)
		mCallerIdList.add(phoneNumber);
	}
	// Selects the stored caller ID. If it is non-empty but not among the numbers, it is appended
	// and selected. Example: numbers [A, B] with stored C give [A, B, C] and selection 2, while an
	// empty stored value keeps selection 0.
	if(mCallerIdList.contains(userCallerId)){
	    spinnerItemNo=mCallerIdList.indexOf(userCallerId);
	    spinnerItemfound=true;
	}
	if(userCallerId.length()>0 && !spinnerItemfound){
	    mCallerIdList.add(userCallerId);
	    spinnerItemNo=mCallerIdList.size()-1;
	}
	ArrayAdapter<String> spinnerArrayAdapterCalldialer = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mCallerIdList);
	spinnerArrayAdapterCalldialer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spinnerCalleridList.setAdapter(spinnerArrayAdapterCalldialer);
	spinnerCalleridList.setOnTouchListener(this);
	// Here the selection is made before the listener is attached, and the gate flag still keeps
	// any resulting callback from sending.
	spinnerCalleridList.setSelection(spinnerItemNo);
	spinnerCalleridList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View arg1,int pos, long arg3) {
		if (preventSpinnerCallerIdOnClick) {
		    GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, getString(R.string.settings_screen_category), getString(R.string.event_settings_outbound_caller));
		    // Sends the number at the chosen position. On success, the reply handler stores the
		    // spinner's selected item as the subscription number.
		    callUpdateUserCallerId(mCallerIdList.get(pos), VoiceApplication.getSharedPreference("loginUserInfo",
			    0).getString("phone_number", ""));
		}
	    }
	    @Override
	    public void onNothingSelected(AdapterView<?> arg0) {
		preventSpinnerCallerIdOnClick = false;
	    }
	});
    }

    /**
     * Method to send a Final call to server to process with the user interaction on {@code Settings} screen.
     * 
     * @param userKey gives information about the UserId
     * @param mPassThroughCallerAni gives information about PassThroughCallerAni
     */
    private void callUpdateInboundCallerId(String userKey,
            boolean mPassThroughCallerAni) {
	// The reply comes back to apiResponseProcessing under UPDATE_INBOUND_CALLER_ID, where only a
	// failure has a visible effect.
	UpdateInboundCallerIDRequest updateInboundCallerID = new UpdateInboundCallerIDRequest();
	updateInboundCallerID.setmUserKey(userKey);
	updateInboundCallerID.setmIscallerphonenumber(mPassThroughCallerAni);
	HttpWebApiCall.callUpdateInboundCallerID(VoiceApplication.getServerUrl(), "", updateInboundCallerID, this, this,
		WebServiceURLCode.UPDATE_INBOUND_CALLER_ID);

    }

    /**
     * Method to send the selected outbound caller id to the server.
     * 
     * @param mPhoneNo the selected caller id
     * @param mPhoneNumber the user's phone number (not sent)
     */
    private void callUpdateUserCallerId(String mPhoneNo, String mPhoneNumber) {
	UpdateUserCallerIdRequest mCallerIdRequest = new UpdateUserCallerIdRequest();
	mCallerIdRequest.setmCallerid(mPhoneNo);
	mCallerIdRequest.setUserKey(String.valueOf(VoiceApplication.getUserKey()));
	HttpWebApiCall.callUpdateUserCallId(VoiceApplication.getServerUrl(), "", mCallerIdRequest, this, this,
		WebServiceURLCode.UPDATE_USERCALLER_ID);
    }

    /**
     * Method to send the selected time zone of the user to the server.
     * 
     * @param mUserKey represents the user key
     * @param timeZone represents the current Time Zone
     */
    private void callUpdateUserTimeZone(int mUserKey, String timeZone) {
	// The chosen zone is not stored here. The reply handler writes newTimeZone to preferences only
	// when the server returns code 0.
	UpdateUserTimeZoneRequest mUserTimeZoneRequest = new UpdateUserTimeZoneRequest(mUserKey, timeZone);
	HttpWebApiCall.callUpdateUserTimeZone(VoiceApplication.getServerUrl(), "", mUserTimeZoneRequest, this, this,
		WebServiceURLCode.UPDATE_USER_TIMEZONE);
    }

    /**
     * Method to handle the data to and from TimezoneSipnner and to make the changes and adding the existing cache data.
     */
    private void initTimeZoneSpinner() {
	int spinnerItemNo = 0;
	boolean spinnerItemfound = false;
	String mUserTimeZone = VoiceApplication.getSharedPreference("userSettings",
		0)
		.getString("userTimeZone", "");
	// Whatever index the zone name has in mTimeZoneName selects the display entry at that same
	// index.
	if(mTimeZoneName.contains(mUserTimeZone)){
	    spinnerItemNo=mTimeZoneName.indexOf(mUserTimeZone);
	    spinnerItemfound=true;
	}
	// A stored zone missing from the resource list is appended to both lists so that positions
	// still line up. Example: with 30 resource zones and an unknown stored zone, both lists grow
	// to 31 entries and position 30 is selected. The name array is extended only from API level 9,
	// where Arrays.copyOf is available.
	if (!spinnerItemfound) {
	    if (mUserTimeZone.length() > 0) {
		mTimeZoneList.add(mUserTimeZone);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
		    String[] data = timeZoneName;
		    timeZoneName = Arrays.copyOf(data, data.length + 1);
		    timeZoneName[timeZoneName.length - 1] = mUserTimeZone;
		    mTimeZoneName = new ArrayList<String>(Arrays.asList(timeZoneName));
		}
		spinnerItemNo = (mTimeZoneList.size() - 1);
	    }

	}
	ArrayAdapter<String> spinnerArrayAdapterTimezone = new ArrayAdapter<String>(
		this, android.R.layout.simple_spinner_item, mTimeZoneList);
	spinnerArrayAdapterTimezone
	.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	spinnerTimezone.setAdapter(spinnerArrayAdapterTimezone);
	spinnerTimezone.setOnTouchListener(this);
	// The selection is made before the listener is attached, as in the caller ID spinner.
	spinnerTimezone.setSelection(spinnerItemNo);
	spinnerTimezone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view,
		    int pos, long id) {
		if (preventSpinnerTimezoneOnClick) {
		    // The value sent comes from timeZoneName, not from the display list. It is kept in
		    // newTimeZone so the reply handler can store it.
		    newTimeZone = timeZoneName[pos];
		    GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, getString(R.string.settings_screen_category), getString(R.string.event_settings_time_zone),pos);
		    callUpdateUserTimeZone(VoiceApplication.getUserKey(),newTimeZone);
		}
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> arg0) {
		preventSpinnerTimezoneOnClick=false;
	    }
	});
    }

    /**
     * Tracks the page view, resets the spinner touch flags and requests the user settings from the server.
     */

    @Override
    public void onResume() {
    	super.onResume();
    	GoogleAnalyticsTrackingHelper.trackPageView(this, getString(R.string.SettingsScreen), Settings.class.getSimpleName());
    	setScreenCode(12); 
    	// All gates are cleared so that no spinner sends until it is touched again. The settings
    	// request then refreshes the screen through apiResponseProcessing.
    	preventSpinnerTimezoneOnClick = false;
    	preventSpinnerCallerIdOnClick = false; 
    	preventSpinnerHomeScreenOnClick = false;
    	preventSpinnerVOIPScreenOnClick = false; 
    	preventSpinnerInBoundCallerIDOnClick = false;
    	preventSpinnerOverrideUpdate = false;
    	CommonWebApiCall.callGetUserSettingsData(Settings.this, null);
    }

    /**
     * overriding the {@code onPause} to do the finishing task of the screen.
     */
    @Override
    protected void onPause() {
	super.onPause();
	// Dialog objects are cleared only when the activity is really closing, not on a plain pause.
	if (isFinishing()) {
	    AppLog.showLogE(TAG,"onPause Finishing is called");
	    DialogHelper.clearAllDialogObject();
	}
    }

    @Override
    protected void onStart() {
	super.onStart();

    }

    @Override
    protected void onStop() {
	super.onStop();
    }

    /**
     * To handle the click or action based on the Operation are made on the views located in the {@code Settings} Screen.
     */

    @Override
    public void onClick(View v) {
	// The title bar's Cancel and Done buttons have no action in this switch.
	switch (v.getId()) {
	case R.id.btn_left_side:
	    break;
	case R.id.btn_right_side:
	    break;
	case R.id.toggle_override_settings:
	    // A user tap on the override toggle. Turning it on sends the voicemail flags "1","0", and
	    // turning it off sends "0","0", both with no number. It is marked as a toggle request so
	    // that a null reply flips the toggle back.
	    isToggleOverrideRequest = true;
	    if(mTogglebtnDontDisturb.isChecked()) {
		callUpdateTempOverrideLocation("1", "0", "",false);
	    }else {
		callUpdateTempOverrideLocation("0", "0", "",false);
	    }
	    break;
	case R.id.toggle_push_notification:
	    // When offline, the tap is undone by flipping the toggle back. The stored push state below
	    // is written from the toggle in either case, so it records the reverted value.
	    if(Utils.isNetworkAvailable(this)) {
		C2DMessaging.enableGCM(this, mTogglebtnPushNotification.isChecked());
	    }else {
		mTogglebtnPushNotification.setChecked(!mTogglebtnPushNotification.isChecked());
	    }
	    C2DMessaging.setPushEnabled(Settings.this,
		    mTogglebtnPushNotification.isChecked());
	    break;
	default:
	    break;
	}
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	AppLog.showLogI(TAG,"***onCheckedChanged()****");
	// Checking shows the override spinner, rebuilt at the stored number (2) when
	// strTempOverrideLocation is non-blank, or else at voicemail (0). Unchecking hides it. The
	// analytics events are sent even when the change is reverted.
	if(isChecked) {
	    mSpinnerOverride.setVisibility(View.VISIBLE);
	    GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, getString(R.string.settings_screen_category), getString(R.string.event_settings_override), 1);
	    if(strTempOverrideLocation!=null && strTempOverrideLocation.trim().length()>0){
		initSpinnerOverrideTemp(2);	
	    }else{
		initSpinnerOverrideTemp(0);
	    }

	    // When offline, the toggle goes back to off and the spinner is hidden again.
	    if(!Utils.isNetworkAvailable(this)) {
		mTogglebtnDontDisturb.setChecked(!isChecked);
		mSpinnerOverride.setVisibility(View.GONE);
	    }
	    GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, getString(R.string.settings_screen_category), getString(R.string.event_settings_voicemail));
	}else {
	    mSpinnerOverride.setVisibility(View.GONE);

	    // When offline, the toggle goes back to on and the spinner is shown again.
	    if(!Utils.isNetworkAvailable(this)) {
		mTogglebtnDontDisturb.setChecked(!isChecked);	
		mSpinnerOverride.setVisibility(View.VISIBLE);
	    }
	    GoogleAnalyticsTrackingHelper.sendEvent(Settings.this, getString(R.string.settings_screen_category), getString(R.string.event_settings_override), 0);
	}
    }
    /**
     * Builds the override request from the user key, the number and two string flags. Callers pass
     * ("1","0","") for voicemail, ("0","0","") to switch off, and ("0","1",number) for a number.
     * isNumberOveride picks the request code, which decides which reply branch runs:
     * UPDATE_TEMP_OVERRIDE_NUMBER for numbers, UPDATE_TEMP_OVERRIDE_LOCATION otherwise.
     */
    private void callUpdateTempOverrideLocation( String tempOverridetoVoicemail, String tempOverridetoPhonenumber,String strNummber,boolean isNumberOveride) {	
	int mUserKey = VoiceApplication.getUserKey();
	UpdateTempOverrideLocationRequest updateTempRequest = new UpdateTempOverrideLocationRequest();
	updateTempRequest.setUserKey(String.valueOf(mUserKey));
	updateTempRequest.setmTempOverrideLocation(strNummber);
	updateTempRequest.setmTempOverridetoPhonenumber(tempOverridetoPhonenumber);
	updateTempRequest.setmTempOverridetoVoicemail(tempOverridetoVoicemail);
	if(isNumberOveride) {
	    HttpWebApiCall.toggleUpdateTempOverrideLocation(VoiceApplication.getServerUrl(), "", updateTempRequest, this, this,
	    	WebServiceURLCode.UPDATE_TEMP_OVERRIDE_NUMBER);
	}else {
	    HttpWebApiCall.toggleUpdateTempOverrideLocation(VoiceApplication.getServerUrl(), "", updateTempRequest, this, this,
	    	WebServiceURLCode.UPDATE_TEMP_OVERRIDE_LOCATION);
	}

    }	


    @Override
    public void apiResponseProcessing(String url, String jsonResponse,
	    int requestCode, String errorMessage, boolean isError) {
	// The progress dialog is hidden for every reply, including a null one.
	BackgroundAsyncTask.hideProgressDialog();
	if (jsonResponse != null) {
	    Gson gson = new Gson();
	    switch (requestCode) {
	    case WebServiceURLCode.GET_USER_SETTINGS_DATA: // get user settings data
	    {
		try {
		    // Return code "0" means success; any other code shows mErrorDescription. A parse
		    // failure shows the server-error dialog, and other exceptions, such as a null result
		    // from an empty body, are only printed.
		    GetUserSettingsDataResponse userSetting = gson.fromJson(jsonResponse, GetUserSettingsDataResponse.class);
		    if (userSetting.mReturnCode != null
			    && userSetting.mReturnCode.equalsIgnoreCase("0")) {
			AppLog.showLogI(TAG,"User Caller id from response"+ userSetting.mUserCallerID);
			AppLog.showLogI(TAG,"User DonotDisturb value is " + userSetting.mUserDoNotDisturb);
			/*set selection in spinner inboundCallerID*/
			if (userSetting.mPassThroughCallerAni) {
			    spinnerInboundCallerID.setSelection(1);
			} else {
			    spinnerInboundCallerID.setSelection(0);
			}

			/*set Caller id in shared preference*/
			if (userSetting.mUserCallerID != null) {
			    VoiceApplication.getSharedPreferenceEditor("userSettings", 0).putString("userCallerId",
				    userSetting.mUserCallerID.trim()).commit();
			}
			// strTempOverrideLocation is set before the toggle changes, because setChecked runs
			// onCheckedChanged, which reads it to build the spinner.
			strTempOverrideLocation = userSetting.mTempOverrideLocation;
			itemSeleted = 0;

			// Sets the toggle and spinner from the reply. Do-not-disturb off with no number leaves
			// the toggle off. Do-not-disturb on selects the number (2) if one is set, or voicemail
			// (0) if not. Do-not-disturb off with a number still turns the toggle on at the
			// number. Setting the toggle here does not run onClick, so no request is sent.
			if(userSetting.mUserDoNotDisturb == false && userSetting.mTempOverrideLocation == null) {
			    mTogglebtnDontDisturb.setChecked(false);
			}else if(userSetting.mUserDoNotDisturb == false && userSetting.mTempOverrideLocation.equals("")) {
			    mTogglebtnDontDisturb.setChecked(false);
			}else if (userSetting.mUserDoNotDisturb == true) {
			    if(userSetting.mTempOverrideLocation != null && !userSetting.mTempOverrideLocation.equals("")) {
				mTogglebtnDontDisturb.setChecked(true);
				initSpinnerOverrideTemp(2);
				itemSeleted = 2;
			    }else {
				mTogglebtnDontDisturb.setChecked(true);
				initSpinnerOverrideTemp(0);
				itemSeleted = 0;
			    }
			}else {
			    if(userSetting.mTempOverrideLocation != null && !userSetting.mTempOverrideLocation.equals("")) {
				mTogglebtnDontDisturb.setChecked(true);
				initSpinnerOverrideTemp(2);
				itemSeleted = 2;
			    }else {
				mTogglebtnDontDisturb.setChecked(false);
			    }
			}

			/* set UserTimeZone in Shared preference */
			VoiceApplication.getSharedPreferenceEditor("userSettings", 0).putString("userTimeZone",
			    userSetting.mUserTimeZone).commit();
			// The preferences are written before these rebuilds, which read the caller ID and time
			// zone back from them. The caller ID is written only when the reply has one.
			initSpinnerCallDialer();
			initTimeZoneSpinner();
		    } else {
			// When the settings request fails, the server's error is shown.
			DialogHelper.showOneButtonDialog(Settings.this, null, getString(R.string.error),userSetting.mErrorDescription, getString(R.string.ok), 0);
		    }
		} catch (JsonSyntaxException e) {
		    StringHelper.showServerErrorReasonDialog(this, false);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }

	    break;
	    case WebServiceURLCode.UPDATE_USERCALLER_ID: // update user caller id
	    {
		try {
		    UpdateUserCallerIdResponse userCallerId = gson.fromJson(jsonResponse, UpdateUserCallerIdResponse.class);
		    if (userCallerId.returnCode != null
			    && userCallerId.returnCode.equalsIgnoreCase("0")) {
			// The spinner's current item is read when the reply arrives and stored as the accepted
			// number; the value sent in the request is not kept.
			String userSubscriptionNumber = (String) spinnerCalleridList.getSelectedItem();
			AppLog.showLogD(TAG, "UserSubScrption number is "+ userSubscriptionNumber);
			// sharedPreferneces edit
			VoiceApplication.getSharedPreferenceEditor("loginUserInfo", 0).putString("userSubScriptionNumber",
				userSubscriptionNumber).commit();
		    } else {
			DialogHelper.showOneButtonDialog(Settings.this, null, getString(R.string.error),userCallerId.errorDescription, getString(R.string.ok), 0);
		    }
		} catch (JsonSyntaxException e) {
		    StringHelper.showServerErrorReasonDialog(this, false);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	    break;
	    case WebServiceURLCode.UPDATE_USER_TIMEZONE: // update user time zone
	    {
		try {
		    UpdateUserTimeZoneResponse userTimeZoneResponse = gson.fromJson(jsonResponse, UpdateUserTimeZoneResponse.class);
		    // On success, newTimeZone, which was set when the zone was chosen, is stored.
		    if (userTimeZoneResponse.returnCode != null	&& userTimeZoneResponse.returnCode.equalsIgnoreCase("0")) {
			// adding updated userTimeZone in sharedPreference
			VoiceApplication.getSharedPreferenceEditor("userSettings", 0).putString("userTimeZone",
				newTimeZone).commit();
		    } else {
			DialogHelper.showOneButtonDialog(
				Settings.this, null,getString(R.string.error),
				userTimeZoneResponse.errorDescription,getString(R.string.ok), 0);
		    }
		} catch (JsonSyntaxException e) {
		    StringHelper.showServerErrorReasonDialog(this, false);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	    break;
	    case WebServiceURLCode.UPDATE_TEMP_OVERRIDE_LOCATION: // update temp override location
	    {
		try {
		    UpdateTempOverrideLocationResponse updateTempOverrideLocationResponse = gson.fromJson(jsonResponse, UpdateTempOverrideLocationResponse.class);
		    // On success the gate is cleared. With the toggle on, the spinner is rebuilt at
		    // voicemail (0); with it off, only itemSeleted is reset. If a number update is still
		    // pending, the spinner is then rebuilt at position 2.
		    if (updateTempOverrideLocationResponse.returnCode != null && updateTempOverrideLocationResponse.returnCode.equals("0")) {
			preventSpinnerOverrideUpdate = false;
			if(mTogglebtnDontDisturb.isChecked()){
			    initSpinnerOverrideTemp(0);
			}else {
			    itemSeleted = 0;
			}		
			if(isNeedtoUpdate){
			    isNeedtoUpdate = false;
			    initSpinnerOverrideTemp(2);
			}
		    } else {
			// The gate is cleared on failure too, so the next touch starts from a clean state.
			preventSpinnerOverrideUpdate = false;
			DialogHelper.showOneButtonDialog(Settings.this, null,getString(R.string.error),updateTempOverrideLocationResponse.errorDescription,getString(R.string.ok), 0);
		    }
		} catch (JsonSyntaxException e) {
		    preventSpinnerOverrideUpdate = false;
		    StringHelper.showServerErrorReasonDialog(this, false);
		}catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	    break;
	    case WebServiceURLCode.UPDATE_INBOUND_CALLER_ID: // update inbound caller id
	    {
		try {
		    UpdateInboundCallerIDResponse updateInboundCallerIDResponse = gson.fromJson(jsonResponse, UpdateInboundCallerIDResponse.class);
		    // Success needs no local change; only a failure is reported.
		    if (updateInboundCallerIDResponse.returnCode != null
			    && updateInboundCallerIDResponse.returnCode.equals("0")) {
		    } else {
			DialogHelper.showOneButtonDialog(Settings.this, null,getString(R.string.error),updateInboundCallerIDResponse.errorDescription, getString(R.string.ok), 0);
		    }
		} catch (JsonSyntaxException e) {
		    StringHelper.showServerErrorReasonDialog(this, false);
		}catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	    break;
	    case WebServiceURLCode.UPDATE_TEMP_OVERRIDE_NUMBER: // update temp override number
	    {
		// itemSeleted becomes 2 only when the server accepts the number.
		try {
		    UpdateTempOverrideLocationResponse updateTempOverrideLocationResponse = gson.fromJson(jsonResponse, UpdateTempOverrideLocationResponse.class);
		    // Success marks the number as the current item. When the request came from a pick or
		    // from the dialog, isNeedtoUpdate makes the spinner rebuild with the number at 2.
		    // Example: after a number is entered in the dialog, strTempOverrideLocation holds it,
		    // so the list becomes Voicemail, Another number, that number, with 2 selected.
		    if (updateTempOverrideLocationResponse.returnCode != null && updateTempOverrideLocationResponse.returnCode.equals("0")) {	
			preventSpinnerOverrideUpdate = false;
			itemSeleted = 2;
			if(isNeedtoUpdate){
			    isNeedtoUpdate = false;
			    initSpinnerOverrideTemp(2);
			}
		    } else {
			preventSpinnerOverrideUpdate = false;
			DialogHelper.showOneButtonDialog(Settings.this, null,getString(R.string.error),updateTempOverrideLocationResponse.errorDescription, getString(R.string.ok), 0);
		    }
		} catch (JsonSyntaxException e) {
		    preventSpinnerOverrideUpdate = false;
		    StringHelper.showServerErrorReasonDialog(this, false);
		}catch (Exception e) {
		    e.printStackTrace();
		} 
	    }
	    break;
	    default:
		break;
	    }
	} else {

	    // A null response is handled as no connection. For override requests the spinner returns
	    // to the last confirmed item, and for a toggle request the toggle is also flipped back.
	    switch (requestCode) {
	    case WebServiceURLCode.UPDATE_TEMP_OVERRIDE_LOCATION: // update temp override location
		if (isToggleOverrideRequest) {
		    mTogglebtnDontDisturb.setChecked(!mTogglebtnDontDisturb.isChecked());
		}
		AppLog.showLogE("LOG_TAG","No internet connection =  UPDATE_TEMP_OVERRIDE_LOCATION");
		preventSpinnerOverrideUpdate = false;
		initSpinnerOverrideTemp(itemSeleted);
		break;
	    case WebServiceURLCode.UPDATE_TEMP_OVERRIDE_NUMBER: // update temp override number
		preventSpinnerOverrideUpdate = false;
		initSpinnerOverrideTemp(itemSeleted);
		AppLog.showLogE("LOG_TAG","No internet connection =  UPDATE_TEMP_OVERRIDE_NUMBER");
		break;
	    default:
		break;
	    }
	    // isError adds the server-error dialog for any request code, after the rollbacks above.
	    if(isError) {
		StringHelper.showServerErrorReasonDialog(this, true);
	    }
	}	
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
	// Marks the touched spinner so that its next selection callback is taken as a user choice.
	// Returning false lets the spinner still handle the touch and open its list.
	switch(v.getId()) {
	case R.id.spinnerCallerID:
	    preventSpinnerCallerIdOnClick = true;
	    break;
	case R.id.spinnerTimezone:
	    preventSpinnerTimezoneOnClick = true;
	    break;
	case R.id.spinnerHomeScreen:
	    preventSpinnerHomeScreenOnClick=true;
	    break;
	case R.id.spinnerNetworkSelect:
	    preventSpinnerVOIPScreenOnClick = true;
	    break;
	case R.id.spinnerInboundCallerID:
	    preventSpinnerInBoundCallerIDOnClick = true;
	    break;
	case R.id.spinnerOverride:
	    preventSpinnerOverrideUpdate = true;
	    break;
	default:
	    break;
	}
	return false;
    }

    @Override
    public void apiResponseError(int mResponseCode, int requestCode) {
	// Any API error reported here, whatever the request, leads to logout().
	logout();
    }

    @Override
    public void apiNoIntenet_ConnectionTimeout(int mRequestCode) {

    }

    @Override
    public void onBtnLeftCallBack() {
	// Left-button answer of the two-button dialog, such as the one opened by Another number. The
	// gate is cleared first, so rebuilding at itemSeleted restores the earlier item without
	// sending a request.
	preventSpinnerOverrideUpdate = false;
	initSpinnerOverrideTemp(itemSeleted);
    }

    @Override
    public void onBtnRightCallBack(String strMessage) {
	// The number is sent as typed, but it is kept as strTempOverrideLocation, trimmed, only when
	// the network is up. When offline the previous number stays, and a null reply rolls the
	// spinner back to itemSeleted.
	isNeedtoUpdate = true;
	if(Utils.isNetworkAvailable(this)) {
	    strTempOverrideLocation = strMessage.trim();
	}
	callUpdateTempOverrideLocation("0", "1", strMessage,true);
    }

    @Override
    public void tabVisible(int position) {
    	
    }
    @Override
    public void tabInvisible(int position) {
    	
    }
    @Override
    public void clearBackStack() {
    	
    }
    @Override
    public void onTabClick() {
    	
    }
    
    @Override
	public void onBackPressed() {
    	// RESULT_OK is set before the activity finishes, so the caller sees it whether or not any
    	// setting changed.
    	setResult(RESULT_OK);
		super.onBackPressed();
		
	}
    
    @Override
	public void onBtnNegativeClick(int requestCode) {
		// Code 11 is the rating prompt. Declining clears the local flag that startShowRatingPrompt
		// checks, so the prompt is not shown again from there.
		if(requestCode == 11){
			VoiceApplication.setShowRatingFlagLocal(false);
		}
		super.onBtnNegativeClick(requestCode);
	}
	@Override
	public void onBtnPositiveClick(int requestCode) {
		super.onBtnPositiveClick(requestCode);
	}
	@Override
	public void onSubmitClick(String msg, int requestCode) {
		// Only the rating prompt's submit, code 11, opens the app's store listing; other codes do
		// nothing.
		if(requestCode == 11){
			/** Open the app in the market for rating */
			CommonWebApiCall.rateAppInMarket(this);		
		}
	}
	@Override
	public void onDialogButtonClick(int requestCode) {
		
	}
}
