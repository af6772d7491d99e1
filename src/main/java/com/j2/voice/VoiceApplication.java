/*
 * Sets up process-wide state at start-up and serves it through static helpers. onCreate records
 * the singleton and application context, loads the persisted lax logging flag, maps the brand
 * string resource to a BRAND constant and then hands version, brand and update-management URL to
 * the update library. The serverUrlConfig preferences file holds the server URL, update-management
 * URL and lax flag, with the URL getters falling back to qa_ resources on snapshot builds and
 * prod_ ones otherwise. The loginUserInfo file holds the account values the remaining getters
 * read. Every preference helper reaches its file through getInstance(), so it works only after
 * onCreate has run.
 */
package com.j2.voice;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.j2.lib.J2Application;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.updatemanagement.utils.LibraryUtils;
import com.j2.updatemanagement.utils.Utility;
import com.j2.voice.http.model.GetSMSMessageDetailsResultResponse;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This class initializes the App and gives the AppContext and other configuration/Settings tasks.
 */
public class VoiceApplication extends J2Application {

    /**
     * Set in onCreate; getInstance() throws IllegalStateException while it is still null.
     */
    private static VoiceApplication instance;
    public static final String LOG_TAG = "VoiceApplication";
    private boolean laxLoggingEnabled;
    /**
     * Static and assigned only in onCreate. If the brand resource matches none of the four names
     * it stays null, every brand check returns false and isVoiceApp() is false.
     */
    private static BRAND curBrand;
    /**
     * The last toast made by showGeneralToast, kept so cancelPreviousToast can cancel it; null
     * until the first one is shown.
     */
    private static Toast toastObject;
    /**
     * Starts true, unlike the other in-memory flags below, and is exposed through
     * isApiNeedToMessages and setApiNeedToMessages.
     */
    private boolean isApiNeedToCallMessages = true;
    /**
     * These flags are not persisted, so each new process starts with them false and only their
     * setters change them.
     */
    private boolean isSettinsNeedTocall = false;
    private boolean isMessagesNeedToCall = false;
    private boolean isCallLogsNeedToCall = false;
    private boolean isComeFromSMSSend = false;
    private boolean isContactNeedToLoad = false;
    private boolean isComeForVoicemailDetail = false;
    private boolean isUserOutsideOfTabScreen = false;
    /**
     * The password of this session's sign-in. It is held in memory only, never stored.
     */
    private String signInPassword = "";

    public static View currentRootView;
    /**
     * Static holder for the SMS detail list; the setter stores the caller's list reference as
     * given, without copying, and it is null until first set.
     */
    private static ArrayList<GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult> smsArrayList;


    public String getSignInPassword() {
        return signInPassword;
    }

    public void setSignInPassword(String password) {
        signInPassword = password;
    }

    public boolean isUserOutsideOfTabScreen() {
        return isUserOutsideOfTabScreen;
    }

    public void setUserOutsideOfTabScreen(boolean userOutsideOfTabScreen) {
        isUserOutsideOfTabScreen = userOutsideOfTabScreen;
    }

    public boolean isComeForVoicemailDetail() {
        return isComeForVoicemailDetail;
    }

    public void setComeForVoicemailDetail(boolean comeForVoicemailDetail) {
        isComeForVoicemailDetail = comeForVoicemailDetail;
    }

    /**
     * Both wrap the J2Application foreground methods under different names.
     */
    public boolean isAppForeground() {
        return isAppInForeground();
    }

    public void setAppForeground(boolean appForeground) {
        setAppInForeground(appForeground);
    }

    public boolean isComeFromSMSSend() {
        return isComeFromSMSSend;
    }

    public void setComeFromSMSSend(boolean comeFromSMSSend) {
        isComeFromSMSSend = comeFromSMSSend;
    }

    public boolean isMessagesNeedToCall() {
        return isMessagesNeedToCall;
    }

    public void setMessagesNeedToCall(boolean messagesNeedToCall) {
        isMessagesNeedToCall = messagesNeedToCall;
    }

    public boolean isCallLogsNeedToCall() {
        return isCallLogsNeedToCall;
    }

    public void setCallLogsNeedToCall(boolean callLogsNeedToCall) {
        isCallLogsNeedToCall = callLogsNeedToCall;
    }

    /**
     * Gets the instance.
     *
     * @return the instance
     */
    public static VoiceApplication getInstance() {
        // Fails fast with IllegalStateException through checkInstance() if onCreate has not yet
        // run.
        checkInstance();
        return instance;
    }

