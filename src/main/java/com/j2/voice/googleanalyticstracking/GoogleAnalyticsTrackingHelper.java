package com.j2.voice.googleanalyticstracking;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GoogleAnalyticsTrackingHelper {

    // Single instance of the FirebaseAnalytics Tracker
    private static FirebaseAnalytics mTracker;

    /**
     * Record a new screen view occurrence
     * @param context - A context within your app
     * @param screenName - The screen name to be recorded
     * @param screenClass - The screen class to be recorded
     */
    public static void trackPageView(Context context, String screenName, String screenClass) {
        initializeTracker(context);

        // setCurrentScreen needs an Activity, so a plain or application context records no screen
        // view and returns silently.
        if (context instanceof Activity) {
            mTracker.setCurrentScreen((Activity) context, screenName, screenClass);
        }
    }

    public static void setLogLevel(Context context, int logLevel) {
    }

    /**
     * Send an event occurrence to your analytics provider
     * @param context - A context within your app
     * @param eventCategory - The event category string to be recorded
     * @param eventAction - The event action string to be recorded
     */
    public static void sendEvent(Context context, String eventCategory, String eventAction) {
        initializeTracker(context);

        Bundle params = new Bundle();

        params.putString("category", eventCategory);
        params.putString("action", eventAction);

        // The category doubles as the Firebase event name; the action travels only as the "action"
        // parameter.
        mTracker.logEvent(eventCategory, params);
    }

    /**
     * Send an event occurrence (with one of the metrics set) to your analytics provider
     * @param context - A context within your app
     * @param eventCategory - The event category string to be recorded
     * @param eventAction - The event action string to be recorded
     * @param value - The metric (int) to be recorded
     */
    public static void sendEvent(Context context, String eventCategory, String eventAction, int value) {
        initializeTracker(context);

        Bundle params = new Bundle();

        params.putString("category", eventCategory);
        params.putString("action", eventAction);
        params.putInt("value", value);

        // Same naming as the two-argument overload, with the metric added as the "value"
        // parameter.
        mTracker.logEvent(eventCategory, params);
    }

    public static void setReferrerScreenView(Context context, Uri data) {
        initializeTracker(context);

        Bundle params = new Bundle();
        // data must not be null; its path, not the full URI, is stored as "campaign".
        params.putString("campaign", data.getPath());

        mTracker.logEvent("campaign_details", params);
    }

    /**
     * Initializes the Analytics tracker
     * @param context - A context within your app
     */
    public static void initializeTracker(Context context) {
        // Every public method calls this first, so mTracker is set before it is used.
        mTracker = FirebaseAnalytics.getInstance(context);
    }
}
