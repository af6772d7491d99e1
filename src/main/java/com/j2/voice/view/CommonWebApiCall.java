/*
 * Builds request objects for the voice service's web API and hands each one to HttpWebApiCall,
 * along with the server URL, a progress message, a listener, a context and a response code that
 * identifies the reply. Most senders accept either a Context or a Fragment: the context path is
 * tried first, and the fragment path is used only when the context is null, with the fragment as
 * the listener and its activity as the context. The user key is read from the "loginUserInfo"
 * preferences, which clearUserData wipes. The click-to-call path reads stored usage flags and then
 * either calls directly, checks the usage limit first or shows a limit dialog. The remaining
 * helpers handle native dialing, the contacts insert screen, the clipboard, the store listing and
 * toggling the call-disconnect receiver.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;

import com.google.android.c2dm.C2DMessaging;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.AddUserMobileVerificationCodeRequest;
import com.j2.voice.http.model.AuthenticateUserRequest;
import com.j2.voice.http.model.ClickToCallSPARequest;
import com.j2.voice.http.model.GetAreaCodesByCityRequest;
import com.j2.voice.http.model.GetCitiesByStateRequest;
import com.j2.voice.http.model.GetCountriesRequest;
import com.j2.voice.http.model.GetMessageHeaderRequest;
import com.j2.voice.http.model.GetSMSMessageDetailsRequest;
import com.j2.voice.http.model.GetSearchNumberRequest;
import com.j2.voice.http.model.GetStatesRequest;
import com.j2.voice.http.model.GetUserCallHistoryRequest;
import com.j2.voice.http.model.GetUserSettingsDataRequest;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitRequest;
import com.j2.voice.http.model.HasMobileDeviceIdRequest;
import com.j2.voice.http.model.OAuthTokenPasswordRequest;
import com.j2.voice.http.model.SearchMessagesRequest;
import com.j2.voice.http.model.SendFaxRequest;
import com.j2.voice.http.model.SetUserFmFmRequest;
import com.j2.voice.http.model.ValidateUserMobileVerificationCodeRequest;
import com.j2.voice.utility.AppPermissionChecker;
import com.j2.voice.utility.RateApp;

import java.util.ArrayList;

/**
 * Holds only static helpers, so callers use it without creating an instance. Any Context or
 * Fragment passed as a listener must implement IBaseApiResponse, or the cast throws
 * ClassCastException before a request is sent.
 */
public class CommonWebApiCall {

	static boolean ifNetworkError;

	/**
	 * Sends the device id from Utils.getDeviceId, tagged HAS_MOBILE_DEVICE_ID, so the reply goes
	 * to the same context that sent it.
	 */
	public static void hadMobileDeviceId(Context context) {
		HasMobileDeviceIdRequest request = new HasMobileDeviceIdRequest();
		request.setDeviceid(Utils.getDeviceId(context));
		HttpWebApiCall.hasMobileDeviceId(VoiceApplication.getServerUrl(),
				context.getString(R.string.dialogMsgAuthUser), request,
				(IBaseApiResponse) context, context,
				WebServiceURLCode.HAS_MOBILE_DEVICE_ID);

	}

	/**
	 * The fragment argument is not used here. The context is always the listener, and the user key
	 * comes from preferences, defaulting to "0" when none is stored.
	 */
	public static void callGetUserSettingsData(Context context , Fragment fragment) {
		GetUserSettingsDataRequest request = new GetUserSettingsDataRequest();
		request.setmUserKey(String.valueOf(VoiceApplication.getSharedPreference("loginUserInfo", 0).getInt(
				"userKey", 0)));
		HttpWebApiCall.callGetUserSettingsData(VoiceApplication.getServerUrl(),
				context.getString(R.string.dialogMsgAuthUser), request,
				(IBaseApiResponse) context, context,
				WebServiceURLCode.GET_USER_SETTINGS_DATA);
	}

