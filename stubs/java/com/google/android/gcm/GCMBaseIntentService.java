// Stand-in for the GCM client library: the base service that receives the push service's
// REGISTRATION and RECEIVE intents and hands them to the app's callbacks. Each intent is handled
// on the main thread when the service is started with it (the app's callbacks start AsyncTasks
// and activities), and the service then stops itself.
package com.google.android.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.c2dm.C2DMessaging;
import com.j2.lib.utility.Constants;

public abstract class GCMBaseIntentService extends Service {

	/** message_type extra of a RECEIVE intent telling that the server dropped messages. */
	private static final String EXTRA_MESSAGE_TYPE = "message_type";
	private static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	private static final String EXTRA_TOTAL_DELETED = "total_deleted";

	/** The ids are not needed: registration requests go through C2DMessaging. */
	protected GCMBaseIntentService(String... senderIds) {
	}

	/** Called with the new registration id; the app stores it. */
	protected abstract void onRegistered(Context context, String registrationId);

	/** Called when the push service confirmed unregistration, with the stored registration id. */
	protected abstract void onUnregistered(Context context, String registrationId);

	/** Called for each pushed message; the payload is in the intent's extras. */
	protected abstract void onMessage(Context context, Intent intent);

	/** Called when registration failed for good. */
	protected abstract void onError(Context context, String errorId);

	/** Called when the server dropped messages that were not delivered. */
	protected void onDeletedMessages(Context context, int total) {
	}

	/**
	 * Called when registration failed because the push service was not available. Returning
	 * true asks the push service to register again.
	 */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			if (intent != null) {
				handleIntent(intent);
			}
		} finally {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		if (Constants.C2DM.REGISTRATION_CALLBACK_INTENT.equals(action)) {
			handleRegistration(intent);
		} else if (Constants.C2DM.RECEIVE_INTENT.equals(action)) {
			if (MESSAGE_TYPE_DELETED.equals(intent.getStringExtra(EXTRA_MESSAGE_TYPE))) {
				int total = 0;
				try {
					total = Integer.parseInt(intent.getStringExtra(EXTRA_TOTAL_DELETED));
				} catch (NumberFormatException e) {
					// missing or malformed count: report 0
				}
				onDeletedMessages(this, total);
			} else {
				onMessage(this, intent);
			}
		}
	}

	private void handleRegistration(Intent intent) {
		String registrationId = intent
				.getStringExtra(Constants.BundleKeyConstants.REGISTRATION_ID);
		String error = intent.getStringExtra(Constants.BundleKeyConstants.ERROR);
		String unregistered = intent
				.getStringExtra(Constants.BundleKeyConstants.UNREGISTERED);

		if (unregistered != null) {
			// The stored id stays until the app has told its own server (it clears it then).
			onUnregistered(this, C2DMessaging.getRegistrationId(this));
		} else if (error != null) {
			if (Constants.C2DM.ERR_SERVICE_NOT_AVAILABLE.equals(error)) {
				if (onRecoverableError(this, error)) {
					C2DMessaging.enableGCM(this, true);
				}
			} else {
				onError(this, error);
			}
		} else if (registrationId != null) {
			onRegistered(this, registrationId);
		}
	}
}
