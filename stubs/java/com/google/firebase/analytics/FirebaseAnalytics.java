// Stand-in for the Firebase Analytics library: no network; screen views and events are ignored.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {

	private static FirebaseAnalytics sInstance;

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FirebaseAnalytics();
		}
		return sInstance;
	}

	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
	}

	public void logEvent(String name, Bundle params) {
	}
}
