/*
 * Keeps process-wide static settings supplied by the host app: version details, the endpoint JSON
 * path, app name, theme, a day offset, the preference context and logging options.
 * initiatePreferenceManager must be called before file logging and preference-backed limits work,
 * since L.initializeLogging reads the context from here. printLogs is the filtered way into L:
 * when logs are enabled, preSetLogType decides which message types get through.
 */
package com.j2.updatemanagement.utils;

import android.content.Context;

import com.j2.updatemanagement.preferences.UpdateManagerPreferences;

public class LibraryUtils {

    /**
     * themeType defaults to the WHITE value; getThemeType turns any stored string into one of the
     * two theme values.
     */
    static String versionName, appName, themeType = Utility.ThemeType.WHITE.getValue();
    /**
     * The day offset starts at 0 and is only stored and returned here.
     */
    static int incrementDays = 0;

    /**
     * Stored as doubles so the int and double overloads share one field; int arguments are
     * widened.
     */
    static double versionCode, deviceMinSdkVersion;
    public static String endPointJsonFileUrl;
    public static Context preferenceContext;
    /**
     * InfoLog is the level used until setPreSetLogType matches something else.
     */
    private static L.LogType preSetLogType = L.LogType.InfoLog;
    /**
     * Defaults to false, and in that case printLogs applies no filtering.
     */
    static boolean enableLogs;


    /**
     * The overloads that take no themeType leave the previously set theme unchanged.
     */
    public static void setAppVersion(String versionName, int versionCode, int deviceMinSdkVersion, String jsonPath, String appName) {
        LibraryUtils.versionName = versionName;
        LibraryUtils.versionCode = versionCode;
        LibraryUtils.deviceMinSdkVersion = deviceMinSdkVersion;
        endPointJsonFileUrl = jsonPath;
        LibraryUtils.appName = appName;
    }

    public static void setAppVersion(String versionName, int versionCode, int deviceMinSdkVersion, String jsonPath,
                                     String appName, String themeType) {
        LibraryUtils.versionName = versionName;
        LibraryUtils.versionCode = versionCode;
        LibraryUtils.deviceMinSdkVersion = deviceMinSdkVersion;
        endPointJsonFileUrl = jsonPath;
        LibraryUtils.appName = appName;
        LibraryUtils.themeType = themeType;
    }

    public static void setAppVersion(String versionName, double versionCode, double deviceMinSdkVersion, String jsonPath, String appName) {
        LibraryUtils.versionName = versionName;
        LibraryUtils.versionCode = versionCode;
        LibraryUtils.deviceMinSdkVersion = deviceMinSdkVersion;
        endPointJsonFileUrl = jsonPath;
        LibraryUtils.appName = appName;
    }

    public static void setAppVersion(String versionName, double versionCode, double deviceMinSdkVersion, String jsonPath,
                                     String appName, String themeType) {
        LibraryUtils.versionName = versionName;
        LibraryUtils.versionCode = versionCode;
        LibraryUtils.deviceMinSdkVersion = deviceMinSdkVersion;
        endPointJsonFileUrl = jsonPath;
        LibraryUtils.appName = appName;
        LibraryUtils.themeType = themeType;
    }


    /**
     * The context is stored before L.initializeLogging runs, because that call reads it back
     * through getPreferenceContext to load the maximum log size.
     */
    public static void initiatePreferenceManager(Context context) {
        preferenceContext = context;
        L.initializeLogging(context);
        UpdateManagerPreferences.getInstance(preferenceContext);
    }

    /**
     * Matches against each LogType value ignoring case; an unmatched or null string leaves the
     * current level unchanged, since equalsIgnoreCase(null) returns false.
     */
    public static void setPreSetLogType(String logType) {
        if (L.LogType.InfoLog.getValue().equalsIgnoreCase(logType)) {
            preSetLogType = L.LogType.InfoLog;
        } else if (L.LogType.ErrorLog.getValue().equalsIgnoreCase(logType)) {
            preSetLogType = L.LogType.ErrorLog;
        } else if (L.LogType.WarningLog.getValue().equalsIgnoreCase(logType)) {
            preSetLogType = L.LogType.WarningLog;
        } else if (L.LogType.DebugLog.getValue().equalsIgnoreCase(logType)) {
            preSetLogType = L.LogType.DebugLog;
        } else if (L.LogType.VerboseLog.getValue().equalsIgnoreCase(logType)) {
            preSetLogType = L.LogType.VerboseLog;
        }
    }