    /**
     * Check instance.
     */
    private static void checkInstance() {
        if (null == instance)
            throw new IllegalStateException("Application not created yet!");
    }

    /**
     * Application context captured in onCreate; getAppContext() returns null before that.
     */
    private static Context context;

    public boolean isSettinsNeedTocall() {
        return isSettinsNeedTocall;
    }

    public void setSettinsNeedTocall(boolean isSettinsNeedTocall) {
        this.isSettinsNeedTocall = isSettinsNeedTocall;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.showLogD(LOG_TAG, "onCreate");
        // Must be assigned before the lax logging read and the brand lookup below, since both go
        // through getInstance(), which throws while instance is null.
        instance = this;
        context = getApplicationContext();

        // To get the Lax Logging Saved Preference(On/Off)
        laxLoggingEnabled = getLaxLoggingOn();
        // The brand resource is matched ignoring case against four names; an unmatched value
        // leaves curBrand unchanged.
        String brand = VoiceApplication.getInstance().getResources().getString(R.string.brand);
        if (brand.equalsIgnoreCase("eVoice")) {
            curBrand = BRAND.EVOICE;
        } else if (brand.equalsIgnoreCase("Onebox")) {
            curBrand = BRAND.ONEBOX;
        } else if (brand.equalsIgnoreCase("Davinci")) {
            curBrand = BRAND.DAVINCI;
        } else if (brand.equalsIgnoreCase("eReceptionist")) {
            curBrand = BRAND.ERECEPTIONIST;
        }

        // Runs after curBrand is set because setAppVersionToLibrary picks both the package to
        // inspect and the brand label from it.
        setAppVersionToLibrary(getApplicationContext());
    }

    /**
     * Returns the AppContext.
     *
     * @return
     */
    public static Context getAppContext() {
        return context;
    }

    public static boolean isEvoice() {
        return (curBrand == BRAND.EVOICE);
    }

    public static boolean isOnebox() {
        return (curBrand == BRAND.ONEBOX);
    }

    public static boolean isDavinci() {
        return (curBrand == BRAND.DAVINCI);
    }

    public static boolean isErecepionist() {
        return (curBrand == BRAND.ERECEPTIONIST);
    }

    public static boolean isVoiceApp() {
        if (isEvoice() || isOnebox() || isDavinci() || isErecepionist()) {
            return true;
        }
        return false;
    }

