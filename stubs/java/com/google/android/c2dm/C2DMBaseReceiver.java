// Stand-in for the push (C2DM) client library: the base service that receives the push service's
// REGISTRATION and RECEIVE intents and hands them to the app's callbacks. Each intent is handled
// on the main thread when the service is started with it (the app's callbacks start AsyncTasks
// and activities), and the service then stops itself.
package com.google.android.c2dm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.j2.lib.utility.Constants;

import java.io.IOException;

public abstract class C2DMBaseReceiver extends Service {

	private static final String TAG = "C2DMBaseReceiver";

	public C2DMBaseReceiver() {
		super();
	}

	/** Called with the new registration id, already stored by C2DMessaging. */
	public abstract void onRegistered(Context context, String registrationId) throws IOException;

	/** Called after the push service confirmed unregistration; the stored id is cleared. */
	public abstract void onUnregistered(Context context);

	/** Called when registration failed, with the push service's error id. */
	public abstract void onError(Context context, String errorId);

	/** Called for each pushed message; the payload is in the intent's extras. */
	protected abstract void onMessage(Context context, Intent intent);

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
			onMessage(this, intent);
		}
	}

	private void handleRegistration(Intent intent) {
		String registrationId = intent
				.getStringExtra(Constants.BundleKeyConstants.REGISTRATION_ID);
		String error = intent.getStringExtra(Constants.BundleKeyConstants.ERROR);
		String unregistered = intent
				.getStringExtra(Constants.BundleKeyConstants.UNREGISTERED);

		if (unregistered != null) {
			C2DMessaging.clearRegistrationId(this);
			onUnregistered(this);
		} else if (error != null) {
			Log.e(TAG, "Registration error " + error);
			onError(this, error);
		} else if (registrationId != null) {
			C2DMessaging.setRegistrationId(this, registrationId);
			try {
				onRegistered(this, registrationId);
			} catch (IOException e) {
				Log.e(TAG, "onRegistered failed: " + e);
			}
		}
	}
}
