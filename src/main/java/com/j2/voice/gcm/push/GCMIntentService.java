/*
 * Handles GCM callbacks for registration, unregistration, incoming messages and errors.
 * Registration saves the id through C2DMessaging. It then either refreshes the device token on the
 * server or opens the OAuth credential screen, depending on the login and signup_gcm preferences.
 * An incoming message carries either client credentials, which go to OAuthCredentialActivity, or a
 * body, which is routed by app state to a system notification, an overlay broadcast or an activity
 * launch. generateNotification keeps per-type pending counts in C2DMessaging and turns them into
 * one summarised notification.
 */
package com.j2.voice.gcm.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.c2dm.C2DMessaging;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.j2.lib.J2Application;
import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.DialogHelper;
import com.j2.voice.view.OAuthCredentialActivity;
import com.j2.voice.view.SignInScreen;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = GCMIntentService.class.getSimpleName();
	public static final String SMS_NOTIFICATION = "SMS_NOTIFICATION";

	public GCMIntentService() {
		super(TAG);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		AppLog.showLogI(TAG, "***onRegistered()***");
		AppLog.showLogI(TAG, "Device registered: regId = " + regId);

		/**
		 * Save the received registration id.
		 */
		C2DMessaging.setRegistrationId(context, regId);

		// The token is sent only for a logged-in user whose signup_gcm flag is false. A signed-out
		// user, or one with signup_gcm true, gets the OAuth credential screen instead. The flag is
		// then cleared, so a later registration while logged in takes the token path.
		final SharedPreferences loginPrefs = J2Application
				.getSharedPreference("loginUserInfo",
						Context.MODE_PRIVATE);

		boolean isLoggedIn = loginPrefs.getBoolean("isUserLoggedIn", false);
		final SharedPreferences gcmPrefs = J2Application.getSharedPreference(
				"c2dm_push", Context.MODE_PRIVATE);
		boolean isGcmEnabled = gcmPrefs.getBoolean("signup_gcm",
				false);
		if (isLoggedIn && !isGcmEnabled) {
			CustomTabsActivity.updateDeviceToken(true);
		} else {
			startOauthCredentialActivity(context);
			C2DMessaging.setSignupGCMEnbaled(context, false);
		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		AppLog.showLogI(TAG, "***onUnregistered()***");
		// Server-side cleanup runs only when the GCM library records this device as registered on
		// the server, and only for a logged-in user; otherwise the event is just logged.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			AppLog.showLogI(TAG, "***onUnregistered() Inside If***");
			/**
			 * If isUserLoggedIn is true, then only call updateDeviceToken to
			 * delete regId.
			 */
			final SharedPreferences loginPrefs = J2Application
					.getSharedPreference("loginUserInfo",
							Context.MODE_PRIVATE);
			boolean isLoggedIn = loginPrefs.getBoolean("isUserLoggedIn", false);
			if (isLoggedIn) {
				CustomTabsActivity.updateDeviceToken(false);
			}
		} else {
			AppLog.showLogE(TAG, "***onUnregistered() Inside Else***");
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onMessage(Context context, Intent intent) {
		AppLog.showLogI(TAG, "***onMessage()***");
		Bundle bundle = intent.getExtras();
		// Every extra is logged for tracing, with the clientSecret value masked before it reaches
		// the log.
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			// Keep the client secret out of the log
			if ("clientSecret".equals(key)) {
				value = "***";
			}
			AppLog.showLogI(TAG, "bundleKey=>" + key + " value=>" + value);
		}

		// Credential extras win over a body: a message carrying clientSecret, clientId and body is
		// handled as credentials only. A message with neither credentials nor a body is ignored.
		if (intent != null && intent.hasExtra("clientSecret")
				&& intent.hasExtra("clientId")) {
			String clientSecret = intent
					.getStringExtra("clientSecret");
			String clientId = intent.getStringExtra("clientId");
			OAuthCredentialActivity.oauthTokenCredential(clientSecret,
					clientId);
		} else if (intent != null && intent.hasExtra("body")) {
			String message = intent.getStringExtra("body");
			final String type = intent.getStringExtra("type");
			final String msgUid = intent.getStringExtra("msgUID");
			AppLog.showLogI(TAG, "Notification message: " + message);
			// A background app, an active call or a visible dialog each lead to a system
			// notification. Otherwise a user outside the tab screen gets an overlay broadcast, and
			// a user on it gets an activity launch.
			boolean isAppForgeground = VoiceApplication.getInstance()
					.isAppInForeground();
			AppLog.showLogI(TAG, "isAppForgeground : " + isAppForgeground);
			if (isAppForgeground) {
				AppLog.showLogI(TAG, "** Inside IF ** ");

				boolean isOnCall = VoiceApplication.getDuringCallState();
				if (isOnCall) {
					AppLog.showLogI(TAG, "** Inside IF IF ** ");
					// User is on a call, post a notification.
					generateNotification(context, message, type, msgUid);

				} else {
					if (DialogHelper.isDialogVisible()) {
						AppLog.showLogI(TAG, "** Inside IF IF ELSE** ");
						// A dialog is visible, post a notification.
						generateNotification(context, message, type, msgUid);
					} else {

						AppLog.showLogI(TAG,
								"** Inside IF IF ELSE FOR POPUP OVERLAY** ");
						// The overlay goes through LocalBroadcastManager, so only receivers
						// registered in this process for com.push.overlay.DISPLAY_MESSAGE see it.
						// A type other than the three notices sends nothing.
						if (VoiceApplication.getInstance()
								.isUserOutsideOfTabScreen()) {
							AppLog.showLogI(TAG,
									"** User is outside of Tabs screen** ");
							// broadcast a popup overlay with the notification.
							final Intent pushOverlay = new Intent(
									"com.push.overlay.DISPLAY_MESSAGE");
							pushOverlay.putExtra(
									"pushMessagePayload",
									message);
							// SMS notices also fire SMS_NOTIFICATION after the overlay, so
							// receivers of that action are told as well.
							if (type.equalsIgnoreCase(
									"SmsNotice")) {
								pushOverlay.putExtra("NEW_INTENT",
										6);
								LocalBroadcastManager.getInstance(context).sendBroadcast(pushOverlay);
								sendSmsNotificationBroadcast();
							} else if (type.equalsIgnoreCase(
									"VoiceNotice")) {
								pushOverlay.putExtra("NEW_INTENT",
										7);
								LocalBroadcastManager.getInstance(context).sendBroadcast(pushOverlay);
							} else if (type.equalsIgnoreCase(
									"FaxNotice")) {
								pushOverlay.putExtra("NEW_INTENT",
										10);
								LocalBroadcastManager.getInstance(context).sendBroadcast(pushOverlay);
							}
						} else {
							Intent pushOverlay = null;
							AppLog.showLogI(TAG,
									"** User is in Tabs screen** ");
							/**
							 * If isUserLoggedIn is true, then call
							 * CustomTabsActivity, else SignInScreen
							 */
							final SharedPreferences loginPrefs = J2Application
									.getSharedPreference(
											"loginUserInfo",
											Context.MODE_PRIVATE);
							// The stored login flag picks the launch target; when the flag is
							// absent, the default is the sign-in screen.
							boolean isLoggedIn = loginPrefs
									.getBoolean("isUserLoggedIn", false);
							if (isLoggedIn) {
								pushOverlay = new Intent(this,
										CustomTabsActivity.class);
							} else {
								pushOverlay = new Intent(this,
										SignInScreen.class);
							}
							pushOverlay.putExtra(
									"pushMessagePayload",
									message);
							// FLAG_ACTIVITY_NEW_TASK is required because the launch comes from a
							// service context. CLEAR_TOP removes the activities above an existing
							// instance of the target instead of stacking another one.
							pushOverlay.setFlags(
									Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Only the three known notice types start an activity; any other type
							// builds the intent but launches nothing.
							if (type.equalsIgnoreCase(
									"SmsNotice")) {
								pushOverlay.putExtra("NEW_INTENT",
										6);
								context.startActivity(pushOverlay);
								sendSmsNotificationBroadcast();
							} else if (type.equalsIgnoreCase(
									"VoiceNotice")) {
								pushOverlay.putExtra("NEW_INTENT",
										7);
								context.startActivity(pushOverlay);
							} else if (type.equalsIgnoreCase(
									"FaxNotice")) {
								pushOverlay.putExtra("NEW_INTENT",
										10);
								context.startActivity(pushOverlay);
							}
						}
					}
				}
			} else {
				AppLog.showLogI(TAG, "** Inside IF ELSE ** ");
				// app in background, so display notification only.
				generateNotification(context, message, type, msgUid);
			}
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		AppLog.showLogI(TAG, "***onDeletedMessages()***");
	}

	@Override
	public void onError(Context context, String errorId) {
		AppLog.showLogE(TAG, "***onError()***" + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		AppLog.showLogE(TAG, "***onRecoverableError()***" + errorId);
		return super.onRecoverableError(context, errorId);
	}

	/*
	 * Starts OAuthCredentialActivity to obtain the client secret and
	 * client id
	 */
	private void startOauthCredentialActivity(Context context) {

		Intent i = new Intent(this, OAuthCredentialActivity.class);
		// NEW_TASK is needed because the start comes from a service, not an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);

	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	@SuppressWarnings("deprecation")
	private void generateNotification(Context context, String message,
			String type, String msgUid) {
		// A null or empty body posts nothing and leaves the pending counters untouched.
		if (message != null && message.length() != 0) {
			Intent notificationIntent = null;

			/**
			 * If isUserLoggedIn is true, then call CustomTabsActivity, else
			 * SignInScreen
			 */
			final SharedPreferences loginPrefs = J2Application
					.getSharedPreference("loginUserInfo",
							Context.MODE_PRIVATE);
			boolean isLoggedIn = loginPrefs.getBoolean("isUserLoggedIn", false);
			if (isLoggedIn) {
				notificationIntent = new Intent(this, CustomTabsActivity.class);
			} else {
				notificationIntent = new Intent(this, SignInScreen.class);
			}
			// The stored login flag picks the screen the notification opens; CLEAR_TOP removes the
			// activities above an existing instance of it.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			String title = getResources()
					.getString(R.string.notification_new_message_title);

			/**
			 * Increment the notification message count for the message type
			 */
			if (type.equalsIgnoreCase("SmsNotice")) {
				// Counters persist in C2DMessaging across messages, so each notice adds one to its
				// type's count before the total is read below. The NEW_INTENT values differ from
				// the ones used for direct launches.
				C2DMessaging.incrementNewSMSMessageNotificationCount(context);
				notificationIntent.putExtra("NEW_INTENT",
						4);
				sendSmsNotificationBroadcast();
			} else if (type.equalsIgnoreCase(
					"VoiceNotice")) {
				C2DMessaging
						.incrementNewVoicemailMessageNotificationCount(context);
				notificationIntent.putExtra("NEW_INTENT",
						5);
			} else if (type.equalsIgnoreCase(
					"FaxNotice")) {
				C2DMessaging.incrementNewFaxMessageNotificationCount(context);
				notificationIntent.putExtra("NEW_INTENT",
						9);
			}
			// Number of pending new message notifications.
			int pending = C2DMessaging.getNumPendingNewMessageNotifications(
					context);
			// The pending count is read after this message's type counter is incremented. A
			// single message keeps its own text; several are summarised.
			if (pending > 1) {
				// Three pending voicemails give "(3)" directly followed by the voicemail text. Two
				// SMS plus one fax match no single type, so they keep the generic new_messages
				// text.
				String TexttypeID = getString(R.string.new_messages);
				/**
				 * Check whether all pending notifications are of a single
				 * type: fax, voicemail or sms.
				 */
				if (pending == C2DMessaging
						.getNumPendingNewVoicemailMessageNotifications(context)) {
					TexttypeID = getString(R.string.new_voicemail_messages);
				} else if (pending == C2DMessaging
						.getNumPendingNewSMSMessageNotifications(context)) {
					TexttypeID = getString(R.string.new_sms_messages);
				} else if (pending == C2DMessaging
						.getNumPendingNewFaxMessageNotifications(context)) {
					TexttypeID = getString(R.string.new_fax_messages);
				}

				message = "(" + pending + ")" + TexttypeID;
			}
			// FLAG_ONE_SHOT lets this PendingIntent be sent only once, so tapping the notification
			// opens the screen a single time.
			PendingIntent intent = PendingIntent.getActivity(this, 0,
					notificationIntent,
					PendingIntent.FLAG_ONE_SHOT);

			// The badge number is the pending count, this message included.
			Notification notification = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.app_logo).setContentTitle(title)
					.setContentText(message).setWhen(System.currentTimeMillis())
					.setContentIntent(intent).setNumber(pending)
					.setDefaults(Notification.DEFAULT_SOUND
							| Notification.DEFAULT_VIBRATE)
					.setAutoCancel(true).setLights(0xff00ff00, 300, 1000)
					.build();

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Every notice uses the fixed id 3, so each new notification replaces the previous one
			// instead of adding another. The summary text and the badge carry the running count.
			if (type.equalsIgnoreCase("SmsNotice")
					|| type.equalsIgnoreCase(
							"VoiceNotice")
					|| type.equalsIgnoreCase(
							"FaxNotice")) {
				notificationManager
						.notify(3,
								notification);
			}
		}
	}

	/**
	 * Sends SMS_NOTIFICATION through LocalBroadcastManager, so only receivers inside this app
	 * process get it.
	 */
	private void sendSmsNotificationBroadcast() {
		AppLog.showLogD(TAG, "sendSmsNotificationBroadcast()");
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(this);
		Intent intent = new Intent(SMS_NOTIFICATION);
		localBroadcastManager.sendBroadcast(intent);
	}
}