	/**
	 * Collects the credentials plus device, OS, app version and source IP details, then sends them
	 * as AUTHENTICATE_RESPONSE. The isnetworkError flag only changes the progress text.
	 */
	public static void callAuthenticateUser(Context context, String username, String password, boolean isnetworkError) {

		AuthenticateUserRequest request = new AuthenticateUserRequest();
		request.setmUsername(username);
		request.setmPassword(password);
		request.setmProduct(context.getString(R.string.brand));
		AppLog.showLogD("LOG_TAG", "Brand = "+context.getString(R.string.brand));

		// Uses the push registration id when one is stored and otherwise sends an empty device id,
		// so the request always carries the field.
		if (!C2DMessaging.getRegistrationId(context).equalsIgnoreCase("")) {
			request.setmDeviceid(C2DMessaging.getRegistrationId(context));
		} else {
			request.setmDeviceid("");
		}

		request.setmNotifydevice("1");
		request.setmDeviceType("Android");

		AppLog.showLogE("LOG_TAG","Device name is  "
				+ Utils.getDeviceName());
		request.setmDevicemodel(Utils.getDeviceName());

		AppLog.showLogE("LOG_TAG","OS version -->" + Utils.getOsVersionName());
		request.setmOsversion(Utils.getOsVersionName());

		AppLog.showLogE("LOG_TAG","App Version name is  "+ Utils.getAppVersionName());
		request.setAppversion(Utils.getAppVersionName());

		AppLog.showLogE("LOG_TAG","ip address printed is "+ Utils.getIPAddress(true));
		request.setmSourceip(Utils.getIPAddress(true));

		// no progress message when re-authenticating after a network error
		String message = (isnetworkError == true) ?  "" : context.getString(R.string.dialogMsgAuthUser);
	
		HttpWebApiCall.authenticateUser(VoiceApplication.getServerUrl(),
				message, request,
				(IBaseApiResponse) context, context,
				WebServiceURLCode.AUTHENTICATE_RESPONSE);

	}
	
	/**
	 * Sends a password-grant token request with an empty progress message, so no progress text is
	 * supplied for this call.
	 */
	public static void callOAuthTokenPassword(Context context,
			String userName, String password, String product) {
		OAuthTokenPasswordRequest request = new OAuthTokenPasswordRequest();
		request.setGrantType("password");
		request.setUserName(userName);
		request.setPassword(password);
		request.setProduct(product);			

		HttpWebApiCall.oauthTokenPassword(VoiceApplication.getServerUrl(), "", request,
				(IBaseApiResponse) context, context,
				WebServiceURLCode.OAUTH_TOKEN_PASSWORD_RESPONSE);
	}

	/**
	 * Sends the usage-limit check for a caller-supplied user key with a null callback number. That
	 * marks it as the plain check, unlike the before-click-to-call variant.
	 */
	public static void hasExceededFreeMinutesUsageLimitRequest(Context context , Fragment fragment , String msg , String userkey) {
		HasExceededFreeMinutesUsageLimitRequest request = new HasExceededFreeMinutesUsageLimitRequest();
		request.setUserKey(userkey);
		if (context != null) {
			HttpWebApiCall.hasExceededFreeMinutesUsageLimit(
					VoiceApplication.getServerUrl(), msg, request,
					(IBaseApiResponse) context, context,
					WebServiceURLCode.HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT,null);
		} else if(fragment != null){
			HttpWebApiCall.hasExceededFreeMinutesUsageLimit(
					VoiceApplication.getServerUrl(), msg, request,
					(IBaseApiResponse) fragment, fragment.getActivity(),
					WebServiceURLCode.HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT,null);
		}
	}

