// Stand-in for the push (C2DM/GCM) client library: the app's C2DMessaging helper, written from
// its callers. Registration id, push flags and pending-notification counters are kept in the
// "c2dm_push" SharedPreferences; registering and unregistering only send the request intents to
// the push service, whose answers arrive as REGISTRATION intents at the app's push service.
package com.google.android.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.j2.lib.utility.Constants;

public class C2DMessaging {

	private static final String TAG = "C2DMessaging";

	/** Name of the app's string resource holding the push sender id, sent with a register request. */
	private static final String SENDER_ID_RESOURCE = "gcm_sender_project_id";

	private C2DMessaging() {
	}

	/**
	 * Asks the push service to register (true) or unregister (false) this app. The result comes
	 * back later as a REGISTRATION intent.
	 */
	public static void enableGCM(Context context, boolean enable) {
		Intent request = new Intent(enable ? Constants.C2DM.REQUEST_REGISTRATION_INTENT
				: Constants.C2DM.REQUEST_UNREGISTRATION_INTENT);
		request.setPackage(Constants.C2DM.GSF_PACKAGE);
		request.putExtra(Constants.C2DM.APPLICATION_PENDING_INTENT, PendingIntent.getBroadcast(
				context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		if (enable) {
			int senderRes = context.getResources().getIdentifier(SENDER_ID_RESOURCE, "string",
					context.getPackageName());
			if (senderRes != 0) {
				request.putExtra(Constants.C2DM.SENDER, context.getString(senderRes));
			}
		}
		try {
			context.startService(request);
		} catch (RuntimeException e) {
			// No push service on this device, or starting it is not allowed now.
			Log.e(TAG, "enableGCM(" + enable + ") request not sent: " + e);
		}
	}

	public static String getRegistrationId(Context context) {
		return getPrefs(context).getString(
				Constants.PreferenceKeyConstants.C2DM_REGISTRATION_KEY, "");
	}

	public static void setRegistrationId(Context context, String registrationId) {
		getPrefs(context).edit()
				.putString(Constants.PreferenceKeyConstants.C2DM_REGISTRATION_KEY, registrationId)
				.commit();
	}

	public static void clearRegistrationId(Context context) {
		getPrefs(context).edit()
				.remove(Constants.PreferenceKeyConstants.C2DM_REGISTRATION_KEY).commit();
	}

	public static void resetBackoff(Context context) {
		getPrefs(context).edit().putLong(Constants.PreferenceKeyConstants.BACKOFF_KEY,
				Constants.C2DM.DEFAULT_BACKOFF_MS).commit();
	}

	public static boolean isPushEnabled(Context context) {
		return getPrefs(context).getBoolean(Constants.PreferenceKeyConstants.PUSH_ENABLED, false);
	}

	public static void setPushEnabled(Context context, boolean enabled) {
		getPrefs(context).edit()
				.putBoolean(Constants.PreferenceKeyConstants.PUSH_ENABLED, enabled).commit();
	}

	public static void setSignupGCMEnbaled(Context context, boolean enabled) {
		getPrefs(context).edit()
				.putBoolean(Constants.PreferenceKeyConstants.SIGNUP_GCM, enabled).commit();
	}

	public static void incrementNewSMSMessageNotificationCount(Context context) {
		increment(context, Constants.PreferenceKeyConstants.SMS_NOTIFICATION_ID_KEY);
	}

	public static void incrementNewVoicemailMessageNotificationCount(Context context) {
		increment(context, Constants.PreferenceKeyConstants.VOICEMAIL_NOTIFICATION_ID_KEY);
	}

	public static void incrementNewFaxMessageNotificationCount(Context context) {
		increment(context, Constants.PreferenceKeyConstants.FAX_NOTIFICATION_ID_KEY);
	}

	public static int getNumPendingNewSMSMessageNotifications(Context context) {
		return getPrefs(context).getInt(
				Constants.PreferenceKeyConstants.SMS_NOTIFICATION_ID_KEY, 0);
	}

	public static int getNumPendingNewVoicemailMessageNotifications(Context context) {
		return getPrefs(context).getInt(
				Constants.PreferenceKeyConstants.VOICEMAIL_NOTIFICATION_ID_KEY, 0);
	}

	public static int getNumPendingNewFaxMessageNotifications(Context context) {
		return getPrefs(context).getInt(
				Constants.PreferenceKeyConstants.FAX_NOTIFICATION_ID_KEY, 0);
	}

	/** The total is the sum of the SMS, voicemail and fax counters. */
	public static int getNumPendingNewMessageNotifications(Context context) {
		return getNumPendingNewSMSMessageNotifications(context)
				+ getNumPendingNewVoicemailMessageNotifications(context)
				+ getNumPendingNewFaxMessageNotifications(context);
	}

	public static void clearPendingNewMessageNotifications(Context context) {
		getPrefs(context).edit()
				.putInt(Constants.PreferenceKeyConstants.SMS_NOTIFICATION_ID_KEY, 0)
				.putInt(Constants.PreferenceKeyConstants.VOICEMAIL_NOTIFICATION_ID_KEY, 0)
				.putInt(Constants.PreferenceKeyConstants.FAX_NOTIFICATION_ID_KEY, 0)
				.commit();
	}

	private static void increment(Context context, String key) {
		SharedPreferences prefs = getPrefs(context);
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
	}

	static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(
				Constants.PreferenceNameConstants.PUSH_BASE_PACKAGE, Context.MODE_PRIVATE);
	}
}
