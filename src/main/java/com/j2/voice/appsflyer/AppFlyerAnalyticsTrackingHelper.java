/*
 * Wraps the AppsFlyer SDK singleton for the app. startTracking picks a tracking key by matching
 * the api_server_url_type string against dev, qa or prod, then starts the SDK with that key. The
 * other static methods forward a currency code, a purchase event or any named event to the same
 * SDK, with the application instance as context.
 */
package com.j2.voice.appsflyer;

import com.appsflyer.AppsFlyerLib;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;

import java.util.HashMap;
import java.util.Map;

public class AppFlyerAnalyticsTrackingHelper {

	/**
	 * Holds the key last chosen by SetDeveloperKey and stays null until that method runs.
	 */
	private static String APPSFLYER_TRACKING_ID;

	public static void SetDeveloperKey() {

		// api_server_url_type identifies the DEV, QA and Prod environment

		if ((VoiceApplication.getInstance()
				.getString(R.string.api_server_url_type))
				.equalsIgnoreCase("dev")) {
			APPSFLYER_TRACKING_ID = VoiceApplication.getInstance().getString(
					R.string.appsFlyer_trackingId_dev);
		} else if ((VoiceApplication.getInstance()
				.getString(R.string.api_server_url_type))
				.equalsIgnoreCase("qa")) {
			APPSFLYER_TRACKING_ID = VoiceApplication.getInstance().getString(
					R.string.appsFlyer_trackingId_qa);
		} else if ((VoiceApplication.getInstance()
				.getString(R.string.api_server_url_type))
				.equalsIgnoreCase("prod")) {
			APPSFLYER_TRACKING_ID = VoiceApplication.getInstance().getString(
					R.string.appsFlyer_trackingId_prod);
		} else {
			// Any value other than the three names, compared ignoring case, falls through to this
			// string.
			APPSFLYER_TRACKING_ID = VoiceApplication.getInstance().getString(
					R.string.ga_trackingId_dev);
		}

		AppsFlyerLib.getInstance().startTracking(
				VoiceApplication.getInstance(), APPSFLYER_TRACKING_ID);
	}

	public static void setCurrencyCode(String code) {

		AppsFlyerLib.getInstance().setCurrencyCode(code);

	}

	public static void startTracking() {

		SetDeveloperKey();
	}

	/*
	 * appsFlyerTransaction
	 * 
	 * @Param af_revenue
	 * 
	 * @Param af_content_type
	 * 
	 * @Param af_content_id
	 * 
	 * @Param af_currency
	 */
	public static void appsFlyerTransaction(Double revenue, String contentType,
			String contentId, String currency) {

		Map<String, Object> payload = new HashMap<String, Object>();
		// The Double is unboxed here, so a null revenue throws NullPointerException before any
		// event is sent.
		payload.put("af_revenue", revenue.doubleValue());
		payload.put("af_content_type", contentType);
		payload.put("af_content_id", contentId);
		payload.put("af_currency", currency);

		// Track the specific event
		AppsFlyerLib.getInstance().trackEvent(
				VoiceApplication.getInstance(), "af_purchase", payload);

	}

	/**
	 * Unlike appsFlyerTransaction, the caller supplies the event name and the whole value map,
	 * which are passed on unchanged.
	 */
	public static void sendTrackingWithEvent(String eventName,
			Map<String, Object> eventValue) {

		// Track the specific event
		AppsFlyerLib.getInstance().trackEvent(VoiceApplication.getInstance(),
				eventName, eventValue);

	}

}