	/**
	 * Sends the same usage-limit check, but under HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT_BEFORE_C2C
	 * and carrying the cleaned callback number. Its reply can then be told apart from the plain
	 * check and still has the number to dial.
	 */
	public static void hasExceededFreeMinuteUsageLimitBeforeC2C(Context context , Fragment fragment , String msg, String callbackNumber) {
		HasExceededFreeMinutesUsageLimitRequest request = new HasExceededFreeMinutesUsageLimitRequest();
		request.setUserKey(String.valueOf(VoiceApplication.getSharedPreference("loginUserInfo", 0).getInt("userKey", 0)));
		if (context != null) {
			HttpWebApiCall.hasExceededFreeMinutesUsageLimit(
					VoiceApplication.getServerUrl(), msg, request,
					(IBaseApiResponse) context, context,
					WebServiceURLCode.HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT_BEFORE_C2C ,callbackNumber);
		} else if(fragment != null){
			HttpWebApiCall.hasExceededFreeMinutesUsageLimit(
					VoiceApplication.getServerUrl(), msg, request,
					(IBaseApiResponse) fragment, fragment.getActivity(),
					WebServiceURLCode.HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT_BEFORE_C2C ,callbackNumber);
		}
	}
	
	/**
	 * Copies the date range, row window and sort order into the request unchanged. The caller
	 * chooses the response code, so one listener can tell several history requests apart.
	 */
	public static void callGetUserCallHistory(Context context , Fragment fragment , String msg , String usreKey , String fromDate , String todate,
			String startRow , String endRow , String sortOrder , int responsecode) {
		GetUserCallHistoryRequest request = new GetUserCallHistoryRequest();
			request.setmUserKey(usreKey);
			request.setmFromDate(fromDate);
			request.setmToDate(todate);
			request.setmStartRow(startRow);
			request.setmEndRow(endRow);
			request.setmSortOrder(sortOrder);
			if (context != null) {
				HttpWebApiCall.getUserCallHistory(VoiceApplication.getServerUrl(),
						msg, request, (IBaseApiResponse) context, context, responsecode);
			} else if(fragment != null){
				HttpWebApiCall.getUserCallHistory(VoiceApplication.getServerUrl(),
						msg , request, (IBaseApiResponse) fragment, fragment.getActivity(), responsecode);
			}
	}

	/**
	 * The caller-id number is the user's subscription number, and the callback number is the one
	 * the service should ring. The fragment path reads its progress text from the application
	 * instance, because it has no context of its own.
	 */
	public static void callClickToCallSPA(Context context , Fragment fragment , String callbackNumber , String callerIdname) {
		ClickToCallSPARequest request = new ClickToCallSPARequest();
				request.setmUserKey(VoiceApplication.getSharedPreference("loginUserInfo", 0).getInt("userKey", 0));
				request.setmCallerIdNumber(VoiceApplication.getUserSubscriptionNumber());
				request.setmCallBackNumber(callbackNumber);
				request.setmCallerIdName(callerIdname);
				if (context != null) {
					HttpWebApiCall.callClickToCallSPA(VoiceApplication.getServerUrl(),
							context.getString(R.string.dialogMsgAuthUser)
									, request, (IBaseApiResponse) context, context,
							WebServiceURLCode.CLICKTO_CALL_SPA);
				} else if(fragment != null){
					HttpWebApiCall.callClickToCallSPA(VoiceApplication.getServerUrl(),
							VoiceApplication.getInstance().getString(R.string.dialogMsgAuthUser)
							, request, (IBaseApiResponse) fragment, fragment.getActivity(),
							WebServiceURLCode.CLICKTO_CALL_SPA);
				}
	}

	/**
	 * The totalcount argument is not placed in the request. Only the folder, type, range and sort
	 * order are sent, with the ranges turned into strings.
	 */
	public static void getMessageHeader(Context context , Fragment fragment , String msg  , String mailMessageType , int totalcount , int startRange
			, int endRange , String folderName , String messageSortType , int responsecode
			) {
		GetMessageHeaderRequest request = new GetMessageHeaderRequest();
			// Prefers the mailbox key over the user key. For example, UserMailBoxKey 0 with
			// userKey 4521 sends "4521", while UserMailBoxKey 77 sends "77". This is the same rule
			// getUserKey applies.
			int userMailBoxKey = VoiceApplication.getSharedPreference("loginUserInfo", 0).getInt(
					"UserMailBoxKey", 0);
			int userKey = (userMailBoxKey == 0) ? VoiceApplication
					.getSharedPreference("loginUserInfo", 0).getInt("userKey", 0) : userMailBoxKey;
			request.setmUserKey(String.valueOf(userKey));
			request.setmFolderName(folderName);
			request.setmMailMessageType(mailMessageType);
			request.setmStartRange(String.valueOf(startRange));
			request.setmEndRange(String.valueOf(endRange));
			request.setmMessageSortType(messageSortType);
				if (context != null) {
					HttpWebApiCall
					.getMessageHeader(VoiceApplication.getServerUrl(), msg, request,
							(IBaseApiResponse) context, context,
							responsecode);
				} else if(fragment != null){
					HttpWebApiCall
					.getMessageHeader(VoiceApplication.getServerUrl(), msg, request,
							(IBaseApiResponse) fragment, fragment.getActivity(),
							responsecode);
				}
	}

