/*
 * Shows a mailbox's messages in five tabs (all, fax, text, voicemail, trash), each with its own
 * header list and paging window, and opens a detail fragment when a row is tapped. Tab presses,
 * pull-to-refresh and scrolling to the end send header requests through CommonWebApiCall. Every
 * reply comes back to apiResponseProcessing, which first drops replies that no longer match the
 * selected tab and then replaces or extends that tab's list according to the request code.
 * Searching fills a separate result list, first from the loaded headers and then from the server,
 * and while it holds rows, taps and deletes use it. The selected tab and the chosen mailbox key
 * live in shared preferences, so they outlive the view.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.c2dm.C2DMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.cache.ListObject;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.lib.utility.Utils;
import com.j2.lib.view.RefreshableListView;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.adapter.MessagesListAdapter;
import com.j2.voice.fragmentcommnicator.IDeletePanel;
import com.j2.voice.fragmentcommnicator.OnCancelListener;
import com.j2.voice.fragmentcommnicator.TopSegmentButtonClickListener;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.AuthenticateUserResponse;
import com.j2.voice.http.model.DeleteMessageRequest;
import com.j2.voice.http.model.DeleteMessageResponse;
import com.j2.voice.http.model.GetMessageHeaderResponse;
import com.j2.voice.http.model.GetMessageListTypeRequest;
import com.j2.voice.http.model.SearchMessagesRequest;
import com.j2.voice.http.model.SearchMessagesResponse;
import com.j2.voice.http.model.UpdateMessageStatusRequest;
import com.j2.voice.utility.StringHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class Messages extends Fragment implements View.OnClickListener, IBaseApiResponse, TopSegmentButtonClickListener,
		AbsListView.OnScrollListener, DialogHelper.MessageDialogOneButtonClick, IDeletePanel,
		FragmentManager.OnBackStackChangedListener, DialogHelper.MessageDialogTwoButton,
		TextView.OnEditorActionListener, OnCancelListener {

	private static String TAG = Messages.class.getSimpleName();

	/**
	 * Mailbox users read from the saved file in initializeViews. When it is null or empty,
	 * updateUserName changes nothing and no spinner is set up.
	 */
	private ArrayList<AuthenticateUserResponse.Users> mUserList;
	private ImageButton btnComposeMessage;
	/**
	 * Headers of the All tab. The response handler reassigns each of the five tab lists rather
	 * than only clearing them, so a new adapter is bound whenever one is replaced. Load-more
	 * appends into the list the current adapter already wraps.
	 */
	private ArrayList<GetMessageHeaderResponse.MailHeaders> messageList = new ArrayList<GetMessageHeaderResponse.MailHeaders>();
	private ArrayList<GetMessageHeaderResponse.MailHeaders> messageFaxList = new ArrayList<GetMessageHeaderResponse.MailHeaders>();
	private ArrayList<GetMessageHeaderResponse.MailHeaders> messageSMSList = new ArrayList<GetMessageHeaderResponse.MailHeaders>();
	private ArrayList<GetMessageHeaderResponse.MailHeaders> messageVoiceList = new ArrayList<GetMessageHeaderResponse.MailHeaders>();
	private ArrayList<GetMessageHeaderResponse.MailHeaders> messageTrashList = new ArrayList<GetMessageHeaderResponse.MailHeaders>();
	private MessagesListAdapter messagesListAdapter;
	private TopSegmentedLinearlayout mTopSegmentedLinearLayoutMessages;
	private RefreshableListView listMessages;
	private RelativeLayout mRlloadMoreView;
	private LinearLayout mMessagesOptions;
	private Button mBtnSelectAll;
	private Button mBtnCancel;
	private Button mBtnDelete;
	/**
	 * Paging window for the All tab, which the Fax tab also uses. The first page asks for 1..20
	 * and each load-more moves on by ten, so 1..20, then 21..30, then 31..40.
	 */
	private int iStart = 1;
	private int iEnd = 20;
	/**
	 * The Text, Voicemail and Trash windows follow the same rule, each on its own counters.
	 */
	private int iStartSMS = 1;
	private int iEndSMS = 20;
	private int iStartVoice = 1;
	private int iEndVoice = 20;
	private int iStarTrash = 1;
	private int iEndTrash = 20;
	/**
	 * The search window is reset to 1..20 on every search call. Search paging relies on the id of
	 * the last shown row instead.
	 */
	private int iStartSearch = 1;
	private int iEndSearch = 20;
	/**
	 * Set while a load-more or search page is in flight, so onScroll sends at most one at a time.
	 * It is cleared when the page or a failure arrives.
	 */
	private boolean mIsLoadingMore = false;
	/**
	 * True while the pull-to-refresh gesture is active, fed by setOnStartRefresh. onScroll does
	 * not page while it is set.
	 */
	private boolean mRefreshState = false;
	/**
	 * Set from outside through updateSMSUpdate and updateVoiceMail. onBackStackChanged reads it
	 * once to refetch that tab when the detail screen closes.
	 */
	private boolean isSMSCalled = false;
	private boolean isVoiceMailCalled = false;
	private ClearableEditText mSearchEntry;
	private TextView noSearchResults;
	/**
	 * Static, so one flag is shared by every instance of this fragment. It is true from
	 * startSearch until clearSearchBar or resetSearchResults.
	 */
	private static boolean isSearching = false;
	/**
	 * Rows shown during a search: local matches first, then server pages appended after them. Item
	 * clicks and deleteMessageFromArray treat a non-empty list as meaning search results are on
	 * screen.
	 */
	private ArrayList<GetMessageHeaderResponse.MailHeaders> messageSearchResultsList =
			new ArrayList<GetMessageHeaderResponse.MailHeaders>();
	/**
	 * While true, a reply calls completeRefreshing only if the list is actually refreshing. Every
	 * handled reply sets it back to false.
	 */
	private boolean isLoadingFirstTime = true;
    /**
     * Set in initializeViews and cleared in onDestroy. Replies that arrive while it is false go to
     * the final branch of apiResponseProcessing.
     */
    private boolean isFragmentAttached = false;
	private CustomTabsActivity mCustomTabsActivity;

	private FragmentManager fragmentManager;
	private Spinner spinnerUsers;
	private TextView userName;
    private Button btnUsers;

    /**
     * Per-tab pagination switches. An empty load-more page turns the tab's switch off so scrolling
     * stops asking. A pull-to-refresh or a failed load-more turns it back on.
     */
    private boolean isRequiredLoadMoreForAll= true;
	private boolean isRequiredLoadMoreForFax=true;
	private boolean isRequiredLoadMoreForText=true;
	private boolean isRequiredLoadMoreForVoicemailText=true;
	private boolean isRequiredLoadMoreForTrash=true;

    /**
     * Last scroll state from onScrollStateChanged. Pages are requested only while the list is
     * being scrolled, not while it is idle.
     */
    private int miCurrentScrollState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		AppLog.showLogD(TAG, "Messages onCreateView()...");
		((CustomTabsActivity) getActivity()).setSwipeValue(true);
		mCustomTabsActivity = (CustomTabsActivity) getActivity();
		fragmentManager = getFragmentManager();
		// Removing before adding keeps exactly one back-stack registration, even when the view is
		// created again for the same fragment.
		fragmentManager.removeOnBackStackChangedListener(this);
		fragmentManager.addOnBackStackChangedListener(this);

		View view = inflater.inflate(R.layout.messages_screen, container, false);
		initializeViews(view);

		// One-shot request flag held by the application. It is cleared before the load so that a
		// later view creation does not fetch again.
		if (VoiceApplication.getInstance().isMessagesNeedToCall()) {
			VoiceApplication.getInstance().setMessagesNeedToCall(false);
			ApiCallingGetMessages(false);
			isSMSCalled=false;

		}

		return view;
	}

	/**
	 * Update listview after voicemail play.
	 */

	public void clearVoiceMails() {
		updateUserName();
		// Called after a voicemail is played. It empties the cached voicemail list, stores and
		// selects the Voicemail tab, then refetches its first page through retrieveMessages, whose
		// reply replaces the list.
		messageVoiceList.clear();
		isLoadingFirstTime=true;

		// The tab is stored and passed to initChilds before retrieveMessages runs, because
		// retrieveMessages picks its request from getSelectedTabIs().
		VoiceApplication.getSharedPreferenceEditor("userSettings", Context.MODE_PRIVATE).putString("SELECTED_MESSAGE_TAB", getString(R.string.voicemail)).commit();
		if (mTopSegmentedLinearLayoutMessages != null) {
			mTopSegmentedLinearLayoutMessages.initChilds(getString(R.string.voicemail));
		}
		if (messageVoiceList.isEmpty()) {
			retrieveMessages();
		}

	}

	/**
	 * Update listview after fax mail readed/opened.
	 */

	public void clearFaxes() {
		updateUserName();
		// Same sequence as clearVoiceMails, for the Fax tab.
		messageFaxList.clear();
		isLoadingFirstTime=true;

		VoiceApplication.getSharedPreferenceEditor("userSettings", Context.MODE_PRIVATE).putString("SELECTED_MESSAGE_TAB", getString(R.string.fax)).commit();
		if (mTopSegmentedLinearLayoutMessages != null) {
			mTopSegmentedLinearLayoutMessages.initChilds(getString(R.string.fax));
		}

		if (messageFaxList.isEmpty()) {
			retrieveMessages();
		}
	}

	/**
	 * Update listview after SMS readed/opened/Reply.
	 */

	public void clearText() {
		updateUserName();
		// Same sequence as clearVoiceMails, for the Text tab.
		messageSMSList.clear();
		isLoadingFirstTime=true;

		VoiceApplication.getSharedPreferenceEditor("userSettings", Context.MODE_PRIVATE).putString("SELECTED_MESSAGE_TAB", getString(R.string.text)).commit();
		if (mTopSegmentedLinearLayoutMessages != null) {
			mTopSegmentedLinearLayoutMessages.initChilds(getString(R.string.text));
		}
			if (messageSMSList.isEmpty()) {
			retrieveMessages();
		}
	}

	/**
	 * Loads the selected tab when its list is empty. With isSwiched true, as after a mailbox
	 * switch in the user spinner, all five lists are emptied first so that each tab reloads for
	 * the new mailbox on its next visit.
	 */
	public void ApiCallingGetMessages(boolean isSwiched) {

		if (isSwiched) {
			messageList.clear();
			messageFaxList.clear();
			messageSMSList.clear();
			messageTrashList.clear();
			messageVoiceList.clear();
		}

		// If user comeing from compose/fax message but not from on back press then do this.

		if (VoiceApplication.getInstance().isComeFromSMSSend() || VoiceApplication.getInstance().isComeForVoicemailDetail()) {

			// Returning from sending an SMS or from a voicemail detail only clears both flags. No
			// request is sent on this path.
			VoiceApplication.getInstance().setComeFromSMSSend(false);
			VoiceApplication.getInstance().setComeForVoicemailDetail(false);

		} else {

			//First checking currentselected tab and then according to tab calling get message list api.
			if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {

				if (messageList.isEmpty()) {
					// Setting isLoadingFirstTime makes the reply skip completeRefreshing unless
					// the list is in refresh state.
					isLoadingFirstTime=true;
					retrieveMessages();
				}

			} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) {

				if (messageFaxList.isEmpty()) {
					isLoadingFirstTime=true;
					retrieveMessages();
				}

			} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) {

				if (messageSMSList.isEmpty()) {
					isLoadingFirstTime=true;
					retrieveMessages();
				}
				listMessages.setTouchEnable(true);

			} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.voicemail))) {
				if (messageVoiceList.isEmpty()) {
					isLoadingFirstTime=true;
					retrieveMessages();
				}

			} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.trash))) {

				if (messageTrashList.isEmpty()) {
					isLoadingFirstTime=true;
					retrieveMessages();
				}

			}

			// The flags are cleared on this path as well, so each is consumed by at most one call.
			VoiceApplication.getInstance().setComeFromSMSSend(false);
			VoiceApplication.getInstance().setComeForVoicemailDetail(false);
		}

		updateUserName();

	}

	/**
	 * Binds the views and listeners, restores the selected tab from preferences and attaches the
	 * adapter to the All list. It must run before any other method here that touches the views,
	 * and it is where isFragmentAttached becomes true.
	 */
	private void initializeViews(View view) {
		isFragmentAttached = true;
		// Raw cast of the saved list, which may be null when nothing was saved.
		mUserList = (ArrayList) Utils.getSavedObjectArrayList("user_mailbox.bin", ListObject.class);

		userName = (TextView) view.findViewById(R.id.userName);
        btnUsers = (Button) view.findViewById(R.id.btn_left_side);
        btnUsers.setText(getString(R.string.users));
        btnUsers.setOnClickListener(this);
		spinnerUsers = (Spinner) view.findViewById(R.id.spinnerUsers);

		btnComposeMessage = (ImageButton) view.findViewById(R.id.btnComposeMessage);
		mSearchEntry = (ClearableEditText) view.findViewById(R.id.cet_messages_searchBox);
		mSearchEntry.getEditText().setOnEditorActionListener(this);
		mSearchEntry.getEditText().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter is handled on key release only, so one press starts one new search.
				// Returning true consumes the event.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
          			mSearchEntry.clearDropdown();
					startSearch(true);
					return true;
				}
				return false;
			}
		});

		mSearchEntry.setOnCancelListener(this);
		noSearchResults = (TextView) view.findViewById(R.id.tv_search_no_results);
		// Resets the static search flag, which is shared with any earlier instance of this
		// fragment.
		clearSearchBar();

		//Setting up users spinner if user is not only admin but also have assistant users
		if (VoiceApplication.isAdminUser() && mUserList != null && mUserList.size() > 1) {
			spinnerUsers.setVisibility(View.VISIBLE);
			btnUsers.setVisibility(View.GONE);
			userName.setVisibility(View.GONE);
			initUserListSpinner();
		} else {
			userName.setVisibility(View.VISIBLE);
			spinnerUsers.setVisibility(View.GONE);
            btnUsers.setVisibility(View.GONE);
			updateUserName();
		}

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Footer shown while a page loads. It is inflated once with no parent, then added and
		// removed as requests start and finish.
		mRlloadMoreView = (RelativeLayout) inflater.inflate(R.layout.list_footer_view, null);

		// init segmented view
		mTopSegmentedLinearLayoutMessages = (TopSegmentedLinearlayout) view.findViewById(R.id.relativeLayout_top_messages);
		mTopSegmentedLinearLayoutMessages.setContext(this);

		SharedPreferences sharedPreferences = VoiceApplication.getSharedPreference("userSettings", Context.MODE_PRIVATE);
		String selectedTab = sharedPreferences.getString("SELECTED_MESSAGE_TAB", null);

		AppLog.showLogD(TAG, "selectedTab :: " + selectedTab);

		// A saved tab restores the selection. The compose button is hidden on the Voicemail and
		// Trash tabs, and also when no tab was saved yet.
		if (selectedTab != null) {
			mTopSegmentedLinearLayoutMessages.initChilds(selectedTab);
			if (selectedTab.contains(getString(R.string.voicemail)) || selectedTab.contains(getString(R.string.trash))) {
				btnComposeMessage.setVisibility(View.GONE);
			} else {
				btnComposeMessage.setVisibility(View.VISIBLE);
			}
		} else {
			btnComposeMessage.setVisibility(View.GONE);
			mTopSegmentedLinearLayoutMessages.initChilds();
		}

		// init message listview
		listMessages = (RefreshableListView) view.findViewById(R.id.listMessages);
		listMessages.setTouchEnable(true);
		// The adapter starts on the All list whatever tab was restored. The tab's own list is
		// bound when that tab loads.
		messagesListAdapter = new MessagesListAdapter(this, 0, messageList);
		listMessages.setAdapter(messagesListAdapter);

		mMessagesOptions = (LinearLayout) view.findViewById(R.id.messagesDeleteSwitch);
		mBtnSelectAll = (Button) view.findViewById(R.id.btnSelectAll);
		mBtnCancel = (Button) view.findViewById(R.id.btnCancel);
		mBtnDelete = (Button) view.findViewById(R.id.btnDelete);

		mBtnSelectAll.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mBtnDelete.setOnClickListener(this);
		btnComposeMessage.setOnClickListener(this);

		listMessages.setOnScrollListener(this);

		listMessages.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView view) {
				// APICall goes here

				noSearchResults.setVisibility(View.GONE);

				// Pull-to-refresh reloads the first page, 1..20, of the selected tab and
				// re-enables its pagination. The reply carries the pull-to-refresh code, so it
				// replaces the tab list.
				if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {
		  			isRequiredLoadMoreForAll = true;
					iStart = 1;
					iEnd = 20;
					CommonWebApiCall.getMessageHeader(null, Messages.this, "", getMessageHeaderRequestAll(),
							0, iStart, iEnd, "INBOX", "4", WebServiceURLCode.GET_MESSAGE_HEADER_PULL_TO_REFRESH);
				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) {

					isRequiredLoadMoreForFax = true;
					iStart = 1;
					iEnd = 20;
					CommonWebApiCall.getMessageHeader(null, Messages.this, "", "F", 0,
							iStart, iEnd, "INBOX", "4", WebServiceURLCode.GET_MESSAGE_HEADER_PULL_TO_REFRESH);

				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) {

					iStartSMS = 1;
					iEndSMS = 20;
		  			isRequiredLoadMoreForText=true;
					iStartSMS = 1;
					iEndSMS = 20;
					CommonWebApiCall.getMessageHeader(null, Messages.this, "", "S", 0,
							iStartSMS, iEndSMS, "INBOX", "4", WebServiceURLCode.GET_MESSAGE_HEADER_PULL_TO_REFRESH);

				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.voicemail))) {

					iStartVoice = 1;
					iEndVoice = 20;
		  			isRequiredLoadMoreForVoicemailText=true;

					iStartVoice = 1;
					iEndVoice = 20;
					CommonWebApiCall.getMessageHeader(null, Messages.this, "", "V", 0,
							iStartVoice, iEndVoice, "INBOX", "4", WebServiceURLCode.GET_MESSAGE_HEADER_PULL_TO_REFRESH);

				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.trash))) {

					isRequiredLoadMoreForTrash = true;
					iStarTrash = 1;
					iEndTrash = 20;
					CommonWebApiCall.getMessageHeader(null, Messages.this, "", getMessageHeaderRequestAll(),
							0, iStarTrash, iEndTrash, "TRASH", "4", WebServiceURLCode.GET_MESSAGE_HEADER_PULL_TO_REFRESH);
				} else if (listMessages.isRefreshing()) {
					listMessages.completeRefreshing();
				}

				// Offline, no reply will arrive to close the header, so it is closed at once.
				if (!Utils.isNetworkAvailable(mCustomTabsActivity)) {
					if (listMessages.isRefreshing())
						listMessages.completeRefreshing();
				}
			}
		});

		listMessages.setOnStartRefresh(new RefreshableListView.OnRefreshStart() {
			@Override
			public void onRefreshStart(boolean started) {
				mRefreshState = started;
			}
		});

		listMessages.setOnItemClickListener(listViewOnItemClickListener);
	}

	/**
	 * this function will update the string for current userName
	 */
	private void updateUserName() {
		// With no user list there is nothing to look up, so the label is left unchanged.
		if (mUserList == null || mUserList.size() == 0) {
			return;
		}
		SharedPreferences loginUserInfoSettings = VoiceApplication.getSharedPreference("loginUserInfo",
				Context.MODE_PRIVATE);
		// The mailbox key chosen in the spinner wins. A value of 0 means none was chosen, so the
		// login user's key is used.
		int userKey = loginUserInfoSettings.getInt("UserMailBoxKey", 0);
		if (userKey == 0) {
			userKey = loginUserInfoSettings.getInt("userKey", 0);
		}

		// Every match sets the text, so with duplicate keys the last match is what shows.
		for (AuthenticateUserResponse.Users user : mUserList) {
			if (user.userKey == userKey) {
				userName.setText(user.firstName + " " + user.lastName);
			}
		}
	}

	/**
	 * Fills the spinner with "first last" names and preselects the logged-in user. For example, if
	 * that user is the third entry, defaultPosition is 2.
	 */
	private void initUserListSpinner() {

		AppLog.showLogD(TAG, "initUserListSpinner");
		ArrayList<String> userNameList = new ArrayList<String>();
		int defaultPosition = 0;
		int position = 0;
		for (AuthenticateUserResponse.Users user : mUserList) {

			userNameList.add(user.firstName + " " + user.lastName);

			if (user.userKey == VoiceApplication.getUserKey())
				defaultPosition = position;

			position++;
		}

		AppLog.showLogD(TAG, "initUserListSpinner userNameList = " + userNameList);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.user_account_spinner_item_1,
				userNameList);
		adapter.setDropDownViewResource(R.layout.user_account_spinner_item);
		spinnerUsers.setAdapter(adapter);
		spinnerUsers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				GoogleAnalyticsTrackingHelper.sendEvent(getActivity(),
						getActivity().getString(R.string.messages_screen_category),
						getActivity().getString(R.string.event_messages_switch_mailbox));
				// The reload goes to the fragment found under the tag "MessagesFragment", not to
				// this instance.
				FragmentManager fm = getFragmentManager();
				Messages message = (Messages) fm.findFragmentByTag("MessagesFragment");

				// The selected mailbox's key and its V2TActive and SMS flags are committed before
				// the reload, because updateUserName and deleteSelectedMessages read
				// UserMailBoxKey from these preferences.
				SharedPreferences.Editor editor = VoiceApplication.getSharedPreferenceEditor("loginUserInfo",
						Context.MODE_PRIVATE);
				editor.putInt("UserMailBoxKey", mUserList.get(position).userKey);
				editor.putBoolean("V2TActive", mUserList.get(position).v2TActive);
				editor.putBoolean("UserMailBoxSMSFlag", mUserList.get(position).smsActive);
				editor.commit();
				// Passing true empties all cached lists, so every tab reloads for the new mailbox.
				message.ApiCallingGetMessages(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		if (VoiceApplication.isAdminUser())
			spinnerUsers.setSelection(defaultPosition);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLog.showLogD(TAG, "onResume >>>");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the back-stack listener added in onCreateView and marks the fragment
		// detached, so replies that arrive later are not applied to the views.
		fragmentManager.removeOnBackStackChangedListener(this);
		isFragmentAttached = false;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e(TAG, "onDestroyView()...");
	}

	/**
	 * Adds a VoiceMails detail fragment for the row to the transaction and pushes it onto the back
	 * stack. The caller hides this fragment and commits. msgPosition is the tapped row's index in
	 * the list on screen.
	 */
	private void openVoiceMail(FragmentTransaction fragmentTransaction,
			GetMessageHeaderResponse.MailHeaders mailHeaderInfo, int position) {
		VoiceMails voiceMails = new VoiceMails();
		Bundle bundle = new Bundle();
		bundle.putString("message_id", mailHeaderInfo.getMessageID());
		bundle.putString("MESSAGE_FROM", mailHeaderInfo.getXPMICallbackNumber());
		bundle.putString("MESSAGE_DATE", mailHeaderInfo.getMessageDate());
		bundle.putString("MESSAGE_XPMIV2TTEXT", mailHeaderInfo.getmXpmi_V2TTEXT());
		bundle.putString("MESSAGE_FOLDER", mailHeaderInfo.getMailFolder());
		bundle.putInt("msgPosition", position);
		voiceMails.setArguments(bundle);
		voiceMails.setRetainInstance(false);
		fragmentTransaction.add(R.id.frame_messages_container, voiceMails, "voicemail")
				.addToBackStack("voicemail");
	}

	/**
	 * following mehtod will open voice mail detailfrom push notification
	 */
	public void openVoiceMailDetailFromNotification(Bundle bundle) {

		// Opens the voicemail detail for a bundle from a notification on top of this fragment, and
		// commits the transaction itself.
		VoiceMails voiceMails = new VoiceMails();
		if (mTopSegmentedLinearLayoutMessages != null) {
			mTopSegmentedLinearLayoutMessages.initChilds(getString(R.string.voicemail));
		}

		// This may run before onCreateView has stored the manager, in which case the listener is
		// registered here.
		if (fragmentManager == null) {
			fragmentManager = getFragmentManager();
			fragmentManager.addOnBackStackChangedListener(this);

		}
		bundle.putBoolean("voicemailListRequired", true);
		// The folder is taken from the first loaded voicemail. With none loaded, the selected
		// tab's name is sent as the folder.
		if (messageVoiceList != null && !messageVoiceList.isEmpty()) {
			bundle.putString("MESSAGE_FOLDER", this.messageVoiceList.get(0).getMailFolder());
		} else {
			bundle.putString("MESSAGE_FOLDER",
					this.mTopSegmentedLinearLayoutMessages.getSelectedTabIs());
		}
		// -1 is passed instead of a row index, because no list row is involved.
		bundle.putInt("msgPosition", -1);
		voiceMails.setArguments(bundle);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.frame_messages_container, voiceMails,
				"voicemail").addToBackStack(
				"voicemail");
		try {
			// commitAllowingStateLoss lets the commit go through even after the activity has saved
			// its state. Failures are logged, not thrown.
			fragmentTransaction.commitAllowingStateLoss();
		}catch (Exception ex) {
			ex.printStackTrace();
			AppLog.showLogE(TAG, "openVoiceMailDetailFromNotification() Exception=>" +ex);
		}
	}

	/**
	 * Same pattern as openVoiceMail for a fax, with size and subject added. The caller commits.
	 */
	private void openFaxMail(FragmentTransaction fragmentTransaction,
			GetMessageHeaderResponse.MailHeaders mailHeaderInfo, int position) {
		FAXMessages faxMessages = new FAXMessages();
		Bundle bundle = new Bundle();
		bundle.putString("message_id", mailHeaderInfo.getMessageID());
		bundle.putString("MESSAGE_FROM", mailHeaderInfo.getMessageFrom());
		bundle.putString("MESSAGE_DATE", mailHeaderInfo.getMessageDate());
		bundle.putInt("MESSAGE_SIZE", mailHeaderInfo.getMessageSize());
		bundle.putString("MESSAGE_FOLDER", mailHeaderInfo.getMailFolder());
		bundle.putString("MESSAGE_SUBJECT", mailHeaderInfo.getMessageSubject());
		bundle.putInt("msgPosition", position);
		faxMessages.setArguments(bundle);
		faxMessages.setRetainInstance(false);
		fragmentTransaction.add(R.id.frame_messages_container, faxMessages, "fax")
				.addToBackStack("fax");
	}

	/**
	 * Same pattern for a text thread. It is public but still leaves committing to the caller.
	 */
	public void openSMS(FragmentTransaction fragmentTransaction,
			GetMessageHeaderResponse.MailHeaders mailHeaderInfo, int position) {
		SmsReplyFragment smsReplyFragment = new SmsReplyFragment();
		Bundle bundle = new Bundle();
		bundle.putString("message_id", mailHeaderInfo.getMessageID());
		bundle.putString("MESSAGE_FOLDER", mailHeaderInfo.getMailFolder());
		bundle.putString("smsContactName", mailHeaderInfo.getMessageFrom());
		bundle.putInt("msgPosition", position);
		smsReplyFragment.setArguments(bundle);

		AppLog.showLogI(TAG, "SMS Send Thread Id = " + mailHeaderInfo.getMessageID() + " , Send Number = "
				+ mailHeaderInfo.getMessageFrom());
		fragmentTransaction.add(R.id.frame_messages_container, smsReplyFragment, "sms")
				.addToBackStack("sms");
	}

	@Override
	public void onPause() {
		super.onPause();
		AppLog.showLogD(TAG, "onPause()...");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {

		// Routes the header and bottom-panel buttons. Select-all, cancel and delete act through
		// the adapter and the selected tab's list.
		switch (v.getId()) {
			case R.id.btn_left_side:
				startUserScreen();
				break;
			case R.id.btnSelectAll:

				messagesListAdapter.selectAllItem();
				messagesListAdapter.notifyDataSetChanged();

				break;

			case R.id.btnCancel:
				enableMessagesOptions(false);
				messagesListAdapter.deSelectAllItem();
				messagesListAdapter.notifyDataSetChanged();
				break;

			case R.id.btnDelete:
				// The panel is hidden before the delete request is sent. A successful
				// DELETE_MESSAGE reply reloads the tab.
				enableMessagesOptions(false);
				GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity,
						getActivity().getString(R.string.messages_screen_category),
						getActivity().getString(R.string.event_messages_delete));
				deleteSelectedMessages();
				break;

			case R.id.btnComposeMessage:
				//If Current Tab is fax then we are launching compose fax.
				if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))
						|| VoiceApplication.isDavinci()) {

					if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) {

						GoogleAnalyticsTrackingHelper.sendEvent(getActivity(),
								getActivity().getString(R.string.event_category_fax),
								getActivity().getString(R.string.event_fax_compose_inbox));
					}

					startActivity(new Intent(getActivity(), FaxComposer.class));
				} else {
					// Otherwise SMS compose opens if SMS is enabled. If not, an upgrade dialog (id
					// 2) appears when the rate plan allows it, and a plain notice appears
					// otherwise.
					if (VoiceApplication.isSMSEnable()) {

						if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) {

							GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getString(R.string.text_screen_category),
									getString(R.string.event_text_compose_txt_inbox));

						}

						((BaseFragmentActivity) getActivity()).startSMSComposeScreen();
					} else if (VoiceApplication.isAllowRatePlanUpgrade()) {
						DialogHelper.showTwoButtonDialog(null, this, getString(R.string.sms_disable_upgrade_title),
								getString(R.string.sms_upgrade_msg), getString(R.string.cancel),
								getString(R.string.upgrade), 2);
					} else {
						DialogHelper.showOneButtonDialog(null, this, "", getString(R.string.sms_not_active_msg),
								getString(R.string.ok), 0);
					}
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Shows or hides the select, cancel and delete panel with a slide animation. Visibility is set
	 * right after the animation starts.
	 */
	private void enableMessagesOptions(boolean enable) {
		if (enable) {
			mMessagesOptions.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up));
			mMessagesOptions.setVisibility(View.VISIBLE);
		} else {
			mMessagesOptions.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down));
			mMessagesOptions.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds UsersFragment and hides this fragment in the same transaction, under the back-stack
	 * name MessagesFragment, so popping the stack shows the list again.
	 */
	private void startUserScreen() {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		UsersFragment usersFragment = new UsersFragment();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
				R.anim.slide_in_right, R.anim.slide_out_left);
		fragmentTransaction.add(R.id.frame_messages_container,
				usersFragment).addToBackStack("MessagesFragment").hide(this);
		fragmentTransaction.commit();
	}

	/**
	 * Sends the read-status update for one message. The reply reaches apiResponseProcessing with
	 * UPDATE_MESSAGE_STATUS, which no case there handles.
	 */
	public void updateMessageStatus(int userKey, String mailFolder, String messageID, boolean isVoiceMail) {
		UpdateMessageStatusRequest updateMessageStatusRequest = new UpdateMessageStatusRequest();
		updateMessageStatusRequest.setUserKey(Integer.toString(userKey));
		updateMessageStatusRequest.setFolderName(mailFolder);
		updateMessageStatusRequest.setMessageId(messageID);
		updateMessageStatusRequest.setMessageStatus(isVoiceMail);
		HttpWebApiCall.updateMessageStatus(VoiceApplication.getServerUrl(), updateMessageStatusRequest, this,
				getActivity(), WebServiceURLCode.UPDATE_MESSAGE_STATUS);
	}

	/**
	 * Asks the server for the message list type of the given user key, showing the
	 * dialog_msg_list_type text while waiting.
	 */
	public void getMessageListTypeServiceCall(String authUser) {

		GetMessageListTypeRequest getMessageListTypeRequest = new GetMessageListTypeRequest();
		getMessageListTypeRequest.setUserKey(authUser);
		HttpWebApiCall.getMessageListType(VoiceApplication.getServerUrl(),
				getActivity().getString(R.string.dialog_msg_list_type), getMessageListTypeRequest, this,
				getActivity(), WebServiceURLCode.GET_MESSAGE_LIST_TYPE);
	}

	/**
	 * Decides whether a reply still belongs to the tab that is now selected, so a reply for a tab
	 * the user has left is ignored. Type and folder come from the URL query string for header
	 * requests, or from the JSON body for searches.
	 */
	private boolean isRequestForCurrentTab(String requestUrl, String strRequest) {
		String messageType = null;
		String folderName = null;

		// An empty body means a plain request whose filters are query parameters.
		if (strRequest == null || "".equals(strRequest)) {
			messageType = Utils.extractQSValue(requestUrl, "mailmessagetypes");

			folderName = Utils.extractQSValue(requestUrl, "foldername");

		} else {
			Gson gson = new Gson();
			try {
				SearchMessagesRequest searchRequest = gson.fromJson(strRequest, SearchMessagesRequest.class);
				messageType = searchRequest.MailMessageTypes;

				folderName = searchRequest.FolderName;
			} catch (JsonSyntaxException exception) {
				StringHelper.showServerErrorReasonDialog(getActivity(), false);
			}

		}

		boolean result = true;

		try {
			// The values are URL-decoded, so an encoded "V%7CS%7CF" becomes "V|S|F" and can be
			// compared with getMessageHeaderRequestAll().
			messageType = URLDecoder.decode(messageType, "UTF-8");
			folderName = URLDecoder.decode(folderName, "UTF-8");

		} catch (UnsupportedEncodingException e) {

			// If either value is null, decode throws and the reply is accepted as current.
			return result;
		} catch (NullPointerException exception) {

			return result;
		}

		String selectedTabMessageName = mTopSegmentedLinearLayoutMessages.getSelectedTabIs();

		// The combined type is shared by All and Trash, so the folder tells them apart: INBOX
		// matches All and TRASH matches Trash. For example, a TRASH reply while All is selected
		// gives false and is dropped. Any other type, such as F, leaves the result true.
		if (messageType.equalsIgnoreCase(getMessageHeaderRequestAll())) {
			if (folderName.equalsIgnoreCase("INBOX")) {

				result = (selectedTabMessageName.equalsIgnoreCase(getString(R.string.all)));

			} else if (folderName.equalsIgnoreCase("TRASH")) {
				result = selectedTabMessageName.equalsIgnoreCase(getString(R.string.trash));
			}

		} else if (messageType.equalsIgnoreCase("V")) {

			result = (selectedTabMessageName.equalsIgnoreCase(getString(R.string.voicemail)));

		} else if (messageType.equalsIgnoreCase("S")) {

			result = selectedTabMessageName.equalsIgnoreCase(getString(R.string.text));

		}

		return result;
	}

	/**
	 * Single entry point for replies, where requestId decides how the body changes the selected
	 * tab's list. A null or empty reply, or one that arrives after onDestroy, goes to the final
	 * branch, which only restores paging and refresh state.
	 */
	@Override
	public void apiResponseProcessing(String requestUrl, String response, int requestId, String strRequest,boolean shouldCompleteRefreshing) {
		//We are checking request is for current tab or not other wise we will return.

		if(!isRequestForCurrentTab(requestUrl, strRequest)) {
			return;
		}

		// The progress dialog is hidden only for replies that pass the tab check.
		BackgroundAsyncTask.hideProgressDialog();
		if (response != null && isFragmentAttached && response.length() > 0) {
			Gson gson = new Gson();
			switch (requestId) {
			case WebServiceURLCode.DELETE_MESSAGE: // delete api request
				mMessagesOptions.setVisibility(View.GONE);
				try {
					DeleteMessageResponse messageResponse = gson.fromJson(response, DeleteMessageResponse.class);

					if (messageResponse != null) {
						// Return code "0" is success, and the selected tab's first page is
						// refetched so the deleted rows disappear. Any other code shows the
						// server's error text.
						if ("0".equalsIgnoreCase(messageResponse.getReturnCode())) {
							 isLoadingFirstTime=true;
							retrieveMessages();
							break;
						} else {
							DialogHelper.showOneButtonDialog(null, this, getString(R.string.error),
									messageResponse.getErrorDescription(), getString(R.string.ok),
									0);
							return;
						}
					}

				} catch (JsonSyntaxException e) {
					StringHelper.showServerErrorReasonDialog(getActivity(), false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Pull-to-refresh reply. Emails are stripped, and the returned page replaces the
			// selected tab's list with a new adapter over it.
			case WebServiceURLCode.GET_MESSAGE_HEADER_PULL_TO_REFRESH:
				mMessagesOptions.setVisibility(View.GONE);
				try {
					GetMessageHeaderResponse response1 = gson.fromJson(response, GetMessageHeaderResponse.class);

					if (response1 == null)
						return;

					if (response1.getReturnCode() == null)
						return;

					if (response1.getReturnCode().equalsIgnoreCase("0")) {
						ArrayList<GetMessageHeaderResponse.MailHeaders> headersList = response1.getMailHeaders();
						removeEmails(headersList);
						// An empty page still replaces the list, so the tab shows as empty, and
						// the load-more footer is removed.
						if (headersList.size() == 0) {
							if (listMessages.getFooterViewsCount() > 0) {
								listMessages.removeFooterView(mRlloadMoreView);
							}

							if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs()
									.equalsIgnoreCase(getString(R.string.all))) {
								messageList = headersList;
								messagesListAdapter = new MessagesListAdapter(this, 0, messageList);
								listMessages.setAdapter(messagesListAdapter);

							} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
									getString(R.string.fax))) {

								messageFaxList = headersList;
								messagesListAdapter = new MessagesListAdapter(this, 0, messageFaxList);
								listMessages.setAdapter(messagesListAdapter);

							} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
									getString(R.string.text))) {

								messageSMSList = headersList;
								messagesListAdapter = new MessagesListAdapter(this, 0, messageSMSList);
								listMessages.setAdapter(messagesListAdapter);
							}

							else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
									getString(R.string.voicemail))) {

								messageVoiceList = headersList;
								messagesListAdapter = new MessagesListAdapter(this, 0, messageVoiceList);
								listMessages.setAdapter(messagesListAdapter);

							}

							else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
									getString(R.string.trash))) {

								messageTrashList = headersList;
								messagesListAdapter = new MessagesListAdapter(this, 0, messageTrashList);
								listMessages.setAdapter(messagesListAdapter);
							}

							// On a first load the header is closed only if it is actually
							// refreshing. After that it is always closed.
							if (!isLoadingFirstTime || listMessages.isRefreshing()) {
								 listMessages.completeRefreshing();
							}
							isLoadingFirstTime=false;
							break;

						}
						if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs()
								.equalsIgnoreCase(getString(R.string.all))) {
							// Clearing before reassignment empties the old list object, which the
							// previous adapter still wraps.
							messageList.clear();
							messageList = headersList;
							messagesListAdapter = new MessagesListAdapter(this, 0, messageList);
							listMessages.setAdapter(messagesListAdapter);

						} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
								getString(R.string.fax))) {

							messageFaxList.clear();
							messageFaxList = headersList;
							messagesListAdapter = new MessagesListAdapter(this, 0, messageFaxList);
							listMessages.setAdapter(messagesListAdapter);

						} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
								getString(R.string.text))) {

							messageSMSList.clear();
							messageSMSList = headersList;
							messagesListAdapter = new MessagesListAdapter(this, 0, messageSMSList);
							listMessages.setAdapter(messagesListAdapter);
						} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
								getString(R.string.voicemail))) {

							messageVoiceList.clear();
							messageVoiceList = headersList;
							messagesListAdapter = new MessagesListAdapter(this, 0, messageVoiceList);
							listMessages.setAdapter(messagesListAdapter);

						} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
								getString(R.string.trash))) {

							messageTrashList.clear();
							messageTrashList = headersList;
							messagesListAdapter = new MessagesListAdapter(this, 0, messageTrashList);
							listMessages.setAdapter(messagesListAdapter);

						}

						if (!isLoadingFirstTime || listMessages.isRefreshing()) {
							 listMessages.completeRefreshing();
						}
						isLoadingFirstTime=false;

					} else {
						// A non-zero return code shows the server's text. The header is left as it
						// is on a first load and closed otherwise.
						DialogHelper.showOneButtonDialog(null, this, getString(R.string.error),
								response1.getErrorDescription(), getString(R.string.ok),
								0);

						if (isLoadingFirstTime) {
							isLoadingFirstTime=false;
							break;
						}
						else{
							listMessages.completeRefreshing();
						}
						return;
					}

				} catch (JsonSyntaxException e) {
					StringHelper.showServerErrorReasonDialog(getActivity(), false);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			// Tab-load reply. The page's non-email headers are copied into the selected tab's list
			// and a new adapter is bound.
			case WebServiceURLCode.GET_MESSAGE_HEADER:
				try {

					mMessagesOptions.setVisibility(View.GONE);
					GetMessageHeaderResponse response1 = gson.fromJson(response, GetMessageHeaderResponse.class);

					if (response1 == null)
						return;

					if (response1.getReturnCode() == null)
						return;

					if (response1.getReturnCode().equalsIgnoreCase("0")) {
						ArrayList<GetMessageHeaderResponse.MailHeaders> listHeader = response1.getMailHeaders();

						if (listHeader != null) {

							if (listHeader.size() == 0) {

								if (listMessages.getFooterViewsCount() > 0) {
									listMessages.removeFooterView(mRlloadMoreView);
								}

								// An empty page binds an adapter over the reply's own empty list,
								// and the tab's cached list is left unchanged.
								messagesListAdapter = new MessagesListAdapter(this, 0, listHeader);
								listMessages.setAdapter(messagesListAdapter);
								if (requestId == WebServiceURLCode.GET_MESSAGE_HEADER) {
									mIsLoadingMore = false;
								}

							} else {

								// Each tab list is cleared and refilled, skipping headers for
								// which isEmail() is true, the same filter removeEmails applies.
								mIsLoadingMore = false;

								if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
										getString(R.string.all))) {
									 messageList.clear();
									for (int i = 0; i < listHeader.size(); i++) {
										if(!listHeader.get(i).isEmail()){
											messageList.add(listHeader.get(i));
										}
									}

									messagesListAdapter = new MessagesListAdapter(this, 0, messageList);
									listMessages.setAdapter(messagesListAdapter);

								} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
										getString(R.string.fax))) {

									messageFaxList.clear();
									for (int i = 0; i < listHeader.size(); i++) {
										if(!listHeader.get(i).isEmail()){
											messageFaxList.add(listHeader.get(i));
										}
									}

									messagesListAdapter = new MessagesListAdapter(this, 0, messageFaxList);
									listMessages.setAdapter(messagesListAdapter);

								} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
										getString(R.string.text))) {

									messageSMSList.clear();
									for (int i = 0; i < listHeader.size(); i++) {
										if(!listHeader.get(i).isEmail()){
											messageSMSList.add(listHeader.get(i));
										}
									}

									messagesListAdapter = new MessagesListAdapter(this, 0, messageSMSList);
									listMessages.setAdapter(messagesListAdapter);
								} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
										getString(R.string.voicemail))) {

									messageVoiceList.clear();
									for (int i = 0; i < listHeader.size(); i++) {
										if(!listHeader.get(i).isEmail()){
											messageVoiceList.add(listHeader.get(i));
										}
									}

									messagesListAdapter = new MessagesListAdapter(this, 0, messageVoiceList);
									listMessages.setAdapter(messagesListAdapter);

								} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
										getString(R.string.trash))) {

									messageTrashList.clear();
									for (int i = 0; i < listHeader.size(); i++) {
										if(!listHeader.get(i).isEmail()){
											messageTrashList.add(listHeader.get(i));
										}
									}

									messagesListAdapter = new MessagesListAdapter(this, 0, messageTrashList);
									listMessages.setAdapter(messagesListAdapter);
								}
								if (listMessages.getFooterViewsCount() > 0) {
									listMessages.removeFooterView(mRlloadMoreView);
								}

							}
						}
						// Same refresh-closing rule as the pull-to-refresh reply.
						if (!isLoadingFirstTime || listMessages.isRefreshing()) {
							 listMessages.completeRefreshing();
						}
						isLoadingFirstTime=false;
					} else {
						DialogHelper.showOneButtonDialog(null, this, getString(R.string.error),
								response1.getErrorDescription(), getString(R.string.ok),
								0);
					}

				} catch (JsonSyntaxException e) {
					StringHelper.showServerErrorReasonDialog(getActivity(), false);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case WebServiceURLCode.SEARCH_MESSAGES: //first search, replace list

				// Reply to a new search. Its non-email headers are appended after the local
				// matches already in messageSearchResultsList.
				mMessagesOptions.setVisibility(View.GONE);

				SearchMessagesResponse searchResponse;

				if(response == null) {
					return;
				}

				try{
					searchResponse = gson.fromJson(response,
							SearchMessagesResponse.class);

				}catch(JsonSyntaxException e){
					// An unparseable body reports the search as unavailable and leaves the list as
					// it is.
					DialogHelper.showOneButtonDialog(null, this, "",
							getString(R.string.search_api_unavailable), getString(R.string.ok),
							0);
					return;
				}

				if (listMessages.getFooterViewsCount() > 0) {
					listMessages.removeFooterView(mRlloadMoreView);
				}

				if (searchResponse.getReturnCode() == null)
					return;

				if (isRequestForCurrentTab(requestUrl, strRequest)
						&& searchResponse.getReturnCode().equalsIgnoreCase("0")) {
					ArrayList<GetMessageHeaderResponse.MailHeaders> searchResultsList = searchResponse.getMailHeaders();
					removeEmails(searchResultsList);

					// The no-results text appears only when both the server page and the local
					// matches are empty. For example, 3 local matches and 0 remote results still
					// shows the 3 rows.
					if (searchResultsList.size() == 0 && messageSearchResultsList.size() == 0) {

						noSearchResults.setText(String.format(getString(R.string.search_no_results),
								mSearchEntry.getString()));

						noSearchResults.setVisibility(View.VISIBLE);
						messageSearchResultsList.addAll(searchResultsList);
						messagesListAdapter = new MessagesListAdapter(this, 0, messageSearchResultsList);
						messagesListAdapter.setHasSearchResults(true);
						listMessages.setAdapter(messagesListAdapter);
					} else {
						noSearchResults.setVisibility(View.GONE);

						messageSearchResultsList.addAll(searchResultsList);

						messagesListAdapter = new MessagesListAdapter(this, 0, messageSearchResultsList);
						messagesListAdapter.setHasSearchResults(true);
						listMessages.setAdapter(messagesListAdapter);
					}

				} else {
					DialogHelper.showOneButtonDialog(null, this, getString(R.string.error),
							searchResponse.getErrorDescription(), getString(R.string.ok),
							0);

					// On failure the refresh header is closed, unless this was a first load.
					if (isLoadingFirstTime) {
						isLoadingFirstTime=false;
					} else{
						listMessages.completeRefreshing();
					}
				}

				break;

			// Next page of a tab or of a search. The two codes share this handling and differ only
			// in which list receives the rows.
			case WebServiceURLCode.GET_MESSAGE_HEADER_LOAD_MORE: // load more
			case WebServiceURLCode.SEARCH_LOAD_MORE: // subsequent searches, add to list

				mMessagesOptions.setVisibility(View.GONE);

				GetMessageHeaderResponse response1;

				try{
					response1 = gson.fromJson(response,
							GetMessageHeaderResponse.class);

				}catch(JsonSyntaxException e){
					DialogHelper.showOneButtonDialog(null, this, "",
							getString(R.string.search_api_unavailable), getString(R.string.ok),
							0);
					return;
				}

				if (response1 == null)
					return;

				if (response1.getReturnCode() == null)
					return;

				if (response1.getReturnCode().equalsIgnoreCase("0")) {
					ArrayList<GetMessageHeaderResponse.MailHeaders> searchResultsList = response1.getMailHeaders();

					if (searchResultsList != null) {

						AppLog.showLogD(TAG, "Response List Size :: " + searchResultsList.size());

						// An empty page ends paging for the selected tab by switching its
						// isRequiredLoadMore flag off. onScroll then sends no more requests for
						// that tab until a pull-to-refresh.
						if (searchResultsList.size() == 0) {

							if (listMessages.getFooterViewsCount() > 0) {
								listMessages.removeFooterView(mRlloadMoreView);
							}

							if (requestId == WebServiceURLCode.GET_MESSAGE_HEADER_LOAD_MORE || requestId == WebServiceURLCode.SEARCH_LOAD_MORE) {
								mIsLoadingMore = false;
							}

							// The delete panel was hidden when this reply arrived, so it is shown
							// again if any row is selected.
							if (messagesListAdapter.getSelectedMessages() > 0 && mMessagesOptions.getVisibility() == View.GONE) {
								mMessagesOptions.setVisibility(View.VISIBLE);
							}

							if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {
								isRequiredLoadMoreForAll=false;
							} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) {
								isRequiredLoadMoreForFax=false;
							} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) {
								isRequiredLoadMoreForText=false;
							} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.voicemail))) {
								isRequiredLoadMoreForVoicemailText=false;
							} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.trash))) {
								isRequiredLoadMoreForTrash=false;
							}
						} else {

							mIsLoadingMore = false;
							// While the adapter shows search results, the page is appended to the
							// search list. notifyDataSetChanged is enough because the adapter
							// wraps that same list.
							if (messagesListAdapter.hasSearchResults()) {
								for (int i = 0; i < searchResultsList.size(); i++) {
									if (!searchResultsList.get(i).isEmail()) {
										messageSearchResultsList.add(searchResultsList.get(i));
									}
								}
								messagesListAdapter.notifyDataSetChanged();

								if (messagesListAdapter.getSelectedMessages() > 0 && mMessagesOptions.getVisibility() == View.GONE) {
									mMessagesOptions.setVisibility(View.VISIBLE);
								}
							} else {
								// we need to add items into this list to enabling
								// pagination.
								if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
										getString(R.string.all))) {

									// The page is appended to the tab list the current adapter
									// already wraps, so the new rows show without a new adapter.
									for (int i = 0; i < searchResultsList.size(); i++) {
										if (!searchResultsList.get(i).isEmail()) {
											messageList.add(searchResultsList.get(i));
										}
									}
									messagesListAdapter.notifyDataSetChanged();

									if (messagesListAdapter.getSelectedMessages() > 0 && mMessagesOptions.getVisibility() == View.GONE) {
										mMessagesOptions.setVisibility(View.VISIBLE);
									}

								} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
										getString(R.string.fax))) {

									for (int i = 0; i < searchResultsList.size(); i++) {
										if (!searchResultsList.get(i).isEmail()) {
											messageFaxList.add(searchResultsList.get(i));
										}
									}

									messagesListAdapter.notifyDataSetChanged();

									if (messagesListAdapter.getSelectedMessages() > 0 && mMessagesOptions.getVisibility() == View.GONE) {
										mMessagesOptions.setVisibility(View.VISIBLE);
									}

								} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
										getString(R.string.text))) {

									for (int i = 0; i < searchResultsList.size(); i++) {
										if (!searchResultsList.get(i).isEmail()) {
											messageSMSList.add(searchResultsList.get(i));
										}
									}

									messagesListAdapter.notifyDataSetChanged();

									if (messagesListAdapter.getSelectedMessages() > 0 && mMessagesOptions.getVisibility() == View.GONE) {
										mMessagesOptions.setVisibility(View.VISIBLE);
									}
								} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
										getString(R.string.voicemail))) {

									for (int i = 0; i < searchResultsList.size(); i++) {
										if (!searchResultsList.get(i).isEmail()) {
											messageVoiceList.add(searchResultsList.get(i));
										}
									}

									messagesListAdapter.notifyDataSetChanged();

									if (messagesListAdapter.getSelectedMessages() > 0 && mMessagesOptions.getVisibility() == View.GONE) {
										mMessagesOptions.setVisibility(View.VISIBLE);
									}

								} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
										getString(R.string.trash))) {

									for (int i = 0; i < searchResultsList.size(); i++) {
										if (!searchResultsList.get(i).isEmail()) {
											messageTrashList.add(searchResultsList.get(i));
										}
									}

									messagesListAdapter.notifyDataSetChanged();

									if (messagesListAdapter.getSelectedMessages() > 0 && mMessagesOptions.getVisibility() == View.GONE) {
										mMessagesOptions.setVisibility(View.VISIBLE);
									}

								}
							}
							// The footer is removed once the page has been merged.
							if (listMessages.getFooterViewsCount() > 0) {
								listMessages.removeFooterView(mRlloadMoreView);
							}
						}
					}

				} else {
					DialogHelper.showOneButtonDialog(null, this, getString(R.string.error),
							response1.getErrorDescription(), getString(R.string.ok),
							0);
				}

				break;

			}
		} else {

			// A failed or empty load-more clears the in-flight flag and turns the tab's pagination
			// switch back on, so the next scroll can retry.
			if (requestId == WebServiceURLCode.GET_MESSAGE_HEADER_LOAD_MORE) {
				mIsLoadingMore = false;

				if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
						getString(R.string.all))) {
					isRequiredLoadMoreForAll= true;
				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
						getString(R.string.fax))) {
					isRequiredLoadMoreForFax=true;
				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
						getString(R.string.text))) {
					isRequiredLoadMoreForText=true;
				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
						getString(R.string.voicemail))) {
					isRequiredLoadMoreForVoicemailText=true;
				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
						getString(R.string.trash))) {
					isRequiredLoadMoreForTrash=true;
				}
			}
			// Refresh state is settled for every reply that reaches this branch, whichever request
			// it answered.
			if (!isLoadingFirstTime || listMessages.isRefreshing()) {
				listMessages.completeRefreshing();
			}
			isLoadingFirstTime=false;

			// The error dialog appears only for a null reply when the caller asked for refreshing
			// to be completed.
			if (response == null && shouldCompleteRefreshing)
				StringHelper.showServerErrorReasonDialog(getActivity(), true);
		}
	}

	@Override
	public void topSegmentButtonClicked(View segmentView) {

		// Handles a tab press. It stores the tab's tag as the saved tab, then either reruns the
		// active search in the new tab or shows the tab's cached list, fetching it when empty.
		AppLog.showLogE(TAG, "topSegmentButtonClicked...");
		noSearchResults.setVisibility(View.GONE);
		// A refresh still running for the previous tab is closed first.
		if (listMessages != null && listMessages.isRefreshing()) {
			listMessages.completeRefreshing();
		}

		VoiceApplication.getSharedPreferenceEditor("userSettings", Context.MODE_PRIVATE).putString("SELECTED_MESSAGE_TAB", (String) segmentView.getTag()).commit();

		switch (segmentView.getId()) {
		case R.id.rbt_msg_scr_all:

            AppLog.showLogD(TAG, "all ...");
		btnComposeMessage.setVisibility(View.VISIBLE);
		listMessages.setTouchEnable(true);

		// A search that is active or showing results is rerun as a new search in this tab instead
		// of loading the tab list.
		if (isSearching() || messagesListAdapter.hasSearchResults()) {
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity,
					getActivity().getString(R.string.messages_screen_category),
					getActivity().getString(R.string.event_messages_all_filter));
			startSearch(true);//search in all tab
		} else {
			loadAllTab();
		}
		// The in-flight flag and footer are reset, since any pending page was requested for the
		// previous tab.
		mIsLoadingMore = false;

		if (listMessages.getFooterViewsCount() != 0) {
			listMessages.removeFooterView(mRlloadMoreView);
		}

			break;

		case R.id.rbt_msg_scr_fax:

			AppLog.showLogD(TAG, "fax ...");

			btnComposeMessage.setVisibility(View.VISIBLE);

			listMessages.setTouchEnable(true);

			if (isSearching() || messagesListAdapter.hasSearchResults()) {
				GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity,
						getActivity().getString(R.string.event_category_fax),
						getString(R.string.event_fax_filter));
				startSearch(true);
			} else {
				loadFaxTab();
			}

		mIsLoadingMore = false;

		if (listMessages.getFooterViewsCount() != 0) {
			listMessages.removeFooterView(mRlloadMoreView);
		}

			break;

		case R.id.rbt_msg_scr_sms:
			btnComposeMessage.setVisibility(View.VISIBLE);

			if (isSearching() || messagesListAdapter.hasSearchResults()) {
				GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity,
						getActivity().getString(R.string.messages_screen_category),
						getActivity().getString(R.string.event_messages_text_filter));
				startSearch(true);
			} else {
				loadSMSTab();
			}

		mIsLoadingMore = false;

		if (listMessages.getFooterViewsCount() != 0) {
			listMessages.removeFooterView(mRlloadMoreView);
		}

			break;

		case R.id.rbt_msg_scr_voicemail:
			// Compose is hidden on Voicemail and Trash, the same rule used when the tab is
			// restored.
			btnComposeMessage.setVisibility(View.GONE);

			listMessages.setTouchEnable(true);

			if (isSearching() || messagesListAdapter.hasSearchResults()) {
				GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity,
						getActivity().getString(R.string.messages_screen_category),
						getActivity().getString(R.string.event_messages_voicemail_filter));
				startSearch(true);
			} else {
				loadVoiceMailTab();
			}

		mIsLoadingMore = false;

		if (listMessages.getFooterViewsCount() != 0) {
			listMessages.removeFooterView(mRlloadMoreView);
		}

			break;

		case R.id.rbt_msg_scr_trash:

			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity,
					getActivity().getString(R.string.messages_screen_category),
					getActivity().getString(R.string.event_messages_trash_filter));

			btnComposeMessage.setVisibility(View.GONE);

			listMessages.setTouchEnable(true);

			if (isSearching() || messagesListAdapter.hasSearchResults()) {
				startSearch(true);
			} else {
				loadTrashTab();
			}

			mIsLoadingMore = false;

			if (listMessages.getFooterViewsCount() != 0) {
				listMessages.removeFooterView(mRlloadMoreView);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Removes headers flagged as email, in place. Walking from the end keeps the indexes not yet
	 * visited valid after each removal; for [sms, email, email] it removes index 2, then index 1.
	 */
	private static void removeEmails(ArrayList<GetMessageHeaderResponse.MailHeaders> headers) {
		for (int i = headers.size() - 1; i >= 0; i--) {
			if (headers.get(i).isEmail()) {
				headers.remove(i);
			}
		}
	}

	/**
	 * Shows the Text tab. An empty list triggers a first-page request (1..20) whose reply fills
	 * it. A filled list is rebound at once and the delete panel is matched to its selection.
	 */
	private void loadSMSTab() {

		GoogleAnalyticsTrackingHelper.sendEvent(getActivity(),
				getActivity().getString(R.string.messages_screen_category),
				getActivity().getString(R.string.event_messages_text_filter));

		// If list is empty then call Api.
		if (messageSMSList.isEmpty()) {
			isLoadingFirstTime=true;

			iStartSMS = 1;
			iEndSMS = 20;
			CommonWebApiCall.getMessageHeader(null, Messages.this, getString(R.string.dialogMsgAuthUser), "S",
					0, iStartSMS, iEndSMS, "INBOX", "4",
					WebServiceURLCode.GET_MESSAGE_HEADER);
			// Offline, no reply will come, so the empty list is bound now in place of the previous
			// tab's rows.
			if (!Utils.isNetworkAvailable(mCustomTabsActivity)) {
				messagesListAdapter = new MessagesListAdapter(this, 0, messageSMSList);
				listMessages.setAdapter(messagesListAdapter);
			}

		} else {
			// Otherwise Update UI and hide popup, if user has not selected any
			// message.
			messagesListAdapter = new MessagesListAdapter(this, 0, messageSMSList);
			listMessages.setAdapter(messagesListAdapter);
			// Recomputes whether any row of the tab is selected, then shows or hides the delete
			// panel.
			new ShowHideBackUpPopupTask().execute();

		}
	}

	/**
	 * Same pattern as loadSMSTab for voicemail, without an analytics event.
	 */
	private void loadVoiceMailTab() {
		// If list is empty then call Api.
		if (messageVoiceList.isEmpty()) {
			isLoadingFirstTime=true;
			iStartVoice = 1;
			iEndVoice = 20;
			CommonWebApiCall.getMessageHeader(null, Messages.this, getString(R.string.dialogMsgAuthUser), "V",
					0, iStartVoice, iEndVoice, "INBOX", "4",
					WebServiceURLCode.GET_MESSAGE_HEADER);

			if (!Utils.isNetworkAvailable(mCustomTabsActivity)) {
				messagesListAdapter = new MessagesListAdapter(this, 0, messageVoiceList);
				listMessages.setAdapter(messagesListAdapter);
			}

		} else {
			// Otherwise Update UI and hide popup, if user has not selected any
			// message.
			messagesListAdapter = new MessagesListAdapter(this, 0, messageVoiceList);
			listMessages.setAdapter(messagesListAdapter);
			new ShowHideBackUpPopupTask().execute();

		}
	}

	/**
	 * Same pattern for Trash, using the combined type in the TRASH folder.
	 */
	private void loadTrashTab() {

		GoogleAnalyticsTrackingHelper.sendEvent(getActivity(),
				getString(R.string.trash_screen_category),
				getString(R.string.event_trash_item_selected));

		// If list is empty then call Api.
		if (messageTrashList.isEmpty()) {
			isLoadingFirstTime=true;

			iStarTrash = 1;
			iEndTrash = 20;
			CommonWebApiCall.getMessageHeader(null, Messages.this, getString(R.string.dialogMsgAuthUser),
					getMessageHeaderRequestAll(), 0, iStarTrash, iEndTrash,
					"TRASH", "4",
					WebServiceURLCode.GET_MESSAGE_HEADER);

			if (!Utils.isNetworkAvailable(mCustomTabsActivity)) {
				messagesListAdapter = new MessagesListAdapter(this, 0, messageTrashList);
				listMessages.setAdapter(messagesListAdapter);
			}

		} else {
			// Otherwise Update UI and hide popup, if user has not selected any
			// message.
			messagesListAdapter = new MessagesListAdapter(this, 0, messageTrashList);
			listMessages.setAdapter(messagesListAdapter);
			new ShowHideBackUpPopupTask().execute();
		}
	}

	/**
	 * Same pattern for All, using the combined type in INBOX.
	 */
	private void loadAllTab() {

		if (messageList.isEmpty()) {
			isLoadingFirstTime=true;
			iStart = 1;
			iEnd = 20;
			String str = getMessageHeaderRequestAll();
			CommonWebApiCall.getMessageHeader(null, Messages.this, getString(R.string.dialogMsgAuthUser), str,
					0, iStart, iEnd, "INBOX", "4",
					WebServiceURLCode.GET_MESSAGE_HEADER);
			if (!Utils.isNetworkAvailable(mCustomTabsActivity)) {
				messagesListAdapter = new MessagesListAdapter(this, 0, messageList);
				listMessages.setAdapter(messagesListAdapter);
			}
		} else {
			messagesListAdapter = new MessagesListAdapter(this, 0, messageList);
			listMessages.setAdapter(messagesListAdapter);
			new ShowHideBackUpPopupTask().execute();
		}
	}

	/**
	 * Same pattern for Fax, which shares iStart and iEnd with the All tab.
	 */
	private void loadFaxTab() {

		GoogleAnalyticsTrackingHelper.sendEvent(getActivity(),
				getString(R.string.event_category_fax),
				getString(R.string.event_fax_item_selected));
		// If list is empty then call Api.
		if (messageFaxList.isEmpty()) {
			isLoadingFirstTime=true;

			iStart = 1;
			iEnd = 20;
			CommonWebApiCall.getMessageHeader(null, Messages.this, getString(R.string.dialogMsgAuthUser),
					"F", 0, iStart, iEnd, "INBOX",
					"4", WebServiceURLCode.GET_MESSAGE_HEADER);
			if (!Utils.isNetworkAvailable(mCustomTabsActivity)) {
				messagesListAdapter = new MessagesListAdapter(this, 0, messageFaxList);
				listMessages.setAdapter(messagesListAdapter);
			}

		} else {
			// Otherwise Update UI and hide popup, if user has not selected any
			// message.
			messagesListAdapter = new MessagesListAdapter(this, 0, messageFaxList);
			listMessages.setAdapter(messagesListAdapter);
			new ShowHideBackUpPopupTask().execute();
		}
	}

	/**
	 * Refetches the first page of the selected tab with the pull-to-refresh code, so the reply
	 * replaces the whole tab list rather than merging into it. Pending new-message notifications
	 * are cleared first.
	 */
	public void retrieveMessages() {

		C2DMessaging.clearPendingNewMessageNotifications(VoiceApplication.getInstance());

		if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.trash))) {
			String mailMessageTypes = getMessageHeaderRequestAll();
			iStarTrash = 1;
			iEndTrash = 20;
			CommonWebApiCall.getMessageHeader(null, Messages.this, getString(R.string.dialogMsgAuthUser),
					mailMessageTypes, 0, iStarTrash, iEndTrash,
					"TRASH", "4",
					WebServiceURLCode.GET_MESSAGE_HEADER_PULL_TO_REFRESH);
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.all))) {
			String mailMessageTypes = getMessageHeaderRequestAll();
			iStart = 1;
			iEnd = 20;
			CommonWebApiCall.getMessageHeader(null, Messages.this, getString(R.string.dialogMsgAuthUser),
					mailMessageTypes, 0, iStart, iEnd, "INBOX",
					"4", WebServiceURLCode.GET_MESSAGE_HEADER_PULL_TO_REFRESH);
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.fax))) {
			iStart = 1;
			iEnd = 20;
			CommonWebApiCall.getMessageHeader(null, Messages.this, getString(R.string.dialogMsgAuthUser),
					"F", 0, iStart, iEnd, "INBOX",
					"4", WebServiceURLCode.GET_MESSAGE_HEADER_PULL_TO_REFRESH);
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.text))) {

			iStartSMS = 1;
			iEndSMS = 20;
			CommonWebApiCall.getMessageHeader(null, Messages.this, getString(R.string.dialogMsgAuthUser),
					"S", 0, iStartSMS, iEndSMS, "INBOX",
					"4", WebServiceURLCode.GET_MESSAGE_HEADER_PULL_TO_REFRESH);

		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.voicemail))) {
			iStartVoice = 1;
			iEndVoice = 20;
			CommonWebApiCall.getMessageHeader(null, Messages.this, getString(R.string.dialogMsgAuthUser),
					"V", 0, iStartVoice, iEndVoice, "INBOX",
					"4", WebServiceURLCode.GET_MESSAGE_HEADER_PULL_TO_REFRESH);
		}
	}

	/**
	 * Builds one delete request from the selected rows of the selected tab and sends it. In Trash
	 * each row's folder is forced to TRASH and isDelete is true. In the other tabs rows keep their
	 * own folder and isDelete is false. With no row selected, the list is sent empty.
	 */
	private void deleteSelectedMessages() {

		DeleteMessageRequest request = new DeleteMessageRequest();
		ArrayList<DeleteMessageRequest.MailHeaderDelete> list = new ArrayList<DeleteMessageRequest.MailHeaderDelete>();

		if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.trash))) {
			for (int i = 0; i < messageTrashList.size(); i++) {
				GetMessageHeaderResponse.MailHeaders mailHeaders = messageTrashList.get(i);
				if (mailHeaders.isSelected()) {

					DeleteMessageRequest.MailHeaderDelete mailHeaderDelete = request.new MailHeaderDelete();
					mailHeaderDelete.setmMessageID(mailHeaders.getMessageID());
					mailHeaderDelete.setmMailFolder("TRASH");

					// The SMS flag is "true" for texts and "false" for voicemail and fax. A header
					// of none of these types gets no flag.
					if (mailHeaders.isSMS()) {
						mailHeaderDelete.setSMS("true");
					} else if (mailHeaders.isVoiceMail() || mailHeaders.isFaxMail()) {
						mailHeaderDelete.setSMS("false");
					}
					list.add(mailHeaderDelete);
				}
			}

			request.setIsDelete(true);
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.text))) {
			for (int i = 0; i < messageSMSList.size(); i++) {
				GetMessageHeaderResponse.MailHeaders mailHeaders = messageSMSList.get(i);
				if (mailHeaders.isSelected()) {
					DeleteMessageRequest.MailHeaderDelete mailHeaderDelete = request.new MailHeaderDelete();
					mailHeaderDelete.setmMessageID(mailHeaders.getMessageID());
					mailHeaderDelete.setmMailFolder(mailHeaders.getMailFolder());
					if (mailHeaders.isSMS()) {
						mailHeaderDelete.setSMS("true");
					} else if (mailHeaders.isVoiceMail() || mailHeaders.isFaxMail()) {
						mailHeaderDelete.setSMS("false");
					}
					list.add(mailHeaderDelete);
				}
			}

			request.setIsDelete(false);
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.voicemail))) {
			for (int i = 0; i < messageVoiceList.size(); i++) {
				GetMessageHeaderResponse.MailHeaders mailHeaders = messageVoiceList.get(i);
				if (mailHeaders.isSelected()) {
					DeleteMessageRequest.MailHeaderDelete mailHeaderDelete = request.new MailHeaderDelete();
					mailHeaderDelete.setmMessageID(mailHeaders.getMessageID());
					mailHeaderDelete.setmMailFolder(mailHeaders.getMailFolder());
					if (mailHeaders.isSMS()) {
						mailHeaderDelete.setSMS("true");
					} else if (mailHeaders.isVoiceMail() || mailHeaders.isFaxMail()) {
						mailHeaderDelete.setSMS("false");
					}
					list.add(mailHeaderDelete);
				}
			}
			request.setIsDelete(false);
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.all))) {
			for (int i = 0; i < messageList.size(); i++) {
				GetMessageHeaderResponse.MailHeaders mailHeaders = messageList.get(i);
				if (mailHeaders.isSelected()) {
					DeleteMessageRequest.MailHeaderDelete mailHeaderDelete = request.new MailHeaderDelete();
					mailHeaderDelete.setmMessageID(mailHeaders.getMessageID());
					mailHeaderDelete.setmMailFolder(mailHeaders.getMailFolder());
					if (mailHeaders.isSMS()) {
						mailHeaderDelete.setSMS("true");
					} else if (mailHeaders.isVoiceMail() || mailHeaders.isFaxMail()) {
						mailHeaderDelete.setSMS("false");
					}
					list.add(mailHeaderDelete);
				}
			}
			request.setIsDelete(false);
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.fax))) {
			for (int i = 0; i < messageFaxList.size(); i++) {
				GetMessageHeaderResponse.MailHeaders mailHeaders = messageFaxList.get(i);
				if (mailHeaders.isSelected()) {
					DeleteMessageRequest.MailHeaderDelete mailHeaderDelete = request.new MailHeaderDelete();
					mailHeaderDelete.setmMessageID(mailHeaders.getMessageID());
					mailHeaderDelete.setmMailFolder(mailHeaders.getMailFolder());

					if (mailHeaders.isSMS()) {
						mailHeaderDelete.setSMS("true");
					} else if (mailHeaders.isVoiceMail() || mailHeaders.isFaxMail()) {
						mailHeaderDelete.setSMS("false");
					}
					list.add(mailHeaderDelete);
				}
			}
			request.setIsDelete(false);
		}

		request.setmMailHeaderDeleteList(list);
		SharedPreferences loginUserInfoSettings = VoiceApplication.getSharedPreference("loginUserInfo",
				Context.MODE_PRIVATE);
		// Same mailbox-key fallback as updateUserName: the spinner's key, or the login key when
		// that is 0.
		int userKey = loginUserInfoSettings.getInt("UserMailBoxKey", 0);
		if (userKey == 0) {
			userKey = loginUserInfoSettings.getInt("userKey", 0);
		}
		request.setmUserKey(String.valueOf(userKey));
		// Showing Dialog While Calling Web Api
		HttpWebApiCall.deleteMessage(VoiceApplication.getServerUrl(), getActivity().getString(R.string.dialogMsgAuthUser),
				request, this, getActivity(), WebServiceURLCode.DELETE_MESSAGE);
	}

	/**
	 * Requests the next page when the last row becomes visible during a scroll. For example, with
	 * firstVisibleItem 15, visibleItemCount 6 and totalItemCount 21, 15 + 6 >= 21, so a page is
	 * requested.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Every row already fits on screen, so there is nothing to page.
		if (visibleItemCount == totalItemCount) {
			return;
		}

		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

		// Paging waits while a page is in flight, while a pull gesture is active, and while the
		// list is idle.
		if (!mIsLoadingMore && loadMore && !mRefreshState && miCurrentScrollState !=   SCROLL_STATE_IDLE ){
			// A search on screen pages through startSearch(false), ahead of any tab-specific
			// paging.
			if(isSearching() || messagesListAdapter.hasSearchResults()){
				mIsLoadingMore = true;
				startSearch(false);//load more search results
			} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
					getString(R.string.all)) && isRequiredLoadMoreForAll) {

				mIsLoadingMore = true;
				if (listMessages.getFooterViewsCount() == 0) {
					listMessages.addFooterView(mRlloadMoreView, null, false);
				}

				// The window after 1..20 is 21..30: the start is the old end plus one, and the end
				// grows by ten.
				iStart = iEnd + 1;
				iEnd = iEnd + 10;

				CommonWebApiCall.getMessageHeader(null, Messages.this, "", getMessageHeaderRequestAll(),
						0, iStart, iEnd, "INBOX", "4",
						WebServiceURLCode.GET_MESSAGE_HEADER_LOAD_MORE);
			} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs()
					.equalsIgnoreCase(getString(R.string.fax)) && isRequiredLoadMoreForFax) {
				mIsLoadingMore = true;
				iStart = iEnd + 1;
				iEnd = iEnd + 10;
				if (listMessages.getFooterViewsCount() == 0) {
					listMessages.addFooterView(mRlloadMoreView, null, false);
				}
					CommonWebApiCall.getMessageHeader(null, Messages.this, "", "F",
							0, iStart, iEnd, "INBOX", "4",
							WebServiceURLCode.GET_MESSAGE_HEADER_LOAD_MORE);

			} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs()
					.equalsIgnoreCase(getString(R.string.text)) && isRequiredLoadMoreForText) {
				mIsLoadingMore = true;
				iStartSMS = iEndSMS + 1;
				iEndSMS = iEndSMS + 10;
				if (listMessages.getFooterViewsCount() == 0) {
					listMessages.addFooterView(mRlloadMoreView, null, false);
				}
				CommonWebApiCall.getMessageHeader(null, Messages.this, "", "S",
						0, iStartSMS, iEndSMS, "INBOX", "4",
						WebServiceURLCode.GET_MESSAGE_HEADER_LOAD_MORE);
			} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs()
					.equalsIgnoreCase(getString(R.string.voicemail)) && isRequiredLoadMoreForVoicemailText) {
				mIsLoadingMore = true;
				iStartVoice = iEndVoice + 1;
				iEndVoice = iEndVoice + 10;
				if (listMessages.getFooterViewsCount() == 0) {
					listMessages.addFooterView(mRlloadMoreView, null, false);
				}
				CommonWebApiCall.getMessageHeader(null, Messages.this, "", "V",
						0, iStartVoice, iEndVoice, "INBOX", "4",
						WebServiceURLCode.GET_MESSAGE_HEADER_LOAD_MORE);
			} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs()
					.equalsIgnoreCase(getString(R.string.trash)) && isRequiredLoadMoreForTrash) {
				mIsLoadingMore = true;
				iStarTrash = iEndTrash + 1;
				iEndTrash = iEndTrash + 10;
				if (listMessages.getFooterViewsCount() == 0) {
					listMessages.addFooterView(mRlloadMoreView, null, false);
				}
				CommonWebApiCall.getMessageHeader(null, Messages.this, "", getMessageHeaderRequestAll(),
						0, iStarTrash, iEndTrash, "TRASH",
						"4", WebServiceURLCode.GET_MESSAGE_HEADER_LOAD_MORE);
			}
		}
	}

	/**
	 * Works out whether any row of the selected tab is selected (1 or 0) and shows or hides the
	 * delete panel to match. The search result list is not consulted. A tab name that matches no
	 * branch gives 0.
	 */
	private class ShowHideBackUpPopupTask extends AsyncTask<Void, Void, Integer> {

		private Integer mResult;

		@Override
		protected void onPreExecute() {
			// The lists are read on the UI thread, where they are changed; the background pass
			// reuses this result.
			mResult = doInBackground();
		}

		@Override
		protected void onPostExecute(Integer sresult) {

			// sresult is the value cached in onPreExecute, which the background pass returns
			// again.
			if (sresult > 0) {

				if (mMessagesOptions.getVisibility() == View.GONE) {
					mMessagesOptions.setVisibility(View.VISIBLE);
				}
			} else {
				if (mMessagesOptions.getVisibility() == View.VISIBLE) {
					mMessagesOptions.setVisibility(View.GONE);
				}
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if (mResult != null) {
				return mResult;
			}

			// 1 when any message of the selected tab is selected, otherwise 0
			if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.trash))) {

				for (int i = 0; i < messageTrashList.size(); i++) {
					if (messageTrashList.get(i).isSelected()) {

						return 1;
					}
				}
				return 0;

			} else {
				if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {

					for (int i = 0; i < messageList.size(); i++) {
						if (messageList.get(i).isSelected()) {

							return 1;
						}
					}
					return 0;

				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs()
						.equalsIgnoreCase(getString(R.string.fax))) {
					for (int i = 0; i < messageFaxList.size(); i++) {
						if (messageFaxList.get(i).isSelected()) {
							return 1;
						}
					}
					return 0;

				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
						getString(R.string.voicemail))) {
					for (int i = 0; i < messageVoiceList.size(); i++) {
						if (messageVoiceList.get(i).isSelected()) {

							return 1;
						}
					}
					return 0;
				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs()
						.equalsIgnoreCase(getString(R.string.text))) {
					for (int i = 0; i < messageSMSList.size(); i++) {
						if (messageSMSList.get(i).isSelected()) {

							return 1;
						}
					}
					return 0;
				}
				return 0;

			}

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Kept for the idle check in onScroll.
		this.miCurrentScrollState = scrollState;
	}

	@Override
	public void showHideDeleteCancelPopupWindow() {
		// IDeletePanel callback. It recomputes the panel's visibility from the selected tab's
		// list.
		new ShowHideBackUpPopupTask().execute();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.showLogD(TAG, "onActivityResult...");
	}

	public void openSMSAfterSend(String messageID, String contactName, boolean goBackToCompose, boolean isEmergencySMSFailure) {
		// Opens the text thread just sent on top of this fragment, after saving and selecting the
		// Text tab, and commits the transaction itself.
		VoiceApplication.getSharedPreferenceEditor("userSettings", Context.MODE_PRIVATE).putString("SELECTED_MESSAGE_TAB", getString(R.string.text)).commit();
		if (mTopSegmentedLinearLayoutMessages != null) {
			mTopSegmentedLinearLayoutMessages.initChilds(getString(R.string.text));
		}

		if (fragmentManager == null) {
			fragmentManager = getFragmentManager();
			fragmentManager.addOnBackStackChangedListener(this);
		}
		SmsReplyFragment smsReplyFragment = new SmsReplyFragment();
		Bundle bundle = new Bundle();
		bundle.putString("message_id", messageID);
		if (this.messageSMSList != null && !this.messageSMSList.isEmpty()) {
			// The folder of the matching loaded header is used. Each non-matching header sets
			// INBOX until a match overwrites it and ends the loop, so a thread not in the list
			// gets INBOX.
			for (GetMessageHeaderResponse.MailHeaders mailHeader : this.messageSMSList) {
				if (mailHeader.getMessageID().equals(messageID)) {
					bundle.putString("MESSAGE_FOLDER", mailHeader.getMailFolder());
					break;
				} else {// this added just for fail safe case if it was not found
					bundle.putString("MESSAGE_FOLDER", "INBOX");
				}
			}
		} else {
			bundle.putString("MESSAGE_FOLDER", "INBOX");
		}
		
		bundle.putString("smsContactName", contactName);
		bundle.putInt("msgPosition", -1);
		bundle.putBoolean("smsListRequiredList", true);
		bundle.putBoolean("emergencySMSFailure", isEmergencySMSFailure);
		smsReplyFragment.setArguments(bundle);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.frame_messages_container,
				smsReplyFragment, "sms").addToBackStack("sms")
				.hide(fragmentManager.findFragmentByTag("MessagesFragment"));
		try {
			fragmentTransaction.commitAllowingStateLoss();
		}catch (Exception ex) {
			ex.printStackTrace();
			AppLog.showLogE(TAG, "Crash in Fetch Message Detail-->openSMSAfterSend " + ex);
		}

	}

	/**
	 * Delete message from the array list corresponding to the selected tab.
	 * @param selectedMessagePosition
	 */
	public void deleteMessageFromArray(int selectedMessagePosition) {

		// After a search the position indexes the search results: that row goes, and the same
		// message is then looked up by id in the selected tab's list. The Trash tab has no branch
		// here, so nothing is removed there.
		if (messageSearchResultsList.size() > 0) {
			String messageId = messageSearchResultsList.remove(selectedMessagePosition).getMessageID();
			String tab = mTopSegmentedLinearLayoutMessages.getSelectedTabIs();
			// Fax, Text and Voicemail use their own lists. Any other tab, Trash included, looks in
			// messageList.
			ArrayList<GetMessageHeaderResponse.MailHeaders> tabList = tab.equalsIgnoreCase(getString(R.string.fax)) ? messageFaxList
					: tab.equalsIgnoreCase(getString(R.string.text)) ? messageSMSList
					: tab.equalsIgnoreCase(getString(R.string.voicemail)) ? messageVoiceList : messageList;
			selectedMessagePosition = -1;
			// The last row with the same id wins, because the loop does not stop at the first
			// match.
			for (int i = 0; i < tabList.size(); i++) {
				if (tabList.get(i).getMessageID().equals(messageId)) {
					selectedMessagePosition = i;
				}
			}
			// If the id is not in the tab list, only the search row is removed.
			if (selectedMessagePosition < 0) {
				messagesListAdapter.notifyDataSetChanged();
				return;
			}
		}
		// Without a search, the position indexes the selected tab's list directly.
		if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {

			messageList.remove(selectedMessagePosition);
			messagesListAdapter.notifyDataSetChanged();
			new ShowHideBackUpPopupTask().execute();
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) {

			messageFaxList.remove(selectedMessagePosition);
			messagesListAdapter.notifyDataSetChanged();
			new ShowHideBackUpPopupTask().execute();
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) {

			messageSMSList.remove(selectedMessagePosition);
			messagesListAdapter.notifyDataSetChanged();
			new ShowHideBackUpPopupTask().execute();
		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
				getString(R.string.voicemail))) {
			messageVoiceList.remove(selectedMessagePosition);
			messagesListAdapter.notifyDataSetChanged();
			new ShowHideBackUpPopupTask().execute();
		}

	}

	/**
	 * Opens the tapped message. It takes the header from the search results when any are shown,
	 * otherwise from the selected tab's list, marks it read, and adds the matching detail fragment
	 * while hiding this one.
	 */
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Log.e(TAG, "Position..." + position);

			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			GetMessageHeaderResponse.MailHeaders mailHeaderInfo;
			try {
				if (messageSearchResultsList.size() > 0) {
					//If this is search result, use that list
					mailHeaderInfo = messageSearchResultsList.get(position);
				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {
					mailHeaderInfo = messageList.get(position);
				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) {
					mailHeaderInfo = messageFaxList.get(position);
				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) {
					mailHeaderInfo = messageSMSList.get(position);
				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.voicemail))) {
					mailHeaderInfo = messageVoiceList.get(position);
				} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.trash))) {
					mailHeaderInfo = messageTrashList.get(position);
				} else {
					mailHeaderInfo = null;
				}
			} catch (Exception e) {
				// A position outside the chosen list shows a toast and opens nothing.
				VoiceApplication.showGeneralToast("Error retrieving message. Please try again.");
				return;
			}

			String mailFolder = mailHeaderInfo.getMailFolder();
			Log.d(TAG, "Messages MailFolder = " + mailFolder);

			// update message status
			if (!mailHeaderInfo.isMessageStatus()) {

				SharedPreferences loginUserInfoSettings = VoiceApplication.getSharedPreference("loginUserInfo",
						Context.MODE_PRIVATE);
				int userKey = loginUserInfoSettings.getInt("userKey", 0);

				String messageID = mailHeaderInfo.getMessageID();
				mailHeaderInfo.setMessageStatus(true);
				messagesListAdapter.notifyDataSetChanged();

				updateMessageStatus(userKey, mailFolder, messageID, true);
			}

			// At most one detail type is opened. A row of none of these types only hides this
			// fragment.
			if (mailHeaderInfo.isVoiceMail()) {
				openVoiceMail(fragmentTransaction, mailHeaderInfo, position);
			} else if (mailHeaderInfo.isFaxMail()) {
				openFaxMail(fragmentTransaction, mailHeaderInfo, position);
			} else if (mailHeaderInfo.isSMS()) {
				openSMS(fragmentTransaction, mailHeaderInfo, position);
			}

			Fragment messagesFragment = fragmentManager
					.findFragmentByTag("MessagesFragment");
			fragmentTransaction.hide(messagesFragment);
			fragmentTransaction.commit();
		}
	};

	@Override
	public void onBackStackChanged() {

		// Runs when the back stack changes. Once it is empty, the host is told the list is showing
		// again, and a pending Text or Voicemail reload, flagged through updateSMSUpdate or
		// updateVoiceMail, is sent as a first-page refetch.
		if (fragmentManager.getBackStackEntryCount() == 0) {
			AppLog.showLogD(TAG, "onBackStackChanged-->5");

			AppLog.showLogD(TAG, "tabVisible-->5");

			// Screen code 5 is set only while the host's current tab index is 2.
			if (mCustomTabsActivity.mTabHost.getCurrentTab() == 2) {
				mCustomTabsActivity.setScreenCode(5);
			}

			mCustomTabsActivity.setSwipeValue(true);

			// Text takes precedence when both flags are set. The voicemail flag then waits for a
			// later pop.
			if (isSMSCalled) {
				isSMSCalled = false;
				isLoadingFirstTime=true;
				isRequiredLoadMoreForText=true;
				mTopSegmentedLinearLayoutMessages.initChilds(getString(R.string.text));
				listMessages.setTouchEnable(true);
				iStartSMS = 1;
				iEndSMS = 20;
				// The request is sent only while tab index 2 is current, but the flag is consumed
				// either way.
				if (mCustomTabsActivity.mTabHost.getCurrentTab() == 2) {

					CommonWebApiCall.getMessageHeader(null, Messages.this, getString(R.string.dialogMsgAuthUser),
							"S", 0, iStartSMS, iEndSMS,
							"INBOX", "4", WebServiceURLCode.GET_MESSAGE_HEADER_PULL_TO_REFRESH);
				}

			} else if (isVoiceMailCalled) {
				isVoiceMailCalled = false;
				isLoadingFirstTime=true;
				isRequiredLoadMoreForVoicemailText=true;
				mTopSegmentedLinearLayoutMessages.initChilds(getString(R.string.voicemail));
				listMessages.setTouchEnable(true);
				iStartVoice = 1;
				iEndVoice = 20;
				if (mCustomTabsActivity.mTabHost.getCurrentTab() == 2) {

					CommonWebApiCall.getMessageHeader(null, Messages.this, getString(R.string.dialogMsgAuthUser),
							"V", 0, iStartVoice, iEndVoice,
							"INBOX", "4", WebServiceURLCode.GET_MESSAGE_HEADER_PULL_TO_REFRESH);
				}

			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			AppLog.showLogD(TAG, "Messages is now visible");
		} else {
			AppLog.showLogD(TAG, "Messages is now   not visible");
		}

	}

	public void updateSMSUpdate(boolean isSMSCalled) {
		this.isSMSCalled = isSMSCalled;
	}

	public void updateVoiceMail(boolean isVoiceMailCalled) {
		this.isVoiceMailCalled = isVoiceMailCalled;
	}
	@Override
	public void setSelectAllCheckBox(int selectedItem) {

	}

	@Override
	public void onBtnPositiveClick(int dialogId) {

	}

	@Override
	public void onBtnNegativeClick(int dialogId) {

	}

	@Override
	public void onDialogButtonClick(int whichButtonClick) {

	}



	@Override
	public void apiResponseError(int requestId, int errorCode) {

		// Any error response for any request logs the user out through the host activity.
		mCustomTabsActivity.logout();
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int apiRequestType) {
		// On no network or a timeout, the refresh header, the in-flight flag and the footer are
		// reset, so the user can pull or scroll again.
		AppLog.showLogI("LOG_TAG", "apiNoIntenet_ConnectionTimeout" + apiRequestType);

		if (listMessages.isRefreshing())
			listMessages.completeRefreshing();

		mIsLoadingMore = false;

		if (listMessages.getFooterViewsCount() > 0) {
			listMessages.removeFooterView(mRlloadMoreView);
		}

	}

    public void hidePullToRefresh() {
        // Lets the host close a refresh header that is still showing.
        if(listMessages.isRefreshing()) {
            AppLog.showLogD(TAG,"hidePullToRefresh is called To Complete It Messages");
            listMessages.completeRefreshing();
        }
    }

    public static Intent getSendEmailIntent(Context context, String toEmail, String subject,
                                            String message, String attachmentFileFullPath) {

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { toEmail });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, message);

		File file = new File(attachmentFileFullPath);

		AppLog.showLogD("File_path", file.getAbsolutePath());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri uri = FileProvider.getUriForFile(context, VoiceApplication.getAndroidFileProviderAuthority(context),
					file);
			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

		} else {
			Uri uri = Uri.fromFile(file);
			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		}

		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		return emailIntent;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		// The keyboard's search action starts a validated search. Other actions are left to
		// default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			mSearchEntry.clearDropdown();
			handleEditorActionSearch(textView.getText().toString());
			return true;
		}
		return false;
		}

	/**
	 * Rejects a blank entry and an all-digit entry shorter than three characters, so "12" shows a
	 * warning and "123" searches. The search itself uses mSearchEntry.getPhoneNumber() rather than
	 * the text checked here.
	 */
	private void handleEditorActionSearch(String searchText) {
		((ContactMultiAutoCompleteTextView) mSearchEntry.getEditText()).dismissDropDown();

		if (searchText == null || searchText.length() <= 0) {
			DialogHelper.showOneButtonDialog(null, this,
					getString(R.string.search_dialog_warning_blank_entry), null,
					getString(R.string.ok), 0);
			return;
		}

		if (TextUtils.isDigitsOnly(searchText)) {
			if (searchText.length() < 3) {
				DialogHelper.showOneButtonDialog(null, this,
						getString(R.string.search_dialog_warning_for_digits), null,
						getString(R.string.ok), 0);
				return;
			} else {
				startSearch(mSearchEntry.getPhoneNumber(), true);
			}
		} else {
			startSearch(mSearchEntry.getPhoneNumber(), true);
		}

	}

	private void startSearch(boolean isNewSearch) {
		// Reruns the search for whatever is in the search box.
		startSearch(mSearchEntry.getPhoneNumber(), isNewSearch);
	}

    private void startSearch(String searchText, boolean isNewSearch) {

		// A new search clears the result list, binds it, resets the window and collects local
		// matches. A follow-up page shows the footer and always goes to the server.
		isSearching = true;

		if(isNewSearch) {
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity,
					getActivity().getString(R.string.messages_screen_category),
					"Search " +mTopSegmentedLinearLayoutMessages.getSelectedTabIs()+" Messages");
		}

		noSearchResults.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchEntry.getEditText().getWindowToken(), 0);

		// setTouchEnable(false) while searching. resetSearchResults sets it back to true.
		listMessages.setTouchEnable(false);

		if(isNewSearch){
			//reset search
			//need to clear current listview immediately
			messageSearchResultsList.clear();
			messagesListAdapter = new MessagesListAdapter(this, 0, messageSearchResultsList);
			listMessages.setAdapter(messagesListAdapter);

			iStartSearch = 1;
			iEndSearch = 20;

			startLocalSearch(searchText);

		}else{
			iStartSearch = 1;
			iEndSearch = 20;

			if(listMessages.getFooterViewsCount() == 0) {
				listMessages.addFooterView(mRlloadMoreView, null, false);
			}

		}
		// For a new search, the server is asked only if fewer than 20 local matches were found.
		// For example, 25 local matches skip the server for the first page, while 5 also send the
		// remote search.
		if(!isNewSearch || messageSearchResultsList.size() < 20) {
			startRemoteSearch(searchText, isNewSearch);
		}

	}

    /**
     * Matches the selected tab's loaded headers against each comma-separated term, on the raw
     * sender text or with both sides run through Utils.numberCleaner. The Fax tab has no local
     * source, so nothing is added for it.
     */
    private void startLocalSearch(String searchText) {
        //Local Search

        ArrayList<GetMessageHeaderResponse.MailHeaders> sourceList;
        ArrayList<GetMessageHeaderResponse.MailHeaders> listResults = new ArrayList<GetMessageHeaderResponse.MailHeaders>();

		if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.trash))) {
			sourceList = messageTrashList;
		}else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.all))) {
			sourceList = messageList;
		}else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.text))) {
			sourceList = messageSMSList;
		}else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.voicemail))) {
			sourceList = messageVoiceList;
		} else{
			return;
		}

		String[] numbers = searchText.split(",");
		String number;

        for(GetMessageHeaderResponse.MailHeaders mail: sourceList){

			number = mail.getMessageFrom();
            // Only the part of the sender before "<" is compared.
            if(number.contains("<")) {
                number = number.substring(0, number.indexOf("<"));
            }

			for (String num : numbers) {

				// Empty terms, as from "555,,123", are skipped; String.contains("") is true and
				// would match every header.
				if ("".equals(num)) continue;

                if(number.contains(num) ||
                        Utils.numberCleaner(number, true).contains(Utils.numberCleaner(num, true))) {
                    listResults.add(mail);
                }

            }

		}

		messageSearchResultsList.addAll(listResults);

    }

	/**
	 * Sends a search for the selected tab. Paging is keyed on previousMessageId, the id of the
	 * last row in the adapter (empty when there is none), while the window stays at 1..20.
	 */
	private void startRemoteSearch(String searchText,boolean isNewSearch) {

		String previousMessageId;

		if(messagesListAdapter.getCount() > 0) {

			GetMessageHeaderResponse.MailHeaders lastMailHeader = messagesListAdapter.getListItem(messagesListAdapter.getCount() - 1);
			previousMessageId = lastMailHeader.getMessageID();
		}else{
			previousMessageId = "";
		}

		String msgType = getMessageHeaderRequestAll();
		int requestType = WebServiceURLCode.SEARCH_LOAD_MORE;
		String loadingMessage = "";
		String messageFolder = "INBOX";

		if (isNewSearch) {
			requestType = WebServiceURLCode.SEARCH_MESSAGES;
			loadingMessage = getString(R.string.dialogMsgSearching);
		}

		// Trash searches all types in TRASH. Text and Voicemail narrow the type. Other tabs, Fax
		// included, keep the combined type in INBOX.
		if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.trash))) {

			msgType = getMessageHeaderRequestAll();
			messageFolder = "TRASH";

        } else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.all))) {
			msgType = getMessageHeaderRequestAll();

		}else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.text))) {
			msgType = "S";

		}else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equals(getString(R.string.voicemail))) {
			msgType = "V";

		}

		String[] numbers;

		//first check input
		Pattern p = Pattern.compile("[^\\d, ]+");
		java.util.regex.Matcher matchr = p.matcher(Utils.numberCleaner(searchText, true));
		if(matchr.find()) {
			noSearchResults.setText(String.format(getString(R.string.search_no_results),
					mSearchEntry.getString()));
			noSearchResults.setVisibility(View.VISIBLE);
			messageSearchResultsList.clear();
			return;
		}

		if (searchText.contains(",")) {
			numbers = searchText.split(",");
		} else {
			numbers = new String[]{searchText};
		}

		for (int i = 0; i < numbers.length; i++) {
			// Each term is cleaned the same way before it is sent.
			numbers[i] = Utils.numberCleaner(numbers[i], true);
		}

		isSearching = true;

		CommonWebApiCall.searchMessages(null, Messages.this, loadingMessage, messageFolder, msgType,
				 iStartSearch, iEndSearch, "4",
				 numbers, previousMessageId, requestType);
    }

	public void clearSearchBar() {
		// Clears the shared flag and the box text. The list on screen is not changed.
		isSearching = false;
		if(mSearchEntry != null) {
			mSearchEntry.clearText();
		}
	}

	public void cancelSearch() {
		// Drops the results and returns to the tab list.
		messageSearchResultsList.clear();
		resetSearchResults();
	}

	public void resetSearchResults() {
		// Leaves search mode. It rebinds the selected tab's cached list and fetches it through the
		// matching load method when empty.
		isSearching = false;
		noSearchResults.setVisibility(View.GONE);

		if(listMessages != null) {
			listMessages.setTouchEnable(true);

		}

		// Without the tab bar there is no tab list to rebind.
		if(mTopSegmentedLinearLayoutMessages == null) return;

		if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.all))) {

			messagesListAdapter = new MessagesListAdapter(this, 0, messageList);
			listMessages.setAdapter(messagesListAdapter);
			if(messageList.size() == 0){
				loadAllTab();
			}

		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.fax))) {

			messagesListAdapter = new MessagesListAdapter(this, 0, messageFaxList);
			listMessages.setAdapter(messagesListAdapter);
			if(messageFaxList.size() == 0){
				loadFaxTab();
			}

		} else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(getString(R.string.text))) {

			messagesListAdapter = new MessagesListAdapter(this, 0, messageSMSList);
			listMessages.setAdapter(messagesListAdapter);
			if(messageSMSList.size() == 0){
				loadSMSTab();
			}

		}
		else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
				getString(R.string.voicemail))) {

			messagesListAdapter = new MessagesListAdapter(this, 0, messageVoiceList);
			listMessages.setAdapter(messagesListAdapter);
			if(messageVoiceList.size() == 0){
				loadVoiceMailTab();
			}

		}
		else if (mTopSegmentedLinearLayoutMessages.getSelectedTabIs().equalsIgnoreCase(
				getString(R.string.trash))) {

			messagesListAdapter = new MessagesListAdapter(this, 0, messageTrashList);
			listMessages.setAdapter(messagesListAdapter);
			if(messageTrashList.size() == 0){
				loadTrashTab();
			}

		}

	}

	private boolean isSearching() {
		return isSearching;
	}

	/**
	 * Called from the search box's cancel action, registered in initializeViews.
	 */
	@Override
	public void onCancel() {

		//restore mail headers list according to the tab
		cancelSearch();

	}

	/**
	 * Combined message-type filter for the All and Trash tabs: voicemail and fax when isDavinci()
	 * is true, otherwise voicemail, SMS and fax. isRequestForCurrentTab compares reply filters
	 * with this value.
	 */
	public String getMessageHeaderRequestAll(){

		//Adding this check for Davinci case.
		if(VoiceApplication.isDavinci()){
			return "V|F";
		}else {
			return "V|S|F";
		}

	}
}
