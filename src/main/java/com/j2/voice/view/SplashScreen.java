package com.j2.voice.view;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.j2.lib.J2Application;
import com.j2.lib.utility.AppLog;
import com.j2.updatemanagement.UpdateChecker;
import com.j2.updatemanagement.event.ApiCallUpdateListener;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.appsflyer.AppFlyerAnalyticsTrackingHelper;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.googletagmanager.GoogleTagManager;
import com.j2.voice.utility.Geolocation;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class SplashScreen extends BaseFragmentActivity implements
		ApiCallUpdateListener {

	public static final String DEEP_LINK = "DeepLink";

	/**
	 * Minimum time the splash stays visible, counted from when the update check starts.
	 */
	private long splashDelay = 3000; // Splash screen for 3000 milliseconds
	private TimerTask task;
	private Timer timer;

	private static final String TAG = SplashScreen.class.getSimpleName();

	private long startTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Called when the activity is first created.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		// start obtaining location
		Geolocation.getLastLocation(this, false);
		if (VoiceApplication.isEvoice()) {
			// AppsFlyer lib intialization
			AppFlyerAnalyticsTrackingHelper.startTracking();

			// Google Tag manager intialization
			initGoogleTagManager();
		}

		// GoogleAnalyticsTrackingHelper init
		GoogleAnalyticsTrackingHelper.setLogLevel(this, 0);

		// redirectToNextScreen subtracts the time elapsed since this point from splashDelay.
		startTime = System.currentTimeMillis();
		// Both onSuccess and onFailure lead to redirectToNextScreen, so the splash moves on
		// whatever the update check returns.
		UpdateChecker.getInstance(getApplicationContext())
				.checkForUpdates(this, false, this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// timer stays null until the update check calls back; a callback after this finish
		// schedules nothing. Cancelling it stops a scheduled move to sign-in after the user has left.
		if (null != timer)
			timer.cancel();

		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Google Analytics
		Uri referrerUri = getIntent().getData();
		if (referrerUri != null) {
			GoogleAnalyticsTrackingHelper.setReferrerScreenView(
					getBaseContext(), referrerUri);
		}
	}

	private void startLogin() {
		// To show Login screen first
		Intent mIntent = getIntent();
		String Action = mIntent.getAction();

		boolean isUserLoggedinOnce = VoiceApplication.getSharedPreference(
				"loginUserInfo", MODE_PRIVATE).getBoolean(
				"isUserLoggedInOnce", false);
		// A share goes the second way for either user, so its file reaches sign-in.
		if (isUserLoggedinOnce && !Intent.ACTION_SEND.equals(Action)) {
			Intent mLoginIntent = new Intent(SplashScreen.this,
					SignInScreen.class);
			// Copies the extras that launched this activity, so the sign-in screen receives them.
			mLoginIntent.replaceExtras(getIntent());
			startActivityForResult(mLoginIntent, 38);
			finish();
		} else {
			Intent mLoginIntent = new Intent(SplashScreen.this,
					SignInScreen.class);
			// A link opened while signed out is handed on, to open its tab after sign-in.
			mLoginIntent.putExtra(DEEP_LINK, mIntent.getStringExtra(DEEP_LINK));
			// A shared file path and text from ACTION_SEND are repacked as extras for sign-in.
			if (Intent.ACTION_SEND.equals(Action)) {
				String sharedFilePath = null;
				String textShared = null;
				if (mIntent.hasExtra(Intent.EXTRA_STREAM)) {
					Uri uri = (Uri) (mIntent.getExtras().get(Intent.EXTRA_STREAM));
					// A content URI names no file here, so its file is copied into the cache first.
					sharedFilePath = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
							? copySharedFile(uri) : uri.getPath();
				}
				textShared = mIntent.getStringExtra(Intent.EXTRA_TEXT);
				ArrayList<String> sharedFilePathList = new ArrayList<String>();
				// Empty and single-space paths are skipped, so the list can be empty but is never
				// null.
				if (null != sharedFilePath && sharedFilePath.length() > 0
						&& !sharedFilePath.equals(" ")) {
					sharedFilePathList.add(sharedFilePath);
				}
				// Clears the data and action of the launching intent so the share is not acted on
				// again from it.
				mIntent.setData(null);
				mIntent.setAction(null);
				mLoginIntent.putExtra(Intent.EXTRA_TEXT, textShared);
				mLoginIntent.putStringArrayListExtra(
						"sendFaxFilePaths", sharedFilePathList);
				AppLog.showLogD(TAG, "EXTRA_STREAM = " + sharedFilePath);
				AppLog.showLogD(TAG, "EXTRA_TEXT = " + textShared);
			}
			startActivity(mLoginIntent);
			finish();
		}
	}

	/**
	 * Copies a file shared as a content URI into the cache's "shared" folder under its shown name
	 * (the URI's last segment when the sender gives none) and returns the copy's path, or null
	 * when it cannot be read.
	 */
	private String copySharedFile(Uri uri) {
		String name = uri.getLastPathSegment();
		try {
			Cursor cursor = getContentResolver().query(uri,
					new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst() && cursor.getString(0) != null) {
					name = cursor.getString(0);
				}
				cursor.close();
			}
			File copy = new File(new File(getCacheDir(), "shared"), new File(name).getName());
			FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(uri), copy);
			return copy.getPath();
		} catch (IOException | SecurityException e) {
			AppLog.showLogE(TAG, "copySharedFile Exception=>" + e);
			return null;
		}
	}

	/**
	 * Initializing Google Tag Manager
	 */
	public void initGoogleTagManager() {
		TagManager tagManager = TagManager.getInstance(this);
		tagManager.setVerboseLoggingEnabled(true);
		PendingResult<ContainerHolder> pendingResult = tagManager
				.loadContainerPreferNonDefault(
						getString(R.string.gtm_container_id), R.raw.gtm_km8ktv);
		// Waits at most two seconds for the container. On timeout the callback receives a holder
		// whose status is not successful.
		pendingResult.setResultCallback(new ResultCallback<ContainerHolder>() {
			@Override
			public void onResult(ContainerHolder containerHolder) {
				GoogleTagManager.setContainerHolder(containerHolder);
				Container container = containerHolder.getContainer();
				// The holder has already been stored above, even when loading failed. Container
				// callbacks are registered only on success.
				if (!containerHolder.getStatus().isSuccess()) {
					return;
				}
				GoogleTagManager.setContainerHolder(containerHolder);

				ContainerLoadedCallback
						.registerCallbacksForContainer(container);
				containerHolder
						.setContainerAvailableListener(new ContainerLoadedCallback());
			}
		}, 2, TimeUnit.SECONDS);
	}

	@Override
	public void onSuccess() {
		redirectToNextScreen();
	}

	private void proceedToNextScreen() {

		Log.d("UPDATE_DATA", "proceedToNextScreen continueWithAppUpdate called");

		boolean isAppUpdateDone = UpdateChecker.getInstance(
				getApplicationContext()).continueWithAppUpdate(
				SplashScreen.this, false);

		// When continueWithAppUpdate returns true, a user who is still logged in is logged out
		// first. Sign-in starts on every path.
		if (!isAppUpdateDone) {
			startLogin();
			return;
		} else {
			SharedPreferences mSharedPreferences = J2Application
					.getSharedPreference("loginUserInfo",
							MODE_PRIVATE);
			boolean isUserLoggedIn = mSharedPreferences.getBoolean(
					"isUserLoggedIn", false);

			if (isUserLoggedIn) {
				logout();
				startLogin();
			} else {
				startLogin();
			}
		}

	}

	@Override
	public void onFailure() {
		redirectToNextScreen();
	}

	private void redirectToNextScreen() {
		// A user who left with BACK before the update check called back is not taken on.
		if (isFinishing()) {
			return;
		}
		// Schedule a runnable to remove the splash screen after 3 seconds
		// (splashDelay)

		long endTime = System.currentTimeMillis();

		long timeDifference = endTime - startTime;

		// Waits only for the rest of splashDelay. A check that took 1200 ms leaves 1800 ms; one
		// that took longer than 3000 ms proceeds at once.
		final long delayTime = Math.max(0, splashDelay - timeDifference);

		task = new TimerTask() {
			@Override
			public void run() {

				// TimerTask runs on a background thread, but activity navigation must run on the
				// UI thread.
				runOnUiThread(() -> proceedToNextScreen());

			}
		};

		timer = new Timer();
		timer.schedule(task, delayTime);

	}

	/**
	 * Callback for when the container is loaded.
	 */
	private static class ContainerLoadedCallback implements
			ContainerHolder.ContainerAvailableListener {
		@Override
		public void onContainerAvailable(ContainerHolder containerHolder,
				String containerVersion) {
			// We load each container when it becomes available.
			Container container = containerHolder.getContainer();

			registerCallbacksForContainer(container);
		}

		public static void registerCallbacksForContainer(Container container) {

		}
	}

}
