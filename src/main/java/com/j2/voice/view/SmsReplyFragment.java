/*
 * Shows one text-message thread and lets the user reply, with a slide-up panel of preset replies.
 * onCreateView reads the fragment arguments (thread id, folder, contact) and starts a fetch
 * through CommonWebApiCall. Every server reply comes back to apiResponseProcessing, which rebuilds
 * the thread list only when the last message has changed. While the fragment is resumed, a Timer
 * and the "SMS_NOTIFICATION" local broadcast both trigger the same fetch on the main thread.
 * sendSMSMessage sends the reply, switching to the emergency request for 911 in the US; a failed
 * emergency send appends a placeholder row flagged EmergencySMSFailed.
 */
package com.j2.voice.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.adapter.MessageThreadAdapter;
import com.j2.voice.adapter.SMSReplyPresetMsgArrayAdapter;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.GetSMSMessageDetailsResultResponse;
import com.j2.voice.http.model.SendEmergencySMSMessageRequest;
import com.j2.voice.http.model.SendSMSMessageRequest;
import com.j2.voice.http.model.SendSMSMessageResponse;
import com.j2.voice.utility.AppPermissionChecker;
import com.j2.voice.utility.ContactsSdkHelper;
import com.j2.voice.utility.Geolocation;
import com.j2.voice.utility.RateApp;
import com.j2.voice.utility.StringHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is itself the listener for clicks, list items, text changes, API replies, keys,
 * touches, editor actions and adapter callbacks. Handlers that serve several sources branch on the
 * view id or the request code.
 */