	public static void searchMessages(Context context , Fragment fragment , String msg , String folderName , String mailmessageTypes, int startRow , int endRow
			, String messageSortType , String[] searchNumbers , String lastMsgId , int responsecode) {

		SearchMessagesRequest request = new SearchMessagesRequest();
		request.setFolderName(folderName);
		request.setUserKey(String.valueOf(getUserKey()));
		request.setMailMessageTypes(mailmessageTypes);
		request.setStartRange(String.valueOf(startRow));
		request.setEndRange(String.valueOf(endRow));
		request.setMessageSortType(messageSortType);
		request.setSearchNumbers(searchNumbers);
		// An empty lastMsgId leaves the last-message field unset, which asks for results without a
		// starting message. Any other value, including null, is copied in.
		if(!"".equals(lastMsgId)){
			request.setLastMessageID(lastMsgId);
		}
		if (context != null) {
			HttpWebApiCall.searchMessages(VoiceApplication.getServerUrl(), msg,
					request,
					(IBaseApiResponse) context,
					context, responsecode);
		} else if(fragment != null){
			HttpWebApiCall.searchMessages(VoiceApplication.getServerUrl(), msg,
					request, (IBaseApiResponse) fragment,
					fragment.getActivity(), responsecode);
		}
	}

	/**
	 * Returns UserMailBoxKey when it is non-zero and userKey otherwise. It returns 0 when neither
	 * is stored, for example after clearUserData.
	 */
	public static int getUserKey() {
		int userMailBoxKey = VoiceApplication.getSharedPreference("loginUserInfo", 0).getInt("UserMailBoxKey", 0);
		int userKey = (userMailBoxKey == 0) ? VoiceApplication.getSharedPreference("loginUserInfo", 0).getInt("userKey", 0) : userMailBoxKey;
		return userKey;
	}

	/**
	 * Identifies the thread by folder and thread id under the mailbox-preferred key. The
	 * totalcount argument is not sent.
	 */
	public static void getSMSMessageDetails(Context context , Fragment fragment , String msg  , int totalcount ,
	 String folderName , String threadid , int responseCode) {

		GetSMSMessageDetailsRequest request = new GetSMSMessageDetailsRequest();
				int userMailBoxKey = VoiceApplication.getSharedPreference("loginUserInfo", 0).getInt(
						"UserMailBoxKey", 0);
				int userKey = (userMailBoxKey == 0) ? VoiceApplication
						.getSharedPreference("loginUserInfo", 0).getInt("userKey", 0) : userMailBoxKey;
				request.setFolderName(folderName);
				request.setThreadID(threadid);
				request.setUserKey(String.valueOf(userKey));

				if (context != null) {
					HttpWebApiCall.getSMSMessageDetails(
							VoiceApplication.getServerUrl(), msg, request,
							(IBaseApiResponse) context, context, responseCode);
				} else if (fragment != null) {
					HttpWebApiCall.getSMSMessageDetails(
							VoiceApplication.getServerUrl(), msg, request,
							(IBaseApiResponse) fragment, fragment.getActivity(), responseCode);
				}

	}

	/**
	 * Clears both the login and the SIP preference files with commit, which writes synchronously,
	 * so reads that come right after see empty values and keys fall back to 0.
	 */
	public static void  clearUserData(){
		VoiceApplication.getSharedPreferenceEditor("loginUserInfo", Context.MODE_PRIVATE).clear().commit();
		VoiceApplication.getSharedPreferenceEditor("sip_pref", Context.MODE_PRIVATE).clear().commit();

	}

