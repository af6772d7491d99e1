/*
 * Handles C2DM push callbacks. On a new registration id it resets the backoff and, if the
 * loginUserInfo preference records a logged-in user, asks CustomTabsActivity to update the device
 * token. A message with a notification_msg extra either opens CustomTabsActivity directly or goes
 * to generateNotification. The direct path needs the app in the foreground, no active call and a
 * logged-in user. generateNotification raises per-type counters held by C2DMessaging and posts one
 * status-bar notification summing them up. Login state is read from the preference again at each
 * decision.
 */
package com.j2.voice.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.google.android.c2dm.C2DMessaging;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.SignInScreen;

import java.io.IOException;

public class C2DMReceiver extends C2DMBaseReceiver {

	private static final String LOG_TAG = "C2DMReceiver";

	public C2DMReceiver() {
		super();
	}

	// Called when a registration token has been received.
	@Override
	public void onRegistered(Context context, String registrationId)
			throws IOException {
		Log.d(LOG_TAG, "Registration ID received");

		C2DMessaging.resetBackoff(context);

		// if the user is logged in then update the device token
		boolean isUserLoginStatus = VoiceApplication
				.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE)
				.getBoolean("isUserLoggedIn", false);

		if (isUserLoginStatus) {
			AppLog.showLogI("C2DMReceiver", "** 1 **");
			CustomTabsActivity.updateDeviceToken(true);
			AppLog.showLogI("C2DMReceiver", "** 2 **");
		}

	}

	@Override
	public void onError(Context context, String errorId) {
		AppLog.showLogE(LOG_TAG, "onError() " + "Message registration error: "
				+ errorId);

	}

	@Override
	protected void onMessage(Context context, Intent i) {
		if (i != null && i.hasExtra("notification_msg")) {

			String message = i.getStringExtra("notification_msg");
			AppLog.showLogI(LOG_TAG, "Notification message: " + message);

			if (Utils.isAppOnForeground(context)) {
				// during a call show a notification, otherwise jump to the voicemail or sms tab
				if (VoiceApplication.getDuringCallState()) {
					// During a call the message goes to the status bar instead of starting an
					// activity.
					generateNotification(context, message);
				} else {
					boolean isUserLoginStatus = VoiceApplication
							.getSharedPreference("loginUserInfo",
									Context.MODE_PRIVATE)
							.getBoolean("isUserLoggedIn", false);
					Intent notificationIntent;
					if (isUserLoginStatus) {
						notificationIntent = new Intent(this,
								CustomTabsActivity.class);
					} else {
						// A logged-out user in the foreground gets neither an activity launch nor
						// a notification for this message.
						notificationIntent = null;
					}

					if (notificationIntent != null) {
						// indexOf(...) > 0 needs the word after the first character: "New SMS"
						// gives 4 and matches, while a message starting with "SMS" gives 0 and
						// adds no NEW_INTENT extra.
						if (message.indexOf("SMS") > 0) {
							notificationIntent.putExtra("NEW_INTENT", 6);
						} else if (message.indexOf("voicemail") > 0) {
							notificationIntent.putExtra("NEW_INTENT", 7);
						}
						notificationIntent.putExtra("pushMessagePayload", message);
						// An activity started from a context that is not an activity needs
						// NEW_TASK, or Android throws.
						notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(notificationIntent);
					}
				}
			} else {
				// show in notification in bar
				generateNotification(context, message);
			}
		}

	}

	private void generateNotification(Context context, String message) {
		int numberOfNewMessages;
		String title;
		// A null or empty message posts nothing and leaves the counters unchanged.
		if (message == null || message.length() == 0) {
			return;
		}

		Intent notificationIntent;

		boolean isUserLoginStatus = VoiceApplication
				.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE)
				.getBoolean("isUserLoggedIn", false);

		if (isUserLoginStatus) {
			notificationIntent = new Intent(this, CustomTabsActivity.class);
		} else {
			notificationIntent = new Intent(this, SignInScreen.class);
		}
		// CLEAR_TOP finishes activities above an existing instance of the target rather than
		// stacking another copy.
		notificationIntent
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		title = getResources()
				.getString(R.string.notification_new_message_title);

		// Only SMS and voicemail messages raise a counter; other text is still shown but changes
		// no count.
		if (message.indexOf("SMS") > 0) {
			C2DMessaging.incrementNewSMSMessageNotificationCount(context);
			notificationIntent.putExtra("NEW_INTENT", 4);
		} else if (message.indexOf("voicemail") > 0) {
			C2DMessaging
					.incrementNewVoicemailMessageNotificationCount(context);
			notificationIntent.putExtra("NEW_INTENT", 5);
		}
		numberOfNewMessages = C2DMessaging
				.getNumPendingNewMessageNotifications(context);

		// With more than one pending, the text becomes a count summary. For example, 3 pending,
		// all voicemail, gives "(3)" followed by the voicemail string, while a mix keeps
		// new_messages.
		if (numberOfNewMessages > 1) {
			String newMessages = getString(R.string.new_messages);
			if (numberOfNewMessages == C2DMessaging
					.getNumPendingNewVoicemailMessageNotifications(context)) {
				newMessages = getString(R.string.new_voicemail_messages);
			} else if (numberOfNewMessages == C2DMessaging
					.getNumPendingNewSMSMessageNotifications(context)) {
				newMessages = getString(R.string.new_sms_messages);
			}
			message = "(" + numberOfNewMessages + ")" + newMessages;

		}

		// FLAG_ONE_SHOT lets this PendingIntent be sent only once.
		int flag = PendingIntent.FLAG_ONE_SHOT;
		PendingIntent pending = PendingIntent.getActivity(this, 0,
				notificationIntent, flag);

		// build a new notification
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.iconlogo)
				.setContentTitle(title)
				.setContentText(message)
				.setContentIntent(pending)
				.build();

		// manually set the # of messages
		notification.number = numberOfNewMessages;

		notification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.ledARGB = 0xFF00FF00;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 3 makes each post replace the previous notification instead of adding one.
		mNotificationManager.notify(3, notification);

	}

	@Override
	public void onUnregistered(Context context) {
	}

}