public class SmsReplyFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher,
		IBaseApiResponse, DialogHelper.MessageDialogOneButtonClick, View.OnKeyListener, View.OnTouchListener, TextView.OnEditorActionListener,
		MessageThreadAdapter.LongPressPosition,MessageThreadAdapter.OnTouchClickRow{
	private String TAG = getClass().getCanonicalName();

	/**
	 * Read from the "smsListRequiredList" argument and passed on to the Messages fragment through
	 * updateSMSUpdate.
	 */
	private boolean isSMSListUpdate;
	private ImageView btnArrow;
	private EditText editText_sms_reply_SMSReply;
	/**
	 * Set from the "smsContactName" argument. It is run through Utils.numberCleaner before each
	 * send and before the contact lookup for the title.
	 */
	private String strToPhoneNumber;
	private ListView lstViewPresetMsg;
	/**
	 * Loaded from a string-array resource. onItemClick uses the clicked position to index it, so
	 * the list order must match the order the adapter shows.
	 */
	private ArrayList<String> presetMsgsArray;
	private SMSReplyPresetMsgArrayAdapter adpaterSMSReplyPresetMsg;
	private Animation animShow, animHide;
	private FragmentManager fragmentManager;
	private com.j2.voice.view.TransparentPanel LLSmsPresetMsgs;
	private View view;
	private TextView txtview_char_count;
	private Button btn_sms_reply_cancel, mBtnSendSms;
	private RelativeLayout.LayoutParams layoutParamsRL_sms_reply_Send;
	private RelativeLayout mRL_sms_reply_Send;
	private TextView txt_sms_message_title;
	private ViewGroup mLlSmsReplySend;
	private TextView txt_sms_reply_name;
	private TextView txt_sms_reply_title_label;
	private ListView lstViewSMSThread;
	/**
	 * The list handed to MessageThreadAdapter. It is replaced wholesale on each thread rebuild and
	 * indexed by copyPositionText when a message is copied.
	 */
	private ArrayList<GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult> mArrayListThread;
	private MessageThreadAdapter mMessageThreadAdapter;
	private CustomTabsActivity mCustomTabsActivity;
	/**
	 * Still empty when initView writes it into the reply name and title labels. onCreateView then
	 * overwrites the shared title label with the contact name or number.
	 */
	private String mPhoneNumber = "";
	/**
	 * Reused for every send. sendSMSMessage clears it and adds the single cleaned recipient.
	 */
	private ArrayList<String> ToSendNumbersList = new ArrayList<String>();
	private String mThreadId = "";
	private String messageFolder;
	private String contactName;
	/**
	 * Comes from the "emergencySMSFailure" argument. While it is true, every thread rebuild is
	 * followed by a new failure row.
	 */
	private boolean isFailedEmergencySMS;
	/**
	 * Receives one entry per addBounceBackMessage call. apiResponseProcessing checks whether it is
	 * empty to decide if the first failure row still has to be added.
	 */
	private final ArrayList<Integer> emergencyFailureIndexList = new ArrayList<Integer>();
	private Handler mHandler;
	/**
	 * Delay in milliseconds before the first background refresh of the thread.
	 */
	private long timerDelay = 10000;
	/**
	 * Interval in milliseconds between later refreshes.
	 */
	private long timerRefreshPeriod = 30000;
	private Timer mTimer;
	/**
	 * Mailbox key from preferences, compared with the application's user key to decide whether the
	 * reply bar is shown.
	 */
	private int mUserKey;
	/**
	 * Hash of the last message's body plus creation date from the latest rebuild. It starts at 0,
	 * so the first non-empty reply rebuilds the list unless its hash happens to be 0.
	 */
	private int currentSMSHashCode = 0;
	/**
	 * Written by onLongPressItem and read by onContextItemSelected, so a copy always targets the
	 * row that was long-pressed last.
	 */
	private int copyPositionText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks for the last known location at creation; sendSMSMessage later calls
		// Geolocation.isUS when choosing the emergency path.
		Geolocation.getLastLocation(getActivity(), false);
		
		GoogleAnalyticsTrackingHelper.trackPageView(getActivity(), getString(R.string.TextMessageThreadView),
				SmsReplyFragment.class.getSimpleName());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  ((CustomTabsActivity) getActivity()).setSwipeValue(false);
	  
		// The fragment assumes its host is a CustomTabsActivity. The reference is kept so initView
		// can still build the adapter when getActivity() returns null.
		mCustomTabsActivity = (CustomTabsActivity) getActivity();
		AppLog.showLogD(TAG, "onCreateView-->8");
		((CustomTabsActivity) getActivity()).setScreenCode(8);
		view = (View) inflater.inflate(R.layout.sms_reply_layout, container, false);
		fragmentManager = getFragmentManager();
		// The root view takes focus and gets this key listener so onKey receives the back key.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(this);
		// initView must run first, because the code below uses mLlSmsReplySend and
		// txt_sms_message_title.
		initView(view);
		view.setOnTouchListener(this);

		SharedPreferences loggedInsharedPreferences = VoiceApplication.getSharedPreference(
				"loginUserInfo", 0);
		// A missing key reads as 0 and falls back to the application user key. In that case the
		// bar visibility depends only on isSMSEnable.
		mUserKey = loggedInsharedPreferences.getInt("UserMailBoxKey", 0);
		if (0 == mUserKey) {
			mUserKey = VoiceApplication.getUserKey();
		}
		// The reply bar is shown only when the mailbox key matches the logged-in user and SMS is
		// enabled; any other mailbox hides it.
		if (mUserKey == VoiceApplication.getUserKey()) {
			if (VoiceApplication.isSMSEnable()) {
				mLlSmsReplySend.setVisibility(ViewGroup.VISIBLE);
			} else {
				mLlSmsReplySend.setVisibility(ViewGroup.GONE);
			}
		} else {
			mLlSmsReplySend.setVisibility(ViewGroup.GONE);
		}

		Bundle extras = getArguments();
		if (extras != null) {
			mThreadId = extras.getString("message_id");
			contactName = extras.getString("smsContactName");
			messageFolder = extras.getString("MESSAGE_FOLDER");
			isSMSListUpdate = extras.getBoolean("smsListRequiredList");
			isFailedEmergencySMS = extras.getBoolean("emergencySMSFailure");
			AppLog.showLogD(TAG, "onCreate() isFailedEmergencySMS: " + isFailedEmergencySMS);
			// Assumes a fragment tagged "MessagesFragment" exists in the same manager; a missing
			// one would make the next call throw.
			Messages mMessages = (Messages) getFragmentManager().findFragmentByTag(
					"MessagesFragment");
			mMessages.updateSMSUpdate(isSMSListUpdate);
			strToPhoneNumber = contactName;
			String phoneNumber = Utils.numberCleaner(strToPhoneNumber, false);
			Bundle dataName = ContactsSdkHelper.getContactIdFromNumber(phoneNumber);
			// The title shows the contact name when the cleaned number matches a contact, and the
			// formatted number otherwise.
			if (null == dataName) {
				txt_sms_message_title.setText(Utils.numberFormatter(strToPhoneNumber, true));
			} else {
				String name = dataName.getString("contactName");
				txt_sms_message_title.setText(name);
			}

		}
		// The first fetch passes a progress-dialog title. The timer, broadcast and post-send
		// refreshes pass an empty one instead.
		getTextMessagesThreadApi(getString(R.string.dialogMsgAuthUser));
		// Registered here and unregistered in onDestroyView, so refreshes from notifications only
		// happen while the view exists.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mNotificationReceiver, new IntentFilter("SMS_NOTIFICATION"));

		return view;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.clear();
		// The only menu entry. Its group id 702 is what onContextItemSelected checks before
		// copying.
		menu.add(702, 0, 0, getString(R.string.copy));
	// After the menu is built, focus returns to the reply field if it is visible, and to the root
	// view otherwise.
	if (editText_sms_reply_SMSReply.getVisibility() == View.VISIBLE) {
		
           	editText_sms_reply_SMSReply.setFocusable(true);
           	editText_sms_reply_SMSReply.setFocusableInTouchMode(true);
		editText_sms_reply_SMSReply.requestFocus();		
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	} else {
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AppLog.showLogD(TAG, "onContextItemSelected");

		// Copies the Body of the row recorded by onLongPressItem to the clipboard, through the
		// host activity.
		if (item.getGroupId() == 702) {
			if (mArrayListThread != null && mArrayListThread.get(copyPositionText) != null) {
				AppLog.showLogD(TAG, "onContextItemSelected  Copy Done");
				CommonWebApiCall.copyTOClipBoard(mCustomTabsActivity, mArrayListThread.get(copyPositionText).Body);
			}
		}
		return super.onContextItemSelected(item);
	}
	

	@Override
	public void onStart() {
		super.onStart();
		// Loaded in onStart; the btnArrow toggle and hidePresetTextListview use them to animate
		// the preset panel.
		animShow = AnimationUtils.loadAnimation(this.getActivity(), R.anim.popup_show);
		animHide = AnimationUtils.loadAnimation(this.getActivity(), R.anim.popup_hide);
	}

	/**
	 * Sends the thread request for mThreadId in messageFolder. The reply arrives in
	 * apiResponseProcessing under GET_SMS_MESSAGE_DETAIL.
	 */
	public void getTextMessagesThreadApi(String title) {
		CommonWebApiCall.getSMSMessageDetails(null, this, title, 0, messageFolder, mThreadId,
				WebServiceURLCode.GET_SMS_MESSAGE_DETAIL);
	}

	private void initView(View view) {

		txt_sms_message_title = (TextView) view.findViewById(R.id.txt_title_label);
		// Placeholder text; onCreateView replaces it when arguments are present.
		txt_sms_message_title.setText(R.string.adam_gates);
		txt_sms_message_title.setTextAppearance(getActivity(), R.style.TextWhite_Bold);
		txtview_char_count = (TextView) view.findViewById(R.id.txtview_char_count);

		// to show presets msgs
		lstViewPresetMsg = (ListView) view.findViewById(R.id.lstViewPresetMsg);
		lstViewPresetMsg.setFooterDividersEnabled(false);
		lstViewPresetMsg.setOnItemClickListener(this);

		// The resource array is wrapped in an ArrayList before being handed to the adapter.
		presetMsgsArray = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.preset_text_msg)));
		adpaterSMSReplyPresetMsg = new SMSReplyPresetMsgArrayAdapter(getActivity(), R.layout.sms_reply_preset_msgs_row,
				presetMsgsArray);
		lstViewPresetMsg.setAdapter(adpaterSMSReplyPresetMsg);

		mBtnSendSms = (Button) view.findViewById(R.id.btn_sms_replySend);

		txt_sms_reply_name = (TextView) view.findViewById(R.id.txt_sms_reply_name);
		txt_sms_reply_name.setText(mPhoneNumber);

		mBtnSendSms.setOnClickListener(this);
		// Send stays disabled until afterTextChanged sees non-empty text.
		mBtnSendSms.setEnabled(false);
		mLlSmsReplySend = (ViewGroup) view.findViewById(R.id.linearLayout_sms_reply_Send);

		// Uses the same view id as txt_sms_message_title, so both fields point at one label.
		txt_sms_reply_title_label = (TextView) view.findViewById(R.id.txt_title_label);
		txt_sms_reply_title_label.setText(mPhoneNumber);

		mRL_sms_reply_Send = (RelativeLayout) view.findViewById(R.id.relativeLayout_sms_reply_Send);
		// Pins the send bar to the bottom. These same params are reused by hidePresetTextListview
		// to restore that position after the panel closes.
		layoutParamsRL_sms_reply_Send = (RelativeLayout.LayoutParams) mRL_sms_reply_Send.getLayoutParams();
		layoutParamsRL_sms_reply_Send.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mRL_sms_reply_Send.setLayoutParams(layoutParamsRL_sms_reply_Send);

		btn_sms_reply_cancel = (Button) view.findViewById(R.id.btn_in_header);
		btn_sms_reply_cancel.setText(R.string.cancel);
		btn_sms_reply_cancel.setOnClickListener(this);

		editText_sms_reply_SMSReply = (EditText) view.findViewById(R.id.editText_sms_reply_SMSReply);
		editText_sms_reply_SMSReply.setOnClickListener(this);
		editText_sms_reply_SMSReply.setOnTouchListener(this);
		editText_sms_reply_SMSReply.setOnEditorActionListener(this);
		editText_sms_reply_SMSReply.setOnKeyListener(this);
		
		lstViewSMSThread = (ListView) view.findViewById(R.id.lstViewSMSThread);
		// If the view is recreated while the thread list still exists, the new adapter wraps the
		// existing messages instead of an empty list.
		if (mArrayListThread != null) {
			if (getActivity() != null) {
				mMessageThreadAdapter = new MessageThreadAdapter(getActivity(), 0, mArrayListThread,this);
			} else {
				mMessageThreadAdapter = new MessageThreadAdapter(mCustomTabsActivity, 0, mArrayListThread,this);
			}
		} else {
			mArrayListThread = new ArrayList<GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult>();
			if (getActivity() != null) {
				mMessageThreadAdapter = new MessageThreadAdapter(getActivity(), 0, mArrayListThread,this);
			} else {
				mMessageThreadAdapter = new MessageThreadAdapter(mCustomTabsActivity, 0, mArrayListThread,this);
			}
		}
		lstViewSMSThread.setAdapter(mMessageThreadAdapter);
		btnArrow = (ImageView) view.findViewById(R.id.btnArrow);
		btnArrow.setOnClickListener(this);

		LLSmsPresetMsgs = (com.j2.voice.view.TransparentPanel) view.findViewById(R.id.LLSmsPresetMsgs);

		// Keeps the keyboard visible and resizes the window so the send bar stays above it.
		mCustomTabsActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btnArrow:
			// Opening the panel gives the send bar new params that place it above the panel with
			// 10dp side margins. The keyboard is hidden only when the reply field does not have
			// focus.
			if (LLSmsPresetMsgs.getVisibility() == View.GONE) {
				if (!editText_sms_reply_SMSReply.isFocused()) {
					hideSoftKeyBoard();
				}
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = (int) Utils.convertDpToPixel(10);
				params.rightMargin =  (int) Utils.convertDpToPixel(10);
				params.addRule(RelativeLayout.ABOVE, LLSmsPresetMsgs.getId());
				mRL_sms_reply_Send.setLayoutParams(params);
				LLSmsPresetMsgs.setVisibility(View.VISIBLE);
				lstViewPresetMsg.setVisibility(View.VISIBLE);
				LLSmsPresetMsgs.startAnimation(animShow);
			} else {
				// A second tap on the arrow closes the panel.
				hidePresetTextListview();
			}
			break;

		case R.id.editText_sms_reply_SMSReply:
			hidePresetTextListview();
			break;

		case R.id.btn_in_header:
			break;

		// The button and the IME Go action share this path: read the field, clean the recipient,
		// then call sendSMSMessage.
		case R.id.btn_sms_replySend:
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity,
					mCustomTabsActivity.getString(R.string.text_screen_category),
					mCustomTabsActivity.getString(R.string.event_text_send_txt_msg));
			String strMessageBody = editText_sms_reply_SMSReply.getText().toString();
			String number = Utils.numberCleaner(strToPhoneNumber, false);
			sendSMSMessage(strMessageBody, number);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getString(R.string.text_screen_category),
				getString(R.string.event_text_compose_quick_reply));
		AppLog.showLogD(TAG, "onResume-->");

		// Counter format is length over 1200, for example 12 characters show "12/1200".
		txtview_char_count.setText(editText_sms_reply_SMSReply.getText().length() + "/1200");
		// The watcher is added here and removed in onPause, so it is registered once per resume.
		editText_sms_reply_SMSReply.addTextChangedListener(this);
		scheduleTimerForRefreshSMSThreadList();

	}

	/**
	 * TimerTask runs on the Timer's own thread, so it only posts mUpdateResults to a Handler
	 * created here on the calling thread. The fetch and any list updates therefore run on that
	 * thread, not on the timer thread.
	 */
	private void scheduleTimerForRefreshSMSThreadList() {
		// Create handler for timer
		mHandler = new Handler();

		// Create an object for timer task. TimerTask is an abstract class that
		// implements Runnable interface.
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// post a runnable to the handler
				mHandler.post(mUpdateResults);
			}
		};

		// Create an object of Timer:
		mTimer = new Timer();

		/*
		 * Schedule the task for periodic execution. timerDelay indicates the
		 * amount of time in milliseconds that passes before the given task is
		 * to be executed. timerRefreshPeriod indicated the amount of time in
		 * milliseconds between successive executions of the given task.
		 */
		mTimer.schedule(timerTask, timerDelay, timerRefreshPeriod);
	}

	/**
	 * A cancelled Timer cannot be scheduled again, which is why
	 * scheduleTimerForRefreshSMSThreadList builds a new one on each resume. Removing callbacks
	 * drops any refresh already posted to the Handler.
	 */
	private void stopTimerForRefreshSMSThreadList() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mUpdateResults);
		}

		if (mTimer != null) {
			AppLog.showLogD(TAG, "Timer Stop.");
			// Terminate the timer thread
			mTimer.cancel();
		}
	}

	/**
	 * Background refresh with an empty title, used by the timer.
	 */
	Runnable mUpdateResults = new Runnable() {
		public void run() {
			getTextMessagesThreadApi("");
		};
	};

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume: the watcher and the timer both stop while the fragment is paused.
		editText_sms_reply_SMSReply.removeTextChangedListener(this);
		stopTimerForRefreshSMSThreadList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppLog.showLogI(TAG, "List item select position" + position);
		hidePresetTextListview();
		// Positions 0 to 3 each send their own analytics event; other positions send none but
		// still fill the field.
		switch (position) {
		case 0:
			GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getString(R.string.text_screen_category),
					getString(R.string.event_text_reply_quick_reply_meeting));
			break;
		case 1:
			GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getString(R.string.text_screen_category),
					getString(R.string.event_text_reply_quick_reply_callback));
			break;
		case 2:
			GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getString(R.string.text_screen_category),
					getString(R.string.event_text_reply_quick_reply_cannot_talk));
			break;
		case 3:
			GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getString(R.string.text_screen_category),
					getString(R.string.event_text_reply_quick_reply_on_way));
			break;
		}
		// setText fires the text watcher while resumed, which updates the counter and enables
		// Send. The selection call then moves the cursor to the end.
		editText_sms_reply_SMSReply.setText(presetMsgsArray.get(position));
		Selection.setSelection(editText_sms_reply_SMSReply.getEditableText(), editText_sms_reply_SMSReply.getText()
				.toString().length());
	}

	/**
	 * Does nothing when the panel is already hidden. Otherwise it animates the panel out and
	 * re-pins the send bar to the bottom.
	 */
	private void hidePresetTextListview() {
		if (LLSmsPresetMsgs.getVisibility() == View.VISIBLE) {
			LLSmsPresetMsgs.startAnimation(animHide);
			LLSmsPresetMsgs.setVisibility(View.GONE);
			lstViewPresetMsg.setVisibility(View.GONE);
			layoutParamsRL_sms_reply_Send.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mRL_sms_reply_Send.setLayoutParams(layoutParamsRL_sms_reply_Send);
		}
	}

	private void hideSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the window token of whichever view currently has focus in the
		// activity.
		imm.hideSoftInputFromWindow(getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		txtview_char_count.setText(editText_sms_reply_SMSReply.getText().length() + "/1200");
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Send is enabled exactly when the field has at least one character; whitespace counts
		// here but is rejected later by sendSMSMessage.
		if (editText_sms_reply_SMSReply.getText().toString().length() == 0) {
			mBtnSendSms.setEnabled(false);
		} else {
			mBtnSendSms.setEnabled(true);
		}
	}

	@Override
	public void onDialogButtonClick(int buttonId) {

	}

	@Override
	public void apiResponseProcessing(String urlPath, String responseString, int requestCode, String errorFaultCode, boolean forceToClose) {
		// The progress dialog is dismissed first, whatever the request or the outcome.
		BackgroundAsyncTask.hideProgressDialog();
		
		// Only non-empty bodies are parsed. A null body together with forceToClose shows the
		// server-error dialog instead.
		if (responseString != null && responseString.length() > 0) {
			Gson gson = new Gson();
			GetSMSMessageDetailsResultResponse getSMSMessageDetailsResultResponse;
			SendSMSMessageResponse sendSMSMessageResponse;
			switch (requestCode) {
			case WebServiceURLCode.GET_SMS_MESSAGE_DETAIL:
				try {
					boolean threadUpdated = false;
					getSMSMessageDetailsResultResponse = gson.fromJson(responseString,
							GetSMSMessageDetailsResultResponse.class);
					// A returnCode of "0" means success; any other code shows the server's
					// errorDescription.
					if (getSMSMessageDetailsResultResponse != null && getSMSMessageDetailsResultResponse.returnCode != null
							&& getSMSMessageDetailsResultResponse.returnCode.equals(String.valueOf(0))) {

						RateApp.successfulUserEvent(VoiceApplication.getInstance());
							
						// The thread is rebuilt only when the hash of the last message's Body +
						// CreationDate differs from the stored one. For example, a timer poll that
						// returns the same last message leaves the list and the scroll position
						// untouched.
						if (getSMSMessageDetailsResultResponse.mGetSMSMessageDetailResults.size() > 0) {

							GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult lastMessage = getSMSMessageDetailsResultResponse.mGetSMSMessageDetailResults
									.get(getSMSMessageDetailsResultResponse.mGetSMSMessageDetailResults.size() - 1);

							int hashCode = hashString(lastMessage.Body + lastMessage.CreationDate);
							AppLog.showLogD(TAG, "apiResponseProcessing() currentSMSHashCode: " + currentSMSHashCode);
							AppLog.showLogD(TAG, "apiResponseProcessing() hashCode: " + hashCode);
							if (currentSMSHashCode != hashCode) {
								AppLog.showLogD(TAG, "apiResponseProcessing() updating message thread");
								mMessageThreadAdapter.clear();
								mArrayListThread.clear();
								mArrayListThread.addAll(getSMSMessageDetailsResultResponse.mGetSMSMessageDetailResults);

								currentSMSHashCode = hashCode;
								threadUpdated = true;
								mMessageThreadAdapter.notifyDataSetChanged();
								// Setting the selection to the row count scrolls to the newest
								// message.
								lstViewSMSThread.setSelection(mMessageThreadAdapter.getCount());
							}
						}
							
					} else {
						if (getSMSMessageDetailsResultResponse != null) {
							DialogHelper.showOneButtonDialog(null, this, getString(R.string.error),
									getSMSMessageDetailsResultResponse.errorDescription, getString(R.string.ok), 0);
						}
					}
					// While the fragment was opened with the emergency-failure flag, the row is added
					// when the thread was rebuilt or when no failure row has been added yet.
					if (isFailedEmergencySMS && (threadUpdated || emergencyFailureIndexList.isEmpty())) {
						addBounceBackMessage();
					}
				} catch (JsonSyntaxException ex) {
					if (isFailedEmergencySMS && emergencyFailureIndexList.isEmpty()) {
						addBounceBackMessage();
					}
					StringHelper.showServerErrorReasonDialog(this.getActivity(), false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// After a successful send, clearing the field disables Send through the watcher, focus
			// goes back to the root view, and the thread is fetched again to show the sent
			// message.
			case WebServiceURLCode.SEND_SMS_MESSAGE:
				AppLog.showLogD("LOG_TAG", "Send Normal Sms Message Response: " + responseString);
				try {
					sendSMSMessageResponse = gson.fromJson(responseString, SendSMSMessageResponse.class);
					if (sendSMSMessageResponse != null && sendSMSMessageResponse.returnCode != null
							&& sendSMSMessageResponse.returnCode.equalsIgnoreCase("0")) {
						editText_sms_reply_SMSReply.setText("");
						view.setFocusableInTouchMode(true);
						view.requestFocus();

						getTextMessagesThreadApi("");

					} else {
						if (sendSMSMessageResponse != null) {
							DialogHelper.showOneButtonDialog(null, this, getString(R.string.error),
									sendSMSMessageResponse.errorDescription, getString(R.string.ok), 0);
						}
					}
				} catch (JsonSyntaxException ex) {
					StringHelper.showServerErrorReasonDialog(this.getActivity(), false);
				} catch (Exception e) {

					// The raw response is shown in a dialog only when this runs on the main
					// thread.
					if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
						DialogHelper.showOneButtonDialog(null, this, getString(R.string.error), responseString,
								getString(R.string.ok), 0);
					}
				}
				break;
			// For emergency sends, any non-success code or any exception appends a failure row.
			// Malformed JSON also shows the server-error dialog.
			case WebServiceURLCode.SEND_EMERGENCY_SMS_MESSAGE:
				AppLog.showLogD("LOG_TAG", "Send Emergency Sms Message Response: " + responseString);
				try {
					sendSMSMessageResponse = gson.fromJson(responseString, SendSMSMessageResponse.class);
					if (sendSMSMessageResponse != null && sendSMSMessageResponse.returnCode != null
							&& sendSMSMessageResponse.returnCode.equalsIgnoreCase("0")) {
						editText_sms_reply_SMSReply.setText("");
						view.setFocusableInTouchMode(true);
						view.requestFocus();

						getTextMessagesThreadApi("");
					} else {
						addBounceBackMessage();
					}
				} catch (Exception e) {
					if (e instanceof JsonSyntaxException) {
						StringHelper.showServerErrorReasonDialog(this.getActivity(), true);
					}
					addBounceBackMessage();
				}
				break;

			}
		} else if (responseString == null && forceToClose) {
			StringHelper.showServerErrorReasonDialog(this.getActivity(), true);
		}
	}

	@Override
	public void apiResponseError(int requestCode, int statusCode) {
		// Any request error logs the user out through the host activity.
		mCustomTabsActivity.logout();
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int requestCode) {

	}
	
	/**
	 * Appends a row that only has EmergencySMSFailed set and scrolls to it. The index recorded is
	 * the count taken before the add, minus one; with 5 rows it records 4.
	 */
	public void addBounceBackMessage() {
		GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult gsmdr = new GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult();
		gsmdr.EmergencySMSFailed = true;
		emergencyFailureIndexList.add(mMessageThreadAdapter.getCount() - 1);
		AppLog.showLogD(TAG, "addBounceBackMessage() mMessageThreadAdapter.getCount(): "
				+ mMessageThreadAdapter.getCount());
		mMessageThreadAdapter.add(gsmdr);
		mMessageThreadAdapter.notifyDataSetChanged();
		lstViewSMSThread.setSelection(mMessageThreadAdapter.getCount());

	}

	/**
	 * Places a failure row at the given position instead of at the end; it does not scroll the
	 * list.
	 */
	public void insertBounceBackMessage(int index) {
		AppLog.showLogD(TAG, "insertBounceBackMessage()index: " + index);
		GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult gsmdr = new GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult();
		gsmdr.EmergencySMSFailed = true;
		mMessageThreadAdapter.insert(gsmdr, index);
	}

	/**
	 * Company key and user key come from the "loginUserInfo" preferences, and the sender is the
	 * subscription number. The emptiness check reads the trimmed field, not messageBody, so
	 * whitespace-only text shows a toast and sends nothing.
	 */
	private void sendSMSMessage(String messageBody, String number) {
		SendSMSMessageRequest sendSMSMessageRequest = new SendSMSMessageRequest();
		SharedPreferences userInfoPref = VoiceApplication.getSharedPreference("loginUserInfo", 0);
		String mUserCompanyKey = userInfoPref.getString("userCompanyKey", "");
		int userKey = userInfoPref.getInt("userKey", 0);
		String subscriptionNumber = VoiceApplication.getUserSubscriptionNumber();
		sendSMSMessageRequest.setCompanyKey(mUserCompanyKey);
		sendSMSMessageRequest.setFromAddress(subscriptionNumber);
		sendSMSMessageRequest.setUserKey(String.valueOf(userKey));
		sendSMSMessageRequest.setMessageBody(messageBody);
		if (TextUtils.isEmpty(editText_sms_reply_SMSReply.getText().toString().trim())) {
			VoiceApplication.showGeneralToast(getString(R.string.please_enter_msg_description));
		
		} else {
		ToSendNumbersList.clear();
		ToSendNumbersList.add(number);

		if (ToSendNumbersList.isEmpty()) {
			
			VoiceApplication.showGeneralToast(getString(R.string.enter_number_to_send));
			
		} else {
			sendSMSMessageRequest.setToAddress(ToSendNumbersList);
			int requestCode = WebServiceURLCode.SEND_SMS_MESSAGE;
			// When the cleaned number is "911" and Geolocation.isUS is true, the request is
			// rebuilt as an emergency request. The request code changes so apiResponseProcessing
			// handles the reply in its emergency branch.
			if (number.equalsIgnoreCase("911") && Geolocation.isUS(getActivity())) {
				sendSMSMessageRequest = SendEmergencySMSMessageRequest
						.buildSendEmergencySMSMessageRequest(getActivity(), sendSMSMessageRequest);
				requestCode = WebServiceURLCode.SEND_EMERGENCY_SMS_MESSAGE;
			}
			String url = VoiceApplication.getServerUrl();
			HttpWebApiCall.sendSMSMessage(url, getString(R.string.dialogMsgAuthUser), sendSMSMessageRequest, this,
					getActivity(), requestCode);
		}
		}

	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Back is acted on only on key-down. Popping the back stack and returning true stops the
		// key from being processed further.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			fragmentManager.popBackStack();
			return true;
		}

		return false;
	}
	
	@Override
	public void onOptionsMenuClosed(Menu menu) {	
		// Focus goes back to the root view so the back key keeps reaching onKey after the options
		// menu closes.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		super.onOptionsMenuClosed(menu);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Touching the reply field closes the preset panel. Returning false lets the field handle
		// the touch as usual.
		switch (view.getId()) {
		case R.id.editText_sms_reply_SMSReply:
			hidePresetTextListview();
			break;
		}
		return false;
	}

	@Override
	public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
		// The IME Go action sends exactly like the Send button. Returning false leaves any further
		// handling of the action to the system.
		switch (id) {
		case EditorInfo.IME_ACTION_GO:
			String strMessageBody = editText_sms_reply_SMSReply.getText().toString();
			String number = Utils.numberCleaner(strToPhoneNumber, false);
			sendSMSMessage(strMessageBody, number);
			break;
		default:
			// do nothing
		}
		return false;
	}

	@Override
	public void onLongPressItem(int position) {
		// Only records the position; the copy happens later when the context item is chosen.
		copyPositionText = position;		

		
	}

	 /**
	  * Restores focus to the root view after the context menu closes, so onKey still receives the
	  * back key.
	  */
	 public void onContextMenuClose() {
		 view.setFocusableInTouchMode(true);
		 view.requestFocus();
	    }

	@Override
	public void onDestroyView() {
		AppLog.showLogD(TAG, "onDestroyView");	
		// Closes any open context menu and unregisters the receiver registered in onCreateView
		// before the view goes away.
		mCustomTabsActivity.closeContextMenu();
		unregisterForContextMenu(lstViewPresetMsg);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mNotificationReceiver);
		super.onDestroyView();
	}

	
	@Override
	public void onTouchRow() {
		 
		AppLog.showLogD(TAG, "****onTouchRow****");
		  
		// When the reply field is visible, focusing it is posted so it runs after the current
		// touch is handled, and the keyboard is hidden. Otherwise the root view takes focus.
		if (editText_sms_reply_SMSReply.getVisibility() == View.VISIBLE) {
			
            editText_sms_reply_SMSReply.post(new Runnable() {
            public void run()
           {
            editText_sms_reply_SMSReply.requestFocus(); 
            }
         });
		
			hideSoftKeyBoard();
		} else {
			view.setFocusable(true);		
			view.setFocusableInTouchMode(true);
			view.requestFocus();
		}
		
	}

	/**
	 * Every "SMS_NOTIFICATION" local broadcast triggers a silent thread fetch; the hash check then
	 * decides whether the list changes.
	 */
	private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AppLog.showLogD(TAG, "mNotificationReceiver onReceive()");
			getTextMessagesThreadApi("");
		}
	};

	/**
	 * Parses strictly, with leniency off, in the pattern "MMM dd, yyyy, hh:mm aa" using the
	 * default locale. Any parse failure is printed and 0 is returned.
	 */
	public long getMillisecondsFromDate(String givenDateString) {
		long timeInMilliseconds = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy, hh:mm aa");
		sdf.setLenient(false);
		try {
			Date mDate = sdf.parse(givenDateString);
			timeInMilliseconds = mDate.getTime();
			AppLog.showLogD(TAG, "getMillisecondsFromDate() millisecond time: " + timeInMilliseconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeInMilliseconds;
	}

	/**
	 * Polynomial hash with seed 7 and multiplier 31, wrapping on int overflow. For "ab": 7*31+97 =
	 * 314, then 314*31+98 = 9832; an empty string gives 7.
	 */
	public int hashString(String string) {
		int h = 7;
		int len = string.length();

		for (int i = 0; i < len; i++) {
			h = 31 * h + string.charAt(i);
		}
		return h;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Handles request code 205 only when at least one result came back. If granted, it dials;
		// otherwise the rationale is passed to AppPermissionChecker.
		if (requestCode == 205 && grantResults.length > 0) {
			boolean permissionAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

			if (permissionAccepted) {
				doEmergencyCall();
			} else {
				AppPermissionChecker.checkCallPhoneRationalPermission(SmsReplyFragment.this, null, grantResults, requestCode, false);
			}
		} 
	}

	
	/**
	 * ACTION_CALL places the call directly, which needs the call-phone permission checked above.
	 * It dials 911, or a different fixed number when Utils.isSnapshotBuild() is true.
	 */
	private void doEmergencyCall() {
	        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + (Utils.isSnapshotBuild() ? "1-800-555-0199" : "911")));
	        getContext().startActivity(intent);
	}
	
}