	/**
	 * Checks connectivity before any click-to-call work starts. When offline, only the no-internet
	 * dialog is shown, always through the fragment argument.
	 */
	public static void placeCallValidation(Context context ,Fragment fragment, String callbackNumber, boolean isC2CSms){
		if (Utils.isNetworkAvailable(VoiceApplication.getInstance())) {
				placeCallViaC2C(context,fragment, callbackNumber);
		} else {
			DialogHelper
					.showOneButtonDialog(
							null,
							fragment ,
							"",
							VoiceApplication.getInstance().getString(R.string.errInternet),
							VoiceApplication.getInstance().getString(R.string.ok), 0);
		}
	}

	/**
	 * Missing flags count as exceeded and no overage, so a user with no stored values lands in
	 * checkFreeCallOverLimite. With overage allowed, the call goes straight to callClickToCallSPA.
	 * With the limit not yet exceeded, the server usage check runs first. The number is cleaned in
	 * both cases.
	 */
	public static void placeCallViaC2C(Context context ,Fragment fragment, String callbackNumber){
		boolean exceededFreeUsage = VoiceApplication.getSharedPreference("loginUserInfo", 0).getBoolean("HasExceededFreeMinutesUsageLimit", true);
		boolean allowOverage = VoiceApplication.getSharedPreference("loginUserInfo", 0).getBoolean("AllowOverage", false);
		if (allowOverage || !exceededFreeUsage) {
			if (context != null) {
				GoogleAnalyticsTrackingHelper.sendEvent(context , context.getString(R.string.c2c_screen_category) , context.getString(R.string.event_call_c2c));
				if(allowOverage) {
					callClickToCallSPA(context, null, Utils.numberCleaner(callbackNumber , false), "");
				} else {
					hasExceededFreeMinuteUsageLimitBeforeC2C(context, null, context.getString(R.string.dialogMsgAuthUser), Utils.numberCleaner(callbackNumber , false));
				}
			} else if(fragment != null){
				// Logs a separate analytics event for calls started from the keypad, so keypad
				// calls can be told apart from other click-to-call entry points.
				if(fragment instanceof Keypad){
					GoogleAnalyticsTrackingHelper.sendEvent(fragment.getActivity(), fragment.getActivity().getString(R.string.c2c_screen_category) , fragment.getActivity().getString(R.string.event_call_c2c_keypad));
				} else {
					GoogleAnalyticsTrackingHelper.sendEvent(fragment.getActivity(), fragment.getActivity().getString(R.string.c2c_screen_category) , fragment.getActivity().getString(R.string.event_call_c2c));
				}
				if(allowOverage) {
					callClickToCallSPA(null, fragment, Utils.numberCleaner(callbackNumber, false), "");
				} else{
					hasExceededFreeMinuteUsageLimitBeforeC2C(null, fragment, VoiceApplication.getInstance().getString(R.string.dialogMsgAuthUser), Utils.numberCleaner(callbackNumber , false));
				}
			}
		} else {
			checkFreeCallOverLimite(context, fragment);
		}
	}