    /**
     * Reads version name and code from the package of the current brand: a fixed package name for
     * isOnebox(), isEvoice() and isDavinci(), the app's own package otherwise. These go to
     * LibraryUtils with the SDK level, the update-management URL (null for brands other than
     * isOnebox() and isEvoice()), a brand label that is empty when curBrand is null, and the BLACK
     * theme. If the package is not installed, NameNotFoundException is caught and printed and none
     * of the LibraryUtils calls run, so the library's preference manager is not initiated.
     */
    static void setAppVersionToLibrary(Context ctx) {
        try {

            String packageName = ctx.getPackageName();

            if (isOnebox()) {
                packageName = "com.j2.onebox";
            } else if (isEvoice()) {
                packageName = "com.j2.evoicenew";
            } else if (isDavinci()) {
                packageName = "com.j2.davinci";
            }

            PackageManager pack = ctx.getPackageManager();
            PackageInfo packInfo;

            packInfo = pack.getPackageInfo(packageName, 0);

            String appVersionName = packInfo.versionName;
            int appVersionCode = packInfo.versionCode;
            int androidSdk = Build.VERSION.SDK_INT;

            String serverUrl = getUpdateManagementUrl();
            Log.d("UPDATE_DATA", "Set Data" + serverUrl);

            String brand = "";
            if (curBrand != null && curBrand.name().length() > 0) {
                if (curBrand.name().equals("EVOICE")) {
                    brand = "eVoice";
                } else if (curBrand.name().equals("ONEBOX")) {
                    brand = "Onebox";
                } else if (curBrand.name().equals("ERECEPTIONIST")) {
                    brand = "eReceptionist";
                } else {
                    brand = "Davinci";
                }
            }

            LibraryUtils.setAppVersion(appVersionName, appVersionCode, androidSdk, serverUrl, brand, Utility.ThemeType.BLACK.name());
            LibraryUtils.enableLogs(true);
            LibraryUtils.initiatePreferenceManager(ctx);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Provides the shared preference.
     *
     * @param key
     * @param mode
     * @return
     */
    public static SharedPreferences getSharedPreference(String key, int mode) {
        // key is the preferences file name, not an entry key; the call goes through getInstance(),
        // so it throws before onCreate.
        return VoiceApplication.getInstance().getSharedPreferences(key, mode);
    }

    /**
     * Provides the shared preference editor.
     *
     * @param key
     * @param mode
     * @return
     */
    public static SharedPreferences.Editor getSharedPreferenceEditor(String key, int mode) {
        // Returns a fresh editor that the caller must commit; the callers here use commit(), which
        // writes synchronously.
        return getInstance().getSharedPreferences(key, mode).edit();
    }

    /**
     * Saves the selected URL code in the shared preference.
     */
    public static void setSelectedUrlCode(int indexVal) {
        final String SERVER_URL_CONFIG_KEY = "selectedUrlCodeKey";
        SharedPreferences.Editor myPrefsEditor = getSharedPreferenceEditor("serverUrlConfig",
                MODE_PRIVATE);

        myPrefsEditor.putInt(SERVER_URL_CONFIG_KEY, indexVal).commit();
    }

    /**
     * Gets the server url from shared preference.
     *
     * @return
     */
    public static String getServerUrl() {
        // Returns the stored server URL, or when none is stored the qa_ one on snapshot builds and
        // the prod_ one otherwise. As a side effect it first seeds the update-management URL with
        // the matching brand default when that entry is empty or missing, for isOnebox() and
        // isEvoice() only. Example: on a snapshot build with nothing stored, an isEvoice() app
        // writes qa_eVoice_url and returns qa_server_url; once ExternalIntentHandler has stored
        // dev_server_url, that stored value wins over the build type. defaultUrlConfigKey holds
        // the fallback URL itself.
        String defaultUrlConfigKey;
        if (Utils.isSnapshotBuild()) {
            if (getSharedPreference("serverUrlConfig", MODE_PRIVATE).getString("updateManagementUrlKey", "").length() <= 0) {
                if (isOnebox()) {
                    setUpdateManagementUrl(getAppContext().getString(R.string.qa_oneBox_url));
                } else if (isEvoice()) {
                    setUpdateManagementUrl(getAppContext().getString(R.string.qa_eVoice_url));
                }
            }
            defaultUrlConfigKey = getInstance().getResources().getString(R.string.qa_server_url);
        } else {
            if (getSharedPreference("serverUrlConfig", MODE_PRIVATE).getString("updateManagementUrlKey", "").length() <= 0) {
                if (isOnebox()) {
                    setUpdateManagementUrl(getAppContext().getString(R.string.prod_oneBox_url));
                } else if (isEvoice()) {
                    setUpdateManagementUrl(getAppContext().getString(R.string.prod_eVoice_url));
                }
            }
            defaultUrlConfigKey = getInstance().getResources().getString(R.string.prod_server_url);
        }

        String urlCode = getSharedPreference("serverUrlConfig",
                MODE_PRIVATE).getString("serverUrlKey", defaultUrlConfigKey);

        return urlCode;
    }

    /**
     * Saves the server url to shared preference.
     *
     * @param serverUrl
     */
    public static void setServerUrl(String serverUrl) {
        final String SERVER_URL_CONFIG_KEY = "serverUrlKey";
        SharedPreferences.Editor myPrefsEditor = getSharedPreferenceEditor("serverUrlConfig",
                MODE_PRIVATE);

        myPrefsEditor.putString(SERVER_URL_CONFIG_KEY, serverUrl).commit();
    }

    /**
     * Saves the Update Management url to shared preference.
     */
    public static void setUpdateManagementUrl(String updateManagementUrl) {
        final String UPDATEMENAGEMENT_URL_CONFIG_KEY = "updateManagementUrlKey";

        SharedPreferences.Editor myPrefsEditor = getSharedPreferenceEditor("serverUrlConfig", MODE_PRIVATE);
        myPrefsEditor.putString(UPDATEMENAGEMENT_URL_CONFIG_KEY, updateManagementUrl).commit();
    }

    /**
     * Gets the Update Management url from shared preference.
     */
    public static String getUpdateManagementUrl() {
        // Returns the stored update-management URL or the brand's qa_ or prod_ default, chosen by
        // Utils.isSnapshotBuild(). Only isOnebox() and isEvoice() brands reach a return with a
        // value; any other brand, or a null curBrand, gets null even if a URL is stored. The two
        // build branches test the brands in opposite order, which makes no difference as only one
        // brand can be current.
        String defaultUrlConfigKey = "";

        Log.d("UPDATE_DATA", "Get brand" + isOnebox());

        if (Utils.isSnapshotBuild()) {
            if (isOnebox()) {
                defaultUrlConfigKey = VoiceApplication.getInstance().getResources().getString(R.string.qa_oneBox_url);

                String urlCode = getSharedPreference("serverUrlConfig",
                        MODE_PRIVATE).getString("updateManagementUrlKey", defaultUrlConfigKey);

                return urlCode;

            } else if (isEvoice()) {
                defaultUrlConfigKey = VoiceApplication.getInstance().getResources().getString(R.string.qa_eVoice_url);

                String urlCode = getSharedPreference("serverUrlConfig",
                        MODE_PRIVATE).getString("updateManagementUrlKey", defaultUrlConfigKey);

                return urlCode;
            }


        } else {

            if (isEvoice()) {
                defaultUrlConfigKey = VoiceApplication.getInstance().getResources().getString(R.string.prod_eVoice_url);

                String urlCode = getSharedPreference("serverUrlConfig",
                        MODE_PRIVATE).getString("updateManagementUrlKey", defaultUrlConfigKey);

                return urlCode;

            } else if (isOnebox()) {
                defaultUrlConfigKey = VoiceApplication.getInstance().getResources().getString(R.string.prod_oneBox_url);

                String urlCode = getSharedPreference("serverUrlConfig",
                        MODE_PRIVATE).getString("updateManagementUrlKey", defaultUrlConfigKey);

                return urlCode;
            }
        }

        return null;
    }


    /**
     * Gets the stored user preference for lax logging.
     *
     * @return The stored lax logging preference.
     */
    public boolean getLaxLoggingOn() {
        // Reads the persisted flag from serverUrlConfig, false when never set; onCreate copies it
        // into laxLoggingEnabled, which isLaxLoggingEnabled() then returns without touching
        // storage.
        return getSharedPreference("serverUrlConfig",
                MODE_PRIVATE).getBoolean("Lax Logging On", false);
    }

    /**
     * Sets and stores whether lax logging is enabled.
     *
     * @param laxLoggingEnabled is the new lax logging preference.
     */
    public void setLaxLoggingEnabled(Boolean laxLoggingEnabled) {
        // Updates the cached field and the stored entry together, so isLaxLoggingEnabled() and the
        // next start agree.
        this.laxLoggingEnabled = laxLoggingEnabled;
        SharedPreferences.Editor laxLoggingPreference =
                getSharedPreferenceEditor("serverUrlConfig",
                        MODE_PRIVATE);
        laxLoggingPreference.putBoolean("Lax Logging On", laxLoggingEnabled).commit();
    }

    /**
     * Returns the lax logging status.
     *
     * @return true if lax logging is enabled.
     */
    public boolean isLaxLoggingEnabled() {
        return laxLoggingEnabled;
    }

    /**
     * Each call replaces the stored toast, so cancelPreviousToast reaches only the most recent
     * one; the application itself is the toast's context.
     */
    public static void showGeneralToast(String toastString) {
        toastObject = Toast.makeText(getInstance(), toastString,
                Toast.LENGTH_SHORT);
        toastObject.show();
    }

    /**
     * Cancels the previously shown toast.
     */
    public static void cancelPreviousToast() {
        if (null != toastObject) {
            toastObject.cancel();
        }
    }

    /**
     * This and the following account getters read loginUserInfo and fall back to false, 0 or an
     * empty string when the entry is missing; isShowRatingLocal alone defaults to true.
     */
    public static boolean isAdminUser() {
        return getSharedPreference("loginUserInfo", MODE_PRIVATE).getBoolean("isAdmin", false);
    }

    public static int getUserKey() {
        return getSharedPreference("loginUserInfo", MODE_PRIVATE).getInt("userKey", 0);
    }

    public static String getCompanyKey() {
        return getSharedPreference("loginUserInfo", MODE_PRIVATE).getString("userCompanyKey", "");
    }

    public static boolean isV2TActive() {
        return getSharedPreference("loginUserInfo", MODE_PRIVATE).getBoolean("V2TActive", false);
    }

    public static void setSMSMessageDetailResult(ArrayList<GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult> response) {
        smsArrayList = response;
    }

    public static ArrayList<GetSMSMessageDetailsResultResponse.GetSMSMessageDetailResult> getSMSMessageDetailResult() {
        return smsArrayList;
    }

    public static int getCurrentRatePlanId() {
        return getSharedPreference("loginUserInfo", MODE_PRIVATE).getInt("UserCompanyRatePlanId", 0);
    }

    /**
     * Despite its name, this returns the stored phone_number entry.
     */
    public static String getLoggedInUserName() {
        return getSharedPreference("loginUserInfo", MODE_PRIVATE).getString("phone_number", "");
    }

    public static String getPrimaryNumber() {
        return getSharedPreference("loginUserInfo", MODE_PRIVATE).getString("UserPrimaryNumber", "");
    }

    public static boolean isSMSEnable() {
        return getSharedPreference("loginUserInfo", MODE_PRIVATE).getBoolean("SmsActive", false);
    }

    private static enum BRAND {
        EVOICE, ONEBOX, DAVINCI, ERECEPTIONIST
    }

    public void setContactNeedToLoad(boolean contactNeedToLoad) {
        isContactNeedToLoad = contactNeedToLoad;
    }

    public boolean isContactNeedToLoad() {
        return isContactNeedToLoad;
    }

    public static String getUserSubscriptionNumber() {
        return getSharedPreference("loginUserInfo", MODE_PRIVATE).getString("userSubScriptionNumber", "");
    }

    public static boolean isAllowRatePlanUpgrade() {
        return getSharedPreference("loginUserInfo", MODE_PRIVATE).getBoolean("AllowRatePlanUpgrade", false);
    }

    public static boolean isUserMailBoxSMSEnable() {
        return getSharedPreference("loginUserInfo", MODE_PRIVATE).getBoolean("UserMailBoxSMSFlag", false);
    }

    public static boolean isUserMobileVerified() {
        return getSharedPreference("loginUserInfo", MODE_PRIVATE).getBoolean("IsUserMobileVerified", false);
    }

    public static boolean isShowRatingAuthencation() {
        return getSharedPreference("loginUserInfo", MODE_PRIVATE).getBoolean("showRatingFromAuthencation", false);
    }

    public static boolean isShowRatingLocal() {
        return getSharedPreference("loginUserInfo", MODE_PRIVATE).getBoolean("showRatingFromLocal", true);
    }

    /**
     * Writes the showRatingFromLocal entry that isShowRatingLocal reads, committed at once.
     */
    public static void setShowRatingFlagLocal(boolean showRating) {
        SharedPreferences.Editor myPrefsEditor = VoiceApplication.getSharedPreferenceEditor("loginUserInfo", MODE_PRIVATE);
        myPrefsEditor.putBoolean("showRatingFromLocal", showRating).commit();
    }

    public static void setDuringCallState(boolean during) {
        SharedPreferences.Editor myPrefsEditor = VoiceApplication.getSharedPreferenceEditor("loginUserInfo", MODE_PRIVATE);
        myPrefsEditor.putBoolean("isDuringCallGoingOn", during).commit();
    }

    public static boolean getDuringCallState() {
        // Mode 0 is MODE_PRIVATE, the same mode the other readers pass.
        return getSharedPreference("loginUserInfo", 0).getBoolean("isDuringCallGoingOn", false);
    }

    public boolean isApiNeedToMessages() {
        return isApiNeedToCallMessages;
    }

    public void setApiNeedToMessages(boolean isApiNeedToMessages) {
        this.isApiNeedToCallMessages = isApiNeedToMessages;
    }

    /**
     * Country code of the default locale, which is an empty string when the locale names no
     * country, making both locale checks below false.
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isUSLocale() {
        return getCountry().equals(Locale.US.getCountry());
    }

    /**
     * Locale.UK's country code is GB, so this matches devices set to GB.
     */
    public static boolean isUKLocale() {
        return getCountry().equals(Locale.UK.getCountry());
    }

    /**
     * The authority is the package name plus .fileprovider, for example
     * com.example.app.fileprovider; it must match the authority the FileProvider is declared with.
     */
    public static String getAndroidFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * Only for isErecepionist() brands, the number is cleaned with Utils.numberCleaner, parsed
     * with libphonenumber using the default locale's country as region and formatted in NATIONAL
     * style, so with a US locale a cleaned 2125550100 becomes (212) 555-0100; isUSFormat is not
     * used on this path. A NumberParseException is printed and the cleaned number, not the
     * original, is returned. Every other brand hands both arguments to Utils.numberFormatter.
     */
    public static String phoneNumberFormatter(String number, boolean isUSFormat) {
        if (isErecepionist()) {
            // Get an instance of the phone number util
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            String clean_number = Utils.numberCleaner(number, true);

            try {
                Phonenumber.PhoneNumber numberProto = phoneUtil.parse(clean_number, Locale.getDefault().getCountry());
                return phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            } catch (NumberParseException e) {
                System.err.println("NumberParseException was thrown: " + e.toString());
                return clean_number;
            }

        } else {
            return Utils.numberFormatter(number, isUSFormat);
        }
    }
}
