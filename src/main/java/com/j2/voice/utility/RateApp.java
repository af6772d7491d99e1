package com.j2.voice.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants;
import com.j2.lib.utility.Utils;
import com.j2.voice.VoiceApplication;

/**
 * Counts logins and successful user events (calls, texts, opened voicemails and faxes) in the
 * "rateAppPreferences" file and decides when the rating prompt may be shown. Counting restarts
 * with each new app version and after "ask me later"; "rate now" and "no thanks" suppress the
 * prompt for good.
 */
public class RateApp {

    private static final String TAG = "RateApp";

    /**
     * The prompt needs this many days since counting started, and then either enough logins or
     * enough user events.
     */
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    private static final int USER_EVENTS_UNTIL_PROMPT = 5;

    /**
     * Counts one login. The first one starts the day count. A different app version from the
     * one seen last restarts the counting.
     */
    public static void successfulLogin(Context context) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        String appVersion = Utils.getAppVersionName();
        String lastVersion = preferences.getString(Constants.PreferenceKeyConstants.LAST_STARTUP_APP_VERSION, null);
        int launches = preferences.getInt(Constants.PreferenceKeyConstants.NUM_LAUNCHES, 0);

        if (lastVersion == null || !lastVersion.equals(appVersion)) {
            restartCounting(editor);
            editor.putString(Constants.PreferenceKeyConstants.LAST_STARTUP_APP_VERSION, appVersion);
            launches = 0;
        } else if (preferences.getLong(Constants.PreferenceKeyConstants.FIRST_LAUNCH_TIMESTAMP, 0) == 0) {
            editor.putLong(Constants.PreferenceKeyConstants.FIRST_LAUNCH_TIMESTAMP, System.currentTimeMillis());
        }
        editor.putInt(Constants.PreferenceKeyConstants.NUM_LAUNCHES, launches + 1);
        editor.commit();
    }

    /**
     * Counts one successful user event.
     */
    public static void successfulUserEvent(Context context) {
        SharedPreferences preferences = getPreferences(context);
        int events = preferences.getInt(Constants.PreferenceKeyConstants.NUM_USER_EVENTS, 0);
        preferences.edit().putInt(Constants.PreferenceKeyConstants.NUM_USER_EVENTS, events + 1).commit();
    }

    /**
     * True when the prompt is not suppressed, the server (ShowRatingPrompt at login) and the local
     * "no thanks" flag allow it, at least DAYS_UNTIL_PROMPT days have passed since counting
     * started, and either the login or the event count has reached its threshold.
     */
    public static boolean shouldBuildRateDialog(Context context) {
        SharedPreferences preferences = getPreferences(context);

        if (preferences.getBoolean(Constants.PreferenceKeyConstants.SUPPRESS_RATE_POPUP, false)) {
            return false;
        }
        if (!VoiceApplication.isShowRatingAuthencation() || !VoiceApplication.isShowRatingLocal()) {
            return false;
        }

        long firstLaunch = preferences.getLong(Constants.PreferenceKeyConstants.FIRST_LAUNCH_TIMESTAMP, 0);
        if (firstLaunch == 0) {
            return false;
        }
        boolean daysPassed = System.currentTimeMillis() - firstLaunch
                >= DAYS_UNTIL_PROMPT * Constants.Time.ONE_DAY_MSECS;
        int launches = preferences.getInt(Constants.PreferenceKeyConstants.NUM_LAUNCHES, 0);
        int events = preferences.getInt(Constants.PreferenceKeyConstants.NUM_USER_EVENTS, 0);

        AppLog.showLogD(TAG, "shouldBuildRateDialog() launches: " + launches + " events: " + events
                + " daysPassed: " + daysPassed);
        return daysPassed && (launches >= LAUNCHES_UNTIL_PROMPT || events >= USER_EVENTS_UNTIL_PROMPT);
    }

    /**
     * "Rate now" and "no thanks": the prompt is never built again.
     */
    public static void suppressRatePopup(Context context) {
        getPreferences(context).edit().putBoolean(Constants.PreferenceKeyConstants.SUPPRESS_RATE_POPUP, true).commit();
    }

    /**
     * "Ask me later": the counting starts over from now.
     */
    public static void remindMeLater(Context context) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        restartCounting(editor);
        editor.commit();
    }

    private static void restartCounting(SharedPreferences.Editor editor) {
        editor.putLong(Constants.PreferenceKeyConstants.FIRST_LAUNCH_TIMESTAMP, System.currentTimeMillis());
        editor.putInt(Constants.PreferenceKeyConstants.NUM_LAUNCHES, 0);
        editor.putInt(Constants.PreferenceKeyConstants.NUM_USER_EVENTS, 0);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Constants.PreferenceKeyConstants.RATE_APP_PREFERENCES, Context.MODE_PRIVATE);
    }
}
