package com.j2.updatemanagement.response;

/**
 * The release metadata file read by Gson. All fields are strings and any of them may be missing,
 * in which case the getter returns null. The JSON form is:
 *
 * <pre>
 * {
 *   "versionCode": "200",
 *   "type": "OptionalUpdate",
 *   "updateBy": "2030-01-31",
 *   "platformMinTarget": "21",
 *   "updateURL": "https://play.google.com/store/apps/details?id=com.example.app",
 *   "reminders": "7d",
 *   "previousMandatoryVersionCode": "0"
 * }
 * </pre>
 *
 * versionCode is the latest version code, compared as a number with the installed one. type is a
 * Utility.UpdateMode value (NoUpdate, OptionalUpdate or MandatoryUpdate, any case). updateBy is
 * the mandatory deadline and must start with yyyy-MM-dd. platformMinTarget is the lowest Android
 * API level, a decimal integer. updateURL is the store page. reminders is the "Later" delay, a
 * count with an optional unit d, m or y (days by default), e.g. "3", "7d", "1m". Last,
 * previousMandatoryVersionCode is an earlier mandatory version; an optional update is escalated
 * while the installed version is below it, and 0 means none.
 */
public class ReleaseMetadate {

    private String versionCode;
    private String type;
    private String updateBy;
    private String platformMinTarget;
    private String updateURL;
    private String reminders;
    private String previousMandatoryVersionCode;

    public String getVersionCode() {
        return versionCode;
    }

    public String getType() {
        return type;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getPlatformMinTarget() {
        return platformMinTarget;
    }

    public String getUpdateURL() {
        return updateURL;
    }

    public String getReminders() {
        return reminders;
    }

    public String getPreviousMandatoryVersionCode() {
        return previousMandatoryVersionCode;
    }
}
