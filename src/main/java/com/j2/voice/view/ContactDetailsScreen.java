/*
 * Fragment that shows one device contact (name, company, photo, phone numbers and e-mail
 * addresses) and lets the user call, text or edit it. The contact id comes from the "contact_id"
 * argument, and on each resume the contact is checked and loaded through ContactsSdkHelper into
 * contactInfos, with sorted phone numbers first and e-mails after. With one number the Call and
 * SMS buttons act at once; otherwise they open a context menu of numbers, and isCallOnly decides
 * which action a pick runs. The static placeCall and sendSMSMessage reach the screen through
 * mFragment, which is set in onCreateView and cleared in onDestroyView. Call requests answer in
 * apiResponseProcessing: a usage-limit reply leads to a click-to-call request, whose reply dials
 * the returned relay number.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.adapter.ContactDetailsAdapter;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.model.ClickToCallSPAResponse;
import com.j2.voice.http.model.ContactInfo;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitResponse;
import com.j2.voice.utility.AppPermissionChecker;
import com.j2.voice.utility.ContactsSdkHelper;
import com.j2.voice.utility.StringHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Class to show Contact Details.
 */
public class ContactDetailsScreen extends Fragment implements View.OnClickListener, View.OnKeyListener,
		DialogHelper.MessageDialogOneButtonClick, IBaseApiResponse, DialogHelper.MessageDialogTwoButton {

	/**
	 * Log tag for the AppLog calls in this screen.
	 */
	private String TAG = ContactDetailsScreen.class.getSimpleName();

	private FragmentManager mFragmentManager;
	private CustomTabsActivity mCustomTabsActivity;
	/**
	 * Shared by the static placeCall and sendSMSMessage, which dereference it without a check, so
	 * they must only run between onCreateView and onDestroyView.
	 */
	private static ContactDetailsScreen mFragment;
	/**
	 * Number waiting to be called; it is saved before the permission check so a later grant can
	 * redial it, and cleared once the call is dispatched or refused.
	 */
	private static String selectedNumberIs = "";
	private Button mBtn_Call_ContactDetails, mBtn_smsContactDetails;
	private TextView txtPersonName, txtHeader;
	private TextView txtCompanyName;
	private ImageView imgContactThumbNail;
	private String mContactId;
	private Button btnEdit;
	/**
	 * First phone number after sorting; used only when the contact has exactly one number.
	 */
	private String mobileNo;
	/**
	 * Count of phone entries only, taken before e-mails are appended; 1 means a direct call or
	 * SMS, any other count opens the context menu.
	 */
	private int phoneNumberSize;
	private ListView mLvContactDetail;
	private ContactDetailsAdapter contactDetailsAdapter;
	/**
	 * Set by the Call button (true) or SMS button (false) just before the context menu opens, and
	 * read when an item is picked.
	 */
	private boolean isCallOnly;

	ArrayList<String> numberList = new ArrayList<>();
	ArrayList<String> numberTypeList = new ArrayList<>();

	/**
	 * Holds phone entries followed by e-mail entries; the adapter is built over this list, so
	 * later changes show after notifyDataSetChanged.
	 */
	private ArrayList<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
	/**
	 * True while a contacts permission request started by the edit button is pending, so a grant
	 * opens the editor instead of redialing.
	 */
	private boolean isFromEditContact = false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view. LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assumes the host activity is a CustomTabsActivity; any other host fails with a
		// ClassCastException.
		mCustomTabsActivity = (CustomTabsActivity) getActivity();
		((CustomTabsActivity) getActivity()).setSwipeValue(false);
		GoogleAnalyticsTrackingHelper.trackPageView(mCustomTabsActivity,
				getString(R.string.ContactDetailsScreen),
				ContactDetailsScreen.class.getSimpleName());
		AppLog.showLogE(TAG, "onCreateView... :: ");
		View view = inflater.inflate(R.layout.contact_detail_screen, container, false);
		AppLog.showLogE(TAG, "onCreateViewCome for Screen Set");
		((CustomTabsActivity) getActivity()).setScreenCode(10);

		mFragmentManager = getFragmentManager();
		// Publishes this instance for the static call and SMS helpers.
		mFragment = this;

		// The root view must hold focus to receive key events, which is how onKey catches the back
		// key.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(ContactDetailsScreen.this);
		initializeViews(view);
		return view;
	}

	/**
	 * Initialize view and set listener
	 * 
	 * @param rootView
	 */
	private void initializeViews(View rootView) {
		txtHeader = (TextView) rootView.findViewById(R.id.txt_title_in_two_btn);
		txtHeader.setText(R.string.contact_info);
		btnEdit = (Button) rootView.findViewById(R.id.btn_right_side);
		btnEdit.setOnClickListener(this);
		btnEdit.setVisibility(View.VISIBLE);
		mBtn_Call_ContactDetails = (Button) rootView.findViewById(R.id.btn_callContactDetails);
		mBtn_Call_ContactDetails.setOnClickListener(this);
		mBtn_smsContactDetails = (Button) rootView.findViewById(R.id.btn_smsContactDetails);
		mBtn_smsContactDetails.setOnClickListener(this);
		imgContactThumbNail = (ImageView) rootView.findViewById(R.id.imgContactThumbNail);
		txtPersonName = (TextView) rootView.findViewById(R.id.txtPersonName);
		txtCompanyName = (TextView) rootView.findViewById(R.id.txtCompanyName);
		mLvContactDetail = (ListView) rootView.findViewById(R.id.lvContactDetail);
		Bundle args = getArguments();
		if (args != null) {
			mContactId = args.getString("contact_id");
		}
	}

	/**
	 * Show the name, numbers, e-mail addresses, company and photo of the contact.
	 */
	private void showContactDetails() {
		if (mContactId != null && !mContactId.equals("")) {
			txtPersonName.setText(ContactsSdkHelper.getContactName(mContactId));
			// The shared list is handed to the helper to be filled with this contact's phone
			// entries.
			ContactsSdkHelper.getPhoneNumbers(mContactId, contactInfos);
			// Sorting uses ContactInfo's natural order, and the first entry after sorting becomes
			// mobileNo.
			Collections.sort(contactInfos);
			if (contactInfos.size() > 0) {
				mobileNo = contactInfos.get(0).getmNumber();
			} else {
				mobileNo = "";
			}

			// Taken here, before the e-mail loop, so e-mails never count as callable numbers.
			phoneNumberSize = contactInfos.size();
			for (ContactInfo contactEmail : ContactsSdkHelper.getEmailAddress(mContactId)) {
				contactEmail.setmNumber(contactEmail.getmNumber());
				contactEmail.setmContactType(contactEmail.getmContactType());
				// Marks the entry as an e-mail, so createMenu leaves it out of the call/SMS menu.
				contactEmail.setContactNumberOnly(false);
				contactInfos.add(contactEmail);
			}

			// The adapter is created once; later resumes only refresh it over the same list.
			if (contactDetailsAdapter == null) {
				contactDetailsAdapter = new ContactDetailsAdapter(mCustomTabsActivity,
						ContactsSdkHelper.getContactName(mContactId),
						ContactsSdkHelper.getOrganization(mContactId), contactInfos);
				mLvContactDetail.setAdapter(contactDetailsAdapter);
			} else {
				contactDetailsAdapter.notifyDataSetChanged();
			}

			txtCompanyName.setText(ContactsSdkHelper.getOrganization(mContactId));
			// No photo yields null, which leaves the image view unchanged.
			InputStream image = ContactsSdkHelper.getContactPhoto(mContactId);
			if (image != null) {
				imgContactThumbNail.setImageBitmap(BitmapFactory.decodeStream(image));
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The menu is rebuilt from contactInfos each time it opens.
		createMenu(menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AppLog.showLogD(TAG, "onContextItemSelected");
		// Group 701 is the group createMenu uses; any other item falls through to the superclass.
		if (item.getGroupId() == 701) {
			// The item title is the number as stored, not the cleaned form.
			String number = (String) item.getTitle();

			if (isCallOnly) {
				placeCall(number);
			} else {
				sendSMSMessage(number);
			}
			AppLog.showLogI(TAG, "onContextItemSelected iTem " + item.getTitle());
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * create Contextual menu
	 * 
	 * @param menu
	 */
	private void createMenu(Menu menu) {
		// Clearing first keeps entries from an earlier opening out of the menu.
		menu.clear();
		// count advances for every entry, skipped ones too, so an item's id and order equal its
		// index in contactInfos.
		int count = 0;
		for (ContactInfo contactInfo : contactInfos) {
			if (contactInfo.isContactNumberOnly()) {
				String number = Utils.numberCleaner(contactInfo.getmNumber(), true);
				// Only phone entries whose cleaned form has at least 10 characters are offered;
				// shorter ones and e-mails never appear.
				if (number.length() >= 10) {
					menu.add(701, count, count,
							contactInfo.getmNumber());
				}
			}
			count++;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right_side:
			GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, mCustomTabsActivity
					.getString(R.string.contacts_screen_category), mCustomTabsActivity
					.getString(R.string.event_contacts_call));
			startContactsEditScr();
			break;

		case R.id.btn_callContactDetails:
			// Without phone permission nothing is dialed here; the request's answer arrives in
			// onRequestPermissionsResult.
			if (AppPermissionChecker.checkPhonePermission(getContext())) {
				GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, mCustomTabsActivity
						.getString(R.string.contacts_screen_category), mCustomTabsActivity
						.getString(R.string.event_contacts_call));
				// Exactly one number calls straight away; with none or several the context menu
				// opens, and with none it has no items.
				if (phoneNumberSize == 1) {
					placeCall(mobileNo);
				} else {
					isCallOnly = true;
					v.showContextMenu();
				}
			} else {
				AppPermissionChecker.requestPhonePermission(this);
			}
			break;

		case R.id.btn_smsContactDetails:
			// Unlike calling, SMS does no permission check here.
			if (phoneNumberSize == 1) {
				sendSMSMessage(mobileNo);
			} else {
				isCallOnly = false;
				v.showContextMenu();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * send SMS message if sms is active.
	 * 
	 * @param mobileNo
	 */
	public static void sendSMSMessage(String mobileNo) {
		// SMS enabled opens SmsCompose with the number; otherwise an upgrade dialog (id 2) appears
		// if upgrades are allowed, else a plain notice.
		if (VoiceApplication.isSMSEnable()) {
			Intent smsIntent = new Intent(mFragment.getActivity(), SmsCompose.class);
			smsIntent.putExtra("keySmsNumber", mobileNo);
			mFragment.getActivity().startActivityForResult(smsIntent, 37);
		}  else if (VoiceApplication.isAllowRatePlanUpgrade()) {
			DialogHelper.showTwoButtonDialog(null, mFragment, mFragment.getString(R.string.sms_disable_upgrade_title),
					mFragment.getString(R.string.sms_upgrade_msg), mFragment.getString(R.string.cancel),
					mFragment.getString(R.string.upgrade), 2);
		}
		else {
			DialogHelper.showOneButtonDialog(null, mFragment, "", mFragment.getString(R.string.sms_not_active_msg),
					mFragment.getString(R.string.ok), 0);
		}
	}

	/**
	 * place call
	 * @param mobileNo
	 */
	public static void placeCall(String mobileNo) {
		// Saved before the permission check, so a grant in onRequestPermissionsResult can call it
		// again.
		selectedNumberIs = mobileNo;
		if (AppPermissionChecker.checkPhonePermission(mFragment.getContext())) {
			// Validity: a cleaned number starting with "+" needs at least 11 characters, any other
			// needs 10; a cleaned "+" plus 10 digits (11 characters) passes, 9 digits with no "+"
			// does not.
			String result = Utils.numberCleaner(mobileNo,false);
			boolean isNumberValid = false;

			if (result.startsWith("+")) {
				if (result.length() >= 11) {
					isNumberValid = true;
				}
			} else {
				if (result.length() >= 10)
					isNumberValid = true;
			}
			if (isNumberValid) {
				// Only a valid number starts the asynchronous call validation request.
				CommonWebApiCall.placeCallValidation(null, mFragment, mobileNo, false);
			} else if (TextUtils.isEmpty(mobileNo)) {
				DialogHelper.showOneButtonDialog(null, mFragment, "", mFragment.getString(R.string.numberError),
						mFragment.getString(R.string.ok), 0);
			} else {
				DialogHelper.showOneButtonDialog(null, mFragment, "", mFragment.getString(R.string.invalid_number_msg),
						mFragment.getString(R.string.ok), 0);
			}
		} else {
			AppPermissionChecker.requestPhonePermission(mFragment);
		}
	}

	/**
	 * start the screen for editing contacts on android contacts.
	 */
	private void startContactsEditScr() {
		// With contacts permission the editor opens at once; otherwise the request is made and the
		// flag below resumes editing on grant.
		if (AppPermissionChecker.checkReadWriteContactPermission(getContext())) {
			isFromEditContact = false;
			redirectToEditContact();
		} else {
			isFromEditContact = true;
			AppLog.showLogE("Permission_Issue", "not allowed" + this.getClass().getName());
			AppPermissionChecker.requestReadWriteContactPermission(this);
		}
	}

	private void redirectToEditContact() {
		// Opens the system contact editor on this contact's URI, formed by appending mContactId to
		// the contacts content URI.
		Intent editContact = new Intent(Intent.ACTION_EDIT, ContactsContract.Contacts.CONTENT_URI);
		editContact.setType("vnd.android.cursor.dir/contact");
		editContact.setData(
				Uri.parse(ContactsContract.Contacts.CONTENT_URI + "/" + mContactId));
		// Asks the contacts editor to finish once the contact is saved.
		editContact.putExtra("finishActivityOnSaveCompleted", true);
		getActivity().startActivityForResult(editContact, 26);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKey(View arg0, int keyCode, KeyEvent event) {
		// Only key-down is handled, so one back press pops the back stack once; key-up and other
		// keys return false and pass on.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				mFragmentManager.popBackStack();
				return true;

			default:
				break;
			}
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		AppLog.showLogE(TAG, "onResume... :: ");
		// Any permission request left pending while paused no longer counts as an edit request.
		this.isFromEditContact = false;
		// Context menus are registered on resume and dropped on pause, so they only work while the
		// screen is in front.
		registerForContextMenu(mBtn_Call_ContactDetails);
		registerForContextMenu(mBtn_smsContactDetails);
		if (mContactId != null && !mContactId.equals("")) {
			// The contact may have been removed while away, for example in the editor; dialog 16
			// then closes this screen through onDialogButtonClick.
			if (ContactsSdkHelper.isContactExist(mContactId)) {
				showContactDetails();
			} else {
				DialogHelper.showOneButtonDialog(null, this, getString(R.string.contact_info),
						getString(R.string.contact_has_been_deleted), getString(R.string.ok),
						16);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		unregisterForContextMenu(mBtn_Call_ContactDetails);
		unregisterForContextMenu(mBtn_smsContactDetails);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.showLogE(TAG, "onActivityResult... :: " + requestCode);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.j2.voice.view.DialogHelper.MessageDialogOneButtonClick#onDialogButtonClick(int)
	 */
	@Override
	public void onDialogButtonClick(final int dialogId) {
		switch (dialogId) {
		// 16 is the deleted-contact dialog; confirming it leaves the screen.
		case 16:
			mFragmentManager.popBackStack();
			break;
		}
	}

	@Override
	public void onDestroyView() {
		AppLog.showLogE(TAG, "onDestroyView");
		// Closes any open context menu as the view is torn down.
		mCustomTabsActivity.closeContextMenu();
		// Static helpers must not reach this fragment after its view is gone.
		mFragment = null;
		super.onDestroyView();
	}

	@Override
	public void onBtnPositiveClick(int dialogId) {
	}

	@Override
	public void onBtnNegativeClick(int dialogId) {
	}

	@Override
	public void apiResponseProcessing(String requestTag, String result, int statusCode,
			String destinationNumber, boolean callFromNative) {
		// The progress dialog is hidden for every reply, even one that is ignored.
		BackgroundAsyncTask.hideProgressDialog();
		Gson gson;
		// An empty reply is skipped; a null reply only shows a server error when the call came
		// from the native flow.
		if (result != null && result.length() > 0) {
			final FragmentActivity activity = getActivity();
			gson = new Gson();
			switch (statusCode) {
			case WebServiceURLCode.CLICKTO_CALL_SPA:// For clickToCallSpa
				try {
					ClickToCallSPAResponse response = gson.fromJson(result, ClickToCallSPAResponse.class);
					if (response != null) {
						// Return code "0" means success; any other code, or none, shows the
						// server's error text.
						if (response.mReturnCode != null && response.mReturnCode.equalsIgnoreCase("0")) {
							if (activity != null) {
								boolean isBackPress = false;
								// selectedNumberIs is cleared only when placeCallByNative returns
								// true.
								if (CommonWebApiCall.placeCallByNative(activity, response.mRelayNumber, isBackPress, this)) {
									selectedNumberIs = "";
								}
							} else {
								selectedNumberIs = "";
								VoiceApplication.showGeneralToast("Please try again");
							}
							AppLog.showLogI("LOG_TAG", "called Relay number is this "
									+ response.mRelayNumber);
						} else {
							selectedNumberIs = "";
							DialogHelper.showOneButtonDialog(null, this, getString(R.string.error),
									response.mErrorDescription, getString(R.string.ok),
									0);
						}
					}
				} catch (JsonSyntaxException e) {
					// Malformed JSON shows the server error dialog; other exceptions are only
					// printed.
					StringHelper.showServerErrorReasonDialog(getActivity(), false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case WebServiceURLCode.HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT_BEFORE_C2C:// For Check Uses Limit Exist
				try {
					HasExceededFreeMinutesUsageLimitResponse response = gson.fromJson(result,
							HasExceededFreeMinutesUsageLimitResponse.class);
					if (response != null) {
						if (response.returnCode != null
								&& response.returnCode.equalsIgnoreCase("0")) {
							SharedPreferences.Editor editor = VoiceApplication.getSharedPreferenceEditor(
									"loginUserInfo", Context.MODE_PRIVATE);
							// The flag is written to the "loginUserInfo" preferences with a
							// synchronous commit before the reply is acted on.
							editor.putBoolean("HasExceededFreeMinutesUsageLimit", response.mIsSuccess)
									.commit();
							// mIsSuccess false continues to click-to-call for the same
							// destination; true means the limit was reached.
							if (!response.mIsSuccess) {
								CommonWebApiCall.callClickToCallSPA(null, this, destinationNumber, "");
							} else {
								selectedNumberIs = "";
								// When upgrades are not allowed the number is dropped with no
								// dialog.
								if (VoiceApplication.isAllowRatePlanUpgrade()) {
									DialogHelper.showTwoButtonDialog(null, this,
											VoiceApplication.getInstance().getString(R.string.usage_limit_reached),
											VoiceApplication.getInstance().getString(R.string.msg_free_uses),
											VoiceApplication.getInstance().getString(R.string.cancel),
											VoiceApplication.getInstance().getString(R.string.upgrade),
											2);
								}
							}
						} else {
							selectedNumberIs = "";
							DialogHelper.showOneButtonDialog(null, this, getString(R.string.error), response.errorDescription,
									getString(R.string.ok), 0);
						}
					}

				} catch (JsonSyntaxException e) {
					StringHelper.showServerErrorReasonDialog(getActivity(), false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		} else if ((result == null) && (callFromNative)) {
			StringHelper.showServerErrorReasonDialog(getActivity(), true);
		}

	}

	/**
	 * Any API error logs the user out through the host activity.
	 */
	@Override
	public void apiResponseError(int tag, int response) {
		((CustomTabsActivity) getActivity()).logout();
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int requestTag) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
		// 203 is the contacts permission result: a grant opens the editor when it was asked from
		// the edit button, otherwise redials a saved number, while a denial goes to the rationale
		// check.
		case 203: {
			boolean granted = false;
			if (grantResults.length > 0) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					granted = true;
				} else {
					AppPermissionChecker.checkReadWriteContactRationalPermission(this,
							grantResults);
				}
			}

			if (granted) {
				if (isFromEditContact) {
					redirectToEditContact();
				} else {
					if (selectedNumberIs.length() > 0) {
						placeCall(selectedNumberIs);
						selectedNumberIs = "";
					}
				}
			}

			// The edit flag is reset whatever the outcome, so it never carries over to a later
			// request.
			if (isFromEditContact) {
				isFromEditContact = false;
			}
		}
			break;
		// Phone permission asked by a call: a grant redials the saved number.
		case 205:
			// On denial the saved number stays set; it is cleared only after a redial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
					&& selectedNumberIs.length() > 0) {
				placeCall(selectedNumberIs);
				selectedNumberIs = "";
			}
			break;
		default:
			break;
		}
	}
}
