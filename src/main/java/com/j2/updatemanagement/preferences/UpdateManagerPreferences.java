package com.j2.updatemanagement.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.j2.updatemanagement.utils.DateUtils;
import com.j2.updatemanagement.utils.L;
import com.j2.updatemanagement.utils.LibraryUtils;

import java.util.Locale;

/**
 * Singleton over the update manager's own preference file. It keeps the last seen update type
 * and server version, one reminder date and one don't-remind flag per server version, and the
 * log size limit.
 */
public class UpdateManagerPreferences {

    /**
     * Units of the "reminders" count that DateUtils.increaseDateByReminderCount adds.
     */
    public enum ReminderAddType {
        DAY, MONTH, YEAR
    }

    private static final String PREFERENCE_NAME = "updateManagerPreferences";
    private static final String KEY_APP_UPDATE_TYPE = "appUpdateType";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_MAXIMUM_LOG_SIZE = "maximumLogSize";
    /**
     * Prefixes of the per-version keys; the server version string follows the prefix.
     */
    private static final String PREFIX_REMINDER_DATE = "reminderDate_";
    private static final String PREFIX_REMINDER_OPTION = "reminderOption_";

    /**
     * Same 10 MB default as the logger uses before anything is stored.
     */
    private static final int DEFAULT_MAXIMUM_LOG_SIZE = 10 * 1024 * 1024;

    private static volatile UpdateManagerPreferences instance;
    private SharedPreferences preferences;

    private UpdateManagerPreferences(Context context) {
        bind(context);
    }

    /**
     * The first non-null context binds the preference file, using its application context. A
     * null context before that gives an instance that reads defaults and drops writes until a
     * later call brings a context.
     */
    public static UpdateManagerPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateManagerPreferences.class) {
                if (instance == null)
                    instance = new UpdateManagerPreferences(context);
            }
        }
        if (instance.preferences == null && context != null) {
            instance.bind(context);
        }
        return instance;
    }

    private void bind(Context context) {
        if (context != null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            preferences = appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Removes the update type, the server version and every reminder entry. The log size limit
     * is a logging setting, not part of the update session, and is kept.
     */
    public void clearAllSession() {
        if (preferences == null)
            return;
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (!KEY_MAXIMUM_LOG_SIZE.equals(key)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    /**
     * Removes the reminder dates and don't-remind flags of every version, keeping the update
     * type and version.
     */
    public void clearPreviousSession() {
        if (preferences == null)
            return;
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(PREFIX_REMINDER_DATE) || key.startsWith(PREFIX_REMINDER_OPTION)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    /**
     * The date from which the reminder for this version is due, in DateUtils' yyyy-MM-dd
     * HH:mm:ss.SSS form, or null when none is stored.
     */
    public String getReminderDate(String version) {
        if (preferences == null)
            return null;
        return preferences.getString(PREFIX_REMINDER_DATE + version, null);
    }

    /**
     * Stores today plus the reminders delay as the next reminder date of this version. The delay
     * is a count with an optional unit letter: d (days, the default), m (months) or y (years), for
     * example "7", "7d", "2m" or "1y". A missing or unreadable delay counts as one day.
     */
    public void setReminderDate(String version, String reminders) {
        if (preferences == null)
            return;
        int count = 1;
        ReminderAddType addType = ReminderAddType.DAY;
        if (!TextUtils.isEmpty(reminders)) {
            String text = reminders.trim().toLowerCase(Locale.US);
            int end = 0;
            while (end < text.length() && Character.isDigit(text.charAt(end))) {
                end++;
            }
            if (end > 0) {
                count = DateUtils.convertStringToInt(text.substring(0, end));
            }
            String unit = text.substring(end).trim();
            if (unit.startsWith("m")) {
                addType = ReminderAddType.MONTH;
            } else if (unit.startsWith("y")) {
                addType = ReminderAddType.YEAR;
            }
        }
        String nextDate = DateUtils.increaseDateByReminderCount(DateUtils.getCurrentDate(true), count, addType);
        if (nextDate == null) {
            LibraryUtils.printLogs(L.LogType.ErrorLog, "Failed to compute the next reminder date from " + reminders);
            return;
        }
        LibraryUtils.printLogs(L.LogType.InfoLog, "Next reminder for version " + version + " on " + nextDate);
        preferences.edit().putString(PREFIX_REMINDER_DATE + version, nextDate).commit();
    }

    /**
     * True once the user chose not to be reminded about this version; never null.
     */
    public Boolean getReminderOption(String version) {
        if (preferences == null)
            return Boolean.FALSE;
        return preferences.getBoolean(PREFIX_REMINDER_OPTION + version, false);
    }

    public void setReminderOption(String version) {
        if (preferences == null)
            return;
        preferences.edit().putBoolean(PREFIX_REMINDER_OPTION + version, true).commit();
    }

    /**
     * The update type of the last server response, or "" when none is stored.
     */
    public String getAppUpdateType() {
        if (preferences == null)
            return "";
        return preferences.getString(KEY_APP_UPDATE_TYPE, "");
    }

    public void setAppUpdateType(String appUpdateType) {
        if (preferences == null)
            return;
        preferences.edit().putString(KEY_APP_UPDATE_TYPE, appUpdateType).commit();
    }

    /**
     * The server version of the last response in double form, e.g. "13.0", or "" when none is
     * stored.
     */
    public String getAppVersion() {
        if (preferences == null)
            return "";
        return preferences.getString(KEY_APP_VERSION, "");
    }

    public void setAppVersion(String appVersion) {
        if (preferences == null)
            return;
        preferences.edit().putString(KEY_APP_VERSION, appVersion).commit();
    }

    /**
     * The log size limit in bytes, 10 MB unless set.
     */
    public int getMaximumLogSize() {
        if (preferences == null)
            return DEFAULT_MAXIMUM_LOG_SIZE;
        return preferences.getInt(KEY_MAXIMUM_LOG_SIZE, DEFAULT_MAXIMUM_LOG_SIZE);
    }

    public void setMaximumLogSize(int maximumLogSize) {
        if (preferences == null)
            return;
        preferences.edit().putInt(KEY_MAXIMUM_LOG_SIZE, maximumLogSize).commit();
    }
}