	/**
	 * Shows an upgrade dialog with Cancel and Upgrade when the rate plan allows upgrades.
	 * Otherwise it shows a single OK dialog whose text has the customer service number formatted
	 * in. The fragment path takes its strings from the application instance.
	 */
	public static void checkFreeCallOverLimite(Context context, Fragment fragment) {
		if (context != null) {
			if (VoiceApplication.isAllowRatePlanUpgrade()) {
				DialogHelper.showTwoButtonDialog(
						context,
						null,
						context.getString(R.string.usage_limit_reached),
						context.getString(R.string.msg_free_uses),
						context.getString(R.string.cancel),
						context.getString(R.string.upgrade), 2);
			} else {
				DialogHelper
						.showOneButtonDialog(
								context,
								null,
								"",
								String.format(
										context.getString(R.string.overage_is_not_allowed),
										context
												.getString(R.string.evoice_customer_service_number)),
								context.getString(R.string.ok), 0);
			}
		} else if (fragment != null) {
			if (VoiceApplication.isAllowRatePlanUpgrade()) {
				DialogHelper.showTwoButtonDialog(
						null,
						fragment,
						VoiceApplication.getInstance().getString(R.string.usage_limit_reached),
						VoiceApplication.getInstance().getString(R.string.msg_free_uses),
						VoiceApplication.getInstance().getString(R.string.cancel),
						VoiceApplication.getInstance().getString(R.string.upgrade), 2);
			} else {
				DialogHelper
						.showOneButtonDialog(
								null,
								fragment,
								"",
								String.format(
										VoiceApplication.getInstance().getString(R.string.overage_is_not_allowed),
										VoiceApplication.getInstance()
												.getString(R.string.evoice_customer_service_number)),
								VoiceApplication.getInstance().getString(R.string.ok), 0);
			}
		}
	}

	/**
	 * Only the number prefix varies. Every other field is a fixed literal, so each search sends
	 * the same type, category and record count.
	 */
	public static void startSearchNumberCall(String npa, Context context) {

		GetSearchNumberRequest request = new GetSearchNumberRequest();
		request.setmSPNum("171");
		request.setmBureauNumberType("0");
		request.setmCategory("N");
		request.setmNumberPrefix(npa);
		request.setmRecordCount("5");

		HttpWebApiCall.getSearchNumber(VoiceApplication.getServerUrl(),
				context.getString(R.string.dialogMsgAuthUser),
				request, (IBaseApiResponse) context,
				context, WebServiceURLCode.SEARCH_NUMBER_RESPONSE);
	}

	/**
	 * Sends an empty request, because the country list needs no parameters.
	 */
	public static void startGetCountriesCall(Context context) {

		GetCountriesRequest request = new GetCountriesRequest();

		HttpWebApiCall.getCountries(VoiceApplication.getServerUrl(),
				context.getString(R.string.dialogMsgAuthUser),
				request, (IBaseApiResponse) context,
				context, WebServiceURLCode.GET_COUNTRIES_RESPONSE);
	}

	public static void startGetStatesCall(String country, Context context) {

		GetStatesRequest request = new GetStatesRequest();
		request.setmCountry(country);

		HttpWebApiCall.getStates(VoiceApplication.getServerUrl(),
				context.getString(R.string.dialogMsgAuthUser),
				request, (IBaseApiResponse) context,
				context, WebServiceURLCode.GET_STATES_RESPONSE);
	}

	/**
	 * Each lookup in the country, state, city and area code chain uses its own response code, so
	 * one listening activity can route each reply to the matching step.
	 */
	public static void startGetCitiesByStateCall(String state, Context context) {
		GetCitiesByStateRequest request = new GetCitiesByStateRequest();
		request.setmState(state);
		HttpWebApiCall.getCitiesByState(VoiceApplication.getServerUrl(),
				context.getString(R.string.dialogMsgAuthUser), request,
				(IBaseApiResponse) context, context,
				WebServiceURLCode.GET_CITIES_BY_STATE_RESPONSE);
	}

	public static void startGetAreacodeByCityCall(String country,
			String city, Context context) {
		GetAreaCodesByCityRequest request = new GetAreaCodesByCityRequest();
		request.setmState(country);
		request.setmCity(city);
		HttpWebApiCall.getAreacodeByCity(VoiceApplication.getServerUrl(),
				context.getString(R.string.dialogMsgAuthUser),request,
				(IBaseApiResponse) context, context,
				WebServiceURLCode.GET_AREACODE_BY_CITY_RESPONSE);
	}