    public static void enableLogs(boolean shouldEnableLogs) {
        enableLogs = shouldEnableLogs;
    }

    public static void setCurrentDateIncrementDays(int days) {
        incrementDays = days;
    }

    public static int getCurrentDateIncrementDays() {
        return incrementDays;
    }

    /**
     * With logs enabled, the preset works as a threshold. InfoLog passes error, warning and info;
     * WarningLog passes error and warning; DebugLog adds info and debug; VerboseLog passes all
     * types. ErrorLog falls through to the final branch and passes only errors. With logs
     * disabled, every type goes straight to its matching L method.
     */
    public static void printLogs(L.LogType logsType, String logMsg) {
        if (enableLogs) {

            if (preSetLogType == L.LogType.InfoLog) {

                if (logsType == L.LogType.ErrorLog) {
                    L.e(logMsg);
                } else if (logsType == L.LogType.WarningLog) {
                    L.w(logMsg);
                } else if (logsType == L.LogType.InfoLog) {
                    L.i(logMsg);
                }

            } else if (preSetLogType == L.LogType.WarningLog) {
                if (logsType == L.LogType.ErrorLog) {
                    L.e(logMsg);
                } else if (logsType == L.LogType.WarningLog) {
                    L.w(logMsg);
                }

            } else if (preSetLogType == L.LogType.DebugLog) {
                if (logsType == L.LogType.ErrorLog) {
                    L.e(logMsg);
                } else if (logsType == L.LogType.WarningLog) {
                    L.w(logMsg);
                } else if (logsType == L.LogType.InfoLog) {
                    L.w(logMsg);
                } else if (logsType == L.LogType.DebugLog) {
                    L.w(logMsg);
                }

            } else if (preSetLogType == L.LogType.VerboseLog) {
                if (logsType == L.LogType.ErrorLog) {
                    L.e(logMsg);
                } else if (logsType == L.LogType.WarningLog) {
                    L.w(logMsg);
                } else if (logsType == L.LogType.InfoLog) {
                    L.w(logMsg);
                } else if (logsType == L.LogType.DebugLog) {
                    L.w(logMsg);
                } else if (logsType == L.LogType.VerboseLog) {
                    L.v(logMsg);
                }

            } else {
                if (logsType == L.LogType.ErrorLog) {
                    L.e(logMsg);
                }
            }
        } else {
            if (logsType == L.LogType.ErrorLog) {
                L.e(logMsg);
            } else if (logsType == L.LogType.WarningLog) {
                L.w(logMsg);
            } else if (logsType == L.LogType.InfoLog) {
                L.i(logMsg);
            } else if (logsType == L.LogType.VerboseLog) {
                L.v(logMsg);
            } else if (logsType == L.LogType.DebugLog) {
                L.d(logMsg);
            }
        }
    }


    public static Context getPreferenceContext() {
        return preferenceContext;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getBrandName() {
        return appName;
    }

    public static double getVersionCode() {
        return versionCode;
    }

    public static double getDeviceMinSdkVersion() {
        return deviceMinSdkVersion;
    }

    public static String getThemeType() {
        // Any value other than BLACK's, compared ignoring case, gives WHITE; for example, an
        // unknown string yields the WHITE value.
        if (themeType.equalsIgnoreCase(Utility.ThemeType.BLACK.getValue())) {
            return Utility.ThemeType.BLACK.getValue();
        } else {
            return Utility.ThemeType.WHITE.getValue();
        }
    }

    public static String getVersionNameFromSdkVersion(String platformMinTarget) {
        String deviceAndroidVersion;
        // Throws NumberFormatException if the argument isn't a decimal integer.
        int minimumSdkVersion = Integer.parseInt(platformMinTarget);
        deviceAndroidVersion = AndroidVersionNameConverter.getAndroidVersionFromTargetSdk(minimumSdkVersion);
        // An empty result means the converter has no name for that level, so a fixed fallback text
        // is returned and a warning is logged.
        if (deviceAndroidVersion.length() > 0) {
            printLogs(L.LogType.InfoLog, platformMinTarget + " platformMinTarget's OS Name is " + deviceAndroidVersion);
        } else {
            printLogs(L.LogType.WarningLog, platformMinTarget + " platformMinTarget's OS Name is not predefined");
            deviceAndroidVersion = "Undefined New Android Version";
        }
        return deviceAndroidVersion + "";
    }
}
