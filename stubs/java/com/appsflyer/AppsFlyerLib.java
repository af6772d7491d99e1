// Stand-in for the AppsFlyer attribution library: no network; tracking calls are ignored.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {

	private static final AppsFlyerLib sInstance = new AppsFlyerLib();

	private AppsFlyerLib() {
	}

	public static AppsFlyerLib getInstance() {
		return sInstance;
	}

	public void startTracking(Application application, String devKey) {
	}

	public void setCurrencyCode(String currencyCode) {
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
	}
}