	/**
	 * Opens the system insert-contact screen prefilled with the number as a mobile phone. The
	 * finishActivityOnSaveCompleted extra makes that screen close after saving, so the result
	 * comes back to the caller through requestCode. When the permission is missing, the request
	 * goes through the fragment and no screen opens.
	 */
	public static void insertContactAction(String callbackNumber ,int requestCode,Context context ,Fragment fragment) {
		if(AppPermissionChecker.checkReadWriteContactPermission(context)) {
			Intent i = new Intent(Intent.ACTION_INSERT);
			i.setType(ContactsContract.RawContacts.CONTENT_TYPE);
			i.putExtra(ContactsContract.Intents.Insert.PHONE,
					callbackNumber);
			i.putExtra(
					ContactsContract.Intents.Insert.PHONE_TYPE,
					ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
			i.putExtra("finishActivityOnSaveCompleted", true);
			// The screen only starts when a context is given, and that context must be an Activity
			// for the cast. The analytics event depends on which fragment type started the action.
			if (context != null) {
				if (fragment instanceof VoiceMails){
					GoogleAnalyticsTrackingHelper.sendEvent(context, context.getString(R.string.voicemail_screen_category), context.getString(R.string.event_voicemail_add_sender_contact));
				} else if (fragment instanceof Contacts || fragment instanceof CallLogDetail){
					GoogleAnalyticsTrackingHelper.sendEvent(context, context.getString(R.string.contacts_screen_category), context.getString(R.string.event_contacts_add_number));
				} else if (fragment instanceof Keypad){
					GoogleAnalyticsTrackingHelper.sendEvent(context, context.getString(R.string.contacts_screen_category), context.getString(R.string.event_contacts_add_number_keypad));
				}
				((Activity)context).startActivityForResult(i, requestCode);
			}
		} else {
			AppPermissionChecker.requestReadWriteContactPermission(fragment);
			AppLog.showLogE("Permission_Issue","not allowed"+CommonWebApiCall.class.getName());
		}
	}

	/**
	 * Enables the disconnect receiver only when a mobile operator is reported. Returns true after
	 * starting the dial with request code 48, or false after asking for the phone permission,
	 * which goes through the fragment when one is given and through the activity otherwise.
	 */
	public static boolean placeCallByNative(Activity activity, String phoneNumber, boolean isC2CSms , Fragment fragment) {
		if(isMobileNetworkAvailable(activity)) {
			enableNativeCallReceiver(true, activity);
		} else {
			enableNativeCallReceiver(false, activity);
		}
		if(AppPermissionChecker.checkPhonePermission(activity)) {
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phoneNumber));
			// Records a successful user event for the rate-app prompt before the dialer is
			// launched.
			RateApp.successfulUserEvent(VoiceApplication.getInstance());
			activity.startActivityForResult(callIntent , 48);
			return true;
		} else {
			if(fragment != null){
				AppPermissionChecker.requestPhonePermission(fragment);
			} else {
				AppPermissionChecker.requestActivityPhonePermission(activity,true);
			}
			return false;
		}
	}

	/**
	 * Treats a non-empty network operator string as a usable mobile network. It returns false for
	 * a null context, a missing telephony service or an empty operator string.
	 */
	public static Boolean isMobileNetworkAvailable(Context context) {

		TelephonyManager telephonyManager = null;
		if (context != null) {
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
		}

		if (telephonyManager != null) {
			AppLog.showLogE("LOG_TAG","Network Operator Name is "
					+ telephonyManager.getNetworkOperator());

			return (telephonyManager == null
					|| telephonyManager.getNetworkOperator() == null || !telephonyManager
					.getNetworkOperator().equals("")) ? true : false;
		}
		return false;

	}

	/**
	 * Unlike the senders that read preferences directly, the verification calls take the user key
	 * from VoiceApplication.getUserKey. The caller supplies the response code.
	 */
	public static void callValidateUserMobileVerificationCode(Context context, String code, int requestCode) {
		ValidateUserMobileVerificationCodeRequest request = new ValidateUserMobileVerificationCodeRequest();
		request.setUserKey(String.valueOf(VoiceApplication.getUserKey()));
		request.setMobileVerificationCode(code);

		HttpWebApiCall.validateUserMobileVerificationCode(VoiceApplication.getServerUrl(),
				context.getString(R.string.dialogMsgAuthUser), request, (IBaseApiResponse) context,
				context, requestCode);
	}

	/**
	 * The send type is passed through as given to tell the service how to deliver the code, and
	 * the reply arrives under the caller's requestCode.
	 */
	public static void callAddUserMobileVerificationCode(Context context, String phoneNumber, String sendType, int requestCode){
		AddUserMobileVerificationCodeRequest request = new AddUserMobileVerificationCodeRequest();
		request.setPhoneNumber(phoneNumber);
		request.setSendType(sendType);
		request.setUserKey(String.valueOf(VoiceApplication.getUserKey()));

		HttpWebApiCall.addUserMobileVerificationCode(VoiceApplication.getServerUrl(), context.getString(R
				.string.dialogMsgAuthUser), request , (IBaseApiResponse) context, context, requestCode);
	}

	/**
	 * Sends the location as a temporary override for the current user, tagged SET_USER_FMFM.
	 */
	public static void callSetUserFMFM(Context context, String location) {
		SetUserFmFmRequest request = new SetUserFmFmRequest();
		request.setUserKey(String.valueOf(VoiceApplication.getUserKey()));
		request.setTempOverrideLocation(location);
		HttpWebApiCall.setUserFmFm(VoiceApplication.getServerUrl(), context.getString(
				R.string.dialogMsgAuthUser), request, (IBaseApiResponse) context,
				context, WebServiceURLCode.SET_USER_FMFM);
	}

	/**
	 * Stores entries as phone_number0 through phone_numberN-1 plus a phoneNoSize count. For
	 * example, a list of two writes phone_number0, phone_number1 and phoneNoSize 2. A null or
	 * empty list writes nothing, and a shorter list leaves higher-index keys in place, so readers
	 * must go by phoneNoSize.
	 */
	public  static void setUserPhoneNumberList(ArrayList<String> mUserPhoneNumberList) {
		if(mUserPhoneNumberList != null && mUserPhoneNumberList.size() >0) {
			for(int number=0;number<mUserPhoneNumberList.size();number++) {
				VoiceApplication.getSharedPreferenceEditor("sip_pref",Context.MODE_PRIVATE).
						putString( "phone_number"+number,mUserPhoneNumberList.get(number)).commit();
			}
			VoiceApplication.getSharedPreferenceEditor("sip_pref",Context.MODE_PRIVATE).
					putInt( "phoneNoSize",mUserPhoneNumberList.size()).commit();
		}
	}

	/**
	 * Turns the manifest-declared disconnect receiver on or off through PackageManager.
	 * DONT_KILL_APP keeps the running process alive while the component state changes.
	 */
	public static void enableNativeCallReceiver(boolean flag,Context context) {
		ComponentName receiver = new ComponentName(context, CustomTabsActivity.NativeCallDisconnect.class);

		PackageManager pm = context.getPackageManager();
		if(flag) {
			AppLog.showLogD("enableNativeCallReceiver","Is Enable");
			pm.setComponentEnabledSetting(receiver,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
		} else {
			AppLog.showLogD("enableNativeCallReceiver","Is Disable");
			pm.setComponentEnabledSetting(receiver,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		}
	}

	/**
	 * Before API 11 only the text-based ClipboardManager exists. From API 11 on, the content
	 * ClipboardManager with ClipData is used, holding the text as plain text.
	 */
	public static void copyTOClipBoard(Context context , String email) {
		if (android.os.Build.VERSION.SDK_INT < 11) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(email);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text label", email);
			clipboard.setPrimaryClip(clip);
		}
	}

	/**
	 * Opens this app's store listing through a market URI built from the package name. Without an
	 * app that handles that URI, startActivity throws ActivityNotFoundException.
	 */
	public static void rateAppInMarket(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
		context.startActivity(intent);
	}

	/**
	 * Unlike the other senders, the listener is passed in explicitly instead of being cast from
	 * the context. The progress text is the fax-sending string.
	 */
	public static void sendFax(Context context, IBaseApiResponse response, SendFaxRequest request){
		HttpWebApiCall.sendFax(context, response, request,VoiceApplication.getServerUrl() ,context.getString(R.string.fax_sending) , WebServiceURLCode.SEND_FAX);
	}
}
