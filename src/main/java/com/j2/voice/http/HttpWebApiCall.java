/*
 * Sends the app's web-service requests and keeps the session cookies that go with them. Each call
 * method appends an endpoint path to the given base URL and starts a new BackgroundAsyncTask,
 * passing the URL and request object to execute. The path usually comes from a string resource and
 * in three methods is a literal. Most methods first call getHttpClient, which builds one static
 * DefaultHttpClient on first use and returns that same client afterwards. The cookie methods save
 * that client's cookies to shared preferences, blank the saved copy, or parse it back and install
 * it on the client, so the client must exist before cacheCookieStore or loadCookieStore run.
 */
package com.j2.voice.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.http.model.ActivateDeactivateVoipRequest;
import com.j2.voice.http.model.AddMobileDeviceRequest;
import com.j2.voice.http.model.AddProspectCompanyRequest;
import com.j2.voice.http.model.AddUserMobileVerificationCodeRequest;
import com.j2.voice.http.model.AuthenticateUserRequest;
import com.j2.voice.http.model.ClickToCallSPARequest;
import com.j2.voice.http.model.DeleteMessageRequest;
import com.j2.voice.http.model.EmailPasswordRequest;
import com.j2.voice.http.model.GetAreaCodesByCityRequest;
import com.j2.voice.http.model.GetCitiesByStateRequest;
import com.j2.voice.http.model.GetCountriesRequest;
import com.j2.voice.http.model.GetFaxRequest;
import com.j2.voice.http.model.GetMessageDetailsRequest;
import com.j2.voice.http.model.GetMessageHeaderRequest;
import com.j2.voice.http.model.GetMessageListTypeRequest;
import com.j2.voice.http.model.GetMobileDeviceRequest;
import com.j2.voice.http.model.GetSMSMessageDetailsRequest;
import com.j2.voice.http.model.GetSearchNumberRequest;
import com.j2.voice.http.model.GetSpeedDialRequest;
import com.j2.voice.http.model.GetStatesRequest;
import com.j2.voice.http.model.GetUserAndCompanyVOIPInfoRequest;
import com.j2.voice.http.model.GetUserCallHistoryRequest;
import com.j2.voice.http.model.GetUserCallOptionsRequest;
import com.j2.voice.http.model.GetUserSettingsDataRequest;
import com.j2.voice.http.model.GetVoiceMailRequest;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitRequest;
import com.j2.voice.http.model.HasMobileDeviceIdRequest;
import com.j2.voice.http.model.LockNumberRequest;
import com.j2.voice.http.model.NewProvisionCompanyRequest;
import com.j2.voice.http.model.OAuthGetSecretRequest;
import com.j2.voice.http.model.OAuthTokenCredentialRequest;
import com.j2.voice.http.model.OAuthTokenPasswordRequest;
import com.j2.voice.http.model.ProvisionCompanyRequest;
import com.j2.voice.http.model.SearchMessagesRequest;
import com.j2.voice.http.model.SendFaxRequest;
import com.j2.voice.http.model.SendSMSMessageRequest;
import com.j2.voice.http.model.SetUserFmFmRequest;
import com.j2.voice.http.model.ToggleUserDoNotDisturbRequest;
import com.j2.voice.http.model.UnlockNumberRequest;
import com.j2.voice.http.model.UpdateDeviceTokenRequest;
import com.j2.voice.http.model.UpdateInboundCallerIDRequest;
import com.j2.voice.http.model.UpdateMessageStatusRequest;
import com.j2.voice.http.model.UpdateTempOverrideLocationRequest;
import com.j2.voice.http.model.UpdateUserCallerIdRequest;
import com.j2.voice.http.model.UpdateUserTimeZoneRequest;
import com.j2.voice.http.model.ValidateUserMobileVerificationCodeRequest;

import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.conn.scheme.PlainSocketFactory;
import cz.msebera.android.httpclient.conn.scheme.Scheme;
import cz.msebera.android.httpclient.conn.scheme.SchemeRegistry;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.impl.client.BasicCookieStore;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.conn.tsccm.ThreadSafeClientConnManager;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no per-instance state. The two static fields below are shared by every caller in the
 * process.
 */
public class HttpWebApiCall {
    private final static String TAG = "HttpWebApiCall";
    /**
     * Shared HTTP client. It is null until getHttpClient first runs. Once set, no code here
     * replaces it, so every later request reuses its connection manager, timeouts and cookie
     * store.
     */
    public static DefaultHttpClient client = null;
    /**
     * Cookie store last read from the client by cacheCookieStore or rebuilt by loadCookieStore.
     * loadCookieStore sets it to null first and leaves it null when nothing is saved or parsing
     * fails before the store is assigned.
     */
    public static CookieStore cookieStore = null;

    /**
     * Each call method has this shape: get the shared client, build the URL, then start a new task
     * with the context, ticket ID, callback, apiNumber and HTTP verb, handing it the URL and
     * request object. Nothing is returned to the caller.
     */
    public static void oauthGetSecret(String baseUrl, String ticketID, OAuthGetSecretRequest request, IBaseApiResponse callback, Context mContext, int apiNumber) {
        // Reassigning is harmless after the first call, because getHttpClient returns the existing
        // client unchanged.
        client = getHttpClient();
        // The application context is used only to read the endpoint path; the task receives the
        // context that was passed in.
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.oauthgetsecret);
        new BackgroundAsyncTask(mContext, ticketID, callback, apiNumber, "Post").execute(strURL, request);
    }

    /**
     * Same flow as oauthGetSecret, with only the request type and endpoint path changed.
     */
    public static void oauthTokenCredential(String baseUrl, String ticketID, OAuthTokenCredentialRequest request, IBaseApiResponse callback, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.oauthtokencredential);
        new BackgroundAsyncTask(mContext, ticketID, callback, apiNumber, "Post").execute(strURL, request);
    }

    public static void oauthTokenPassword(String baseUrl, String ticketID, OAuthTokenPasswordRequest request, IBaseApiResponse callback, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.oauthtokenpassword);
        new BackgroundAsyncTask(mContext, ticketID, callback, apiNumber, "Post").execute(strURL, request);
    }

    /**
     * Takes no request object; null is passed to the task as the body.
     */
    public static void oauthTokenInvalidate(String baseUrl, String ticketID, IBaseApiResponse callback, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.oauthlogout);
        new BackgroundAsyncTask(mContext, ticketID, callback, apiNumber, "Post").execute(strURL, null);
    }

    /**
     * Posts to the resource named oauthgetuserdata, not to a path named after this method.
     */
    public static void authenticateUser(String baseUrl, String ticketID, AuthenticateUserRequest request, IBaseApiResponse callback, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.oauthgetuserdata);
        new BackgroundAsyncTask(mContext, ticketID, callback, apiNumber, "Post").execute(strURL, request);
    }

    /**
     * Takes no ticket ID and hands the task an empty string in its place.
     */
    public static void updateMessageStatus(String baseUrl, UpdateMessageStatusRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        // The null check has the same effect as the bare getHttpClient call used elsewhere,
        // because that method already returns an existing client.
        if (client == null)
            client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.updatemessagestatus);
        new BackgroundAsyncTask(mContext, "", callBack, apiNumber, "Post").execute(strURL, request);
    }

    /**
     * The six-argument task constructor takes a trailing boolean, here false. Lookup calls such as
     * getSearchNumber pass true; BackgroundAsyncTask decides what the flag does.
     */
    public static void getMessageListType(String baseUrl, String ticketID, GetMessageListTypeRequest request, IBaseApiResponse callback, Context mContext, int apiNumber) {
        client = getHttpClient();
        // The path is a literal rather than a string resource, so resource configuration cannot
        // change it.
        String strURL = baseUrl + "pmiMessageService.svc/GetMessageListType";
        new BackgroundAsyncTask(mContext, ticketID, callback, apiNumber, "Post", false).execute(strURL, request);
    }

    /**
     * This method and getUserCallOptions never call getHttpClient, so they leave the shared client
     * as it is, which is null if no other call has created it.
     */
    public static void getUserAndCompanyVOIPInfo(String baseUrl, String ticketID, GetUserAndCompanyVOIPInfoRequest request, IBaseApiResponse callback, Context mContext, int apiNumber) {
        // The path is a literal, like the one in getMessageListType.
        String strURL = baseUrl + "voip/getUserAndCompanyVOIPInfo";
        new BackgroundAsyncTask(mContext, ticketID, callback, apiNumber, "Post").execute(strURL, request);
    }

    public static void getUserCallOptions(String baseUrl, String ticketID, GetUserCallOptionsRequest request, IBaseApiResponse callback, Context mContext, int apiNumber) {
        String strURL = baseUrl + "manageExtension/getUserCallOptions";
        new BackgroundAsyncTask(mContext, ticketID, callback, apiNumber, "Post").execute(strURL, request);
    }

    public static void getSMSMessageDetails(String baseUrl, String ticketID, GetSMSMessageDetailsRequest request, IBaseApiResponse callback, Context mContext, int apiNumber) {
        // A null context returns here, so no request is sent and this method never uses the
        // callback. Every other method reads a resource from the context and would throw a
        // NullPointerException instead.
        if (mContext == null) {
            return;
        }
        client = getHttpClient();
        // Reads the resource from the given context directly, not through its application context.
        String strURL = baseUrl + mContext.getString(R.string.getsmsmessagedetails);
        new BackgroundAsyncTask(mContext, ticketID, callback, apiNumber, "Post", false).execute(strURL, request);
    }

    /**
     * Passes true as the trailing flag, as do the country, state, city and area-code lookups that
     * follow.
     */
    public static void getSearchNumber(String baseUrl, String ticketID, GetSearchNumberRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.searchnumber);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post", true).execute(strURL, request);
    }
    public static void getCountries(String baseUrl, String ticketID, GetCountriesRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.getcountries);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post", true).execute(strURL, request);
    }
    public static void getStates(String baseUrl, String ticketID, GetStatesRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.getstates);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post", true).execute(strURL, request);
    }
    public static void getCitiesByState(String baseUrl, String ticketID, GetCitiesByStateRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.getcities);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post", true).execute(strURL, request);
    }
    public static void getAreacodeByCity(String baseUrl, String ticketID, GetAreaCodesByCityRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.getareacodes);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post", true).execute(strURL, request);
    }
    /**
     * Lock and unlock use the five-argument constructor and differ only in request type and path.
     */
    public static void getLockNumber(String baseUrl, String ticketID, LockNumberRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.locknumber);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post").execute(strURL, request);
    }
    /**
     * Adding and validating the mobile verification code are two separate requests with their own
     * paths and request types.
     */
    public static void addUserMobileVerificationCode(String baseUrl, String ticketID, AddUserMobileVerificationCodeRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.addusermobileverificationcode);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post").execute(strURL, request);
    }
    /**
     * Passes false as the trailing flag, unlike the verification-code calls around it.
     */
    public static void setUserFmFm(String baseUrl, String ticketID, SetUserFmFmRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.setuserfmfm);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post", false).execute(strURL, request);
    }
    public static void validateUserMobileVerificationCode(String baseUrl, String ticketID, ValidateUserMobileVerificationCodeRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.validateusermobileverificationcode);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post").execute(strURL, request);
    }
    public static void getUnlockNumber(String baseUrl, String ticketID, UnlockNumberRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.unlocknumber);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post").execute(strURL, request);
    }
    /**
     * The free and regular provisioning calls differ only in request type and resource path.
     */
    public static void provisionFreeEvoiceMobileCompany(String baseUrl, String ticketID, ProvisionCompanyRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.provisioncompany1e);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post").execute(strURL, request);
    }
    public static void provisionEvoiceMobileCompany(String baseUrl, String ticketID, NewProvisionCompanyRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.newprovisioncompany1e);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post").execute(strURL, request);
    }
    /**
     * The get, add and has-device-ID calls share the default five-argument task setup.
     */
    public static void getMobileDevice(String baseUrl, String ticketID, GetMobileDeviceRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.getmobiledevice);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post").execute(strURL, request);
    }
    public static void addMobileDevice(String baseUrl, String ticketID, AddMobileDeviceRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.addmobiledevice);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post").execute(strURL, request);
    }
    public static void hasMobileDeviceId(String baseUrl, String ticketID, HasMobileDeviceIdRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.hasmobiledeviceid);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post").execute(strURL, request);
    }
    /**
     * Passes false as the trailing flag, as do the do-not-disturb, caller ID and time-zone updates
     * below.
     */
    public static void callGetSpeedDialList(String baseUrl, String ticketID, GetSpeedDialRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.getspeeddiallist);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post", false).execute(strURL, request);
    }
    public static void callEmailPassword(String baseUrl, String ticketID, EmailPasswordRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.emailpassword);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post").execute(strURL, request);
    }
    public static void callGetUserSettingsData(String baseUrl, String ticketID, GetUserSettingsDataRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.getusersettingsdata);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post").execute(strURL, request);
    }
    /**
     * Uses the flag false, while the neighbouring temporary location update uses the five-argument
     * constructor.
     */
    public static void toggleUserDoNotDisturb(String baseUrl, String ticketID, ToggleUserDoNotDisturbRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.toggleuserdonotdisturb);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post", false).execute(strURL, request);
    }
    public static void toggleUpdateTempOverrideLocation(String baseUrl, String ticketID, UpdateTempOverrideLocationRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.updatetempoverridelocation);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post").execute(strURL, request);
    }
    public static void callUpdateUserCallId(String baseUrl, String ticketID, UpdateUserCallerIdRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.updateusercallerid);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post", false).execute(strURL, request);
    }
    public static void callUpdateInboundCallerID(String baseUrl, String ticketID, UpdateInboundCallerIDRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.updateinboundcallerid);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post", false).execute(strURL, request);
    }
    public static void callUpdateUserTimeZone(String baseUrl, String ticketID, UpdateUserTimeZoneRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.updateusertimezone);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post", false).execute(strURL, request);
    }
    public static void sendSMSMessage(String baseUrl, String ticketID, SendSMSMessageRequest request, IBaseApiResponse callback, Context mContext, int apiNumber) {
        client = getHttpClient();
        // Starts empty and is always replaced by one of the two branches below.
        String strURL = "";
        // Task code 844 sends an emergency SMS
        if (apiNumber == WebServiceURLCode.SEND_EMERGENCY_SMS_MESSAGE)
            strURL = baseUrl + mContext.getApplicationContext().getString(R.string.sendemergencysms);
        else
            strURL = baseUrl + mContext.getApplicationContext().getString(R.string.sendsmsmessage);
        // Both SMS variants set up the task the same way with the flag true; only the URL differs.
        new BackgroundAsyncTask(mContext, ticketID, callback, apiNumber, "Post", true).execute(strURL, request);
    }
    /**
     * Parameter order differs from the other methods: context and callback come first, and the
     * base URL and ticket ID come after the request.
     */
    public static void sendFax(Context mContext,IBaseApiResponse callback, SendFaxRequest data, String baseUrl, String ticketID, int apiNumber) {
        client = getHttpClient();
        // Reads the resource from the given context directly, as getSMSMessageDetails does.
        String strURL = baseUrl + mContext.getString(R.string.sendfax);
        new BackgroundAsyncTask(mContext, ticketID, callback, apiNumber, "Post", true).execute(strURL, data);
    }
    /**
     * Uses the getmessageheader3 resource and passes the flag true.
     */
    public static void getMessageHeader(String baseUrl, String ticketID, GetMessageHeaderRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.getmessageheader3);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post", true).execute(strURL, request);
    }
    public static void searchMessages(String baseUrl, String ticketID, SearchMessagesRequest request, IBaseApiResponse callback, Context mContext, int apiNumber) {
        // Same null-guarded client setup as updateMessageStatus.
        if (client == null)
            client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.searchmessages);
        new BackgroundAsyncTask(mContext, ticketID, callback, apiNumber, "Post", false).execute(strURL, request);
    }
    /**
     * Message details, voicemail and fax fetches all pass false as the trailing flag.
     */
    public static void getMessageDetails(String baseUrl, String ticketID, GetMessageDetailsRequest request, IBaseApiResponse callback, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.getmessagedetails);
        new BackgroundAsyncTask(mContext, ticketID, callback, apiNumber, "Post", false).execute(strURL, request);
    }
    public static void getVoicemail(String baseUrl, String ticketID, GetVoiceMailRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.getvoicemail);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post", false).execute(strURL, request);
    }
    public static void getFax(String baseUrl, String ticketID, GetFaxRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.getfax);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post", false).execute(strURL, request);
    }
    /**
     * strUserPmiCompanyId is used only when apiNumber is the before-click-to-call code.
     */
    public static void hasExceededFreeMinutesUsageLimit(String baseUrl, String ticketID, HasExceededFreeMinutesUsageLimitRequest request, IBaseApiResponse callback, Context mContext, int apiNumber, String strUserPmiCompanyId) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.hasexceededfreeminutesusagelimit);
        // Both codes share the same URL. The plain usage-limit code sends only the URL and
        // request. The before-click-to-call code also sends the company ID as a third execute
        // argument. Any other apiNumber matches no case, so no task is started and the callback is
        // never handed on.
        switch (apiNumber) {
            case WebServiceURLCode.HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT:
                new BackgroundAsyncTask(mContext, ticketID, callback, apiNumber, "Post").execute(strURL, request);
                break;
            case WebServiceURLCode.HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT_BEFORE_C2C:
                // The task receives three values here instead of the usual two.
                new BackgroundAsyncTask(mContext, ticketID, callback, apiNumber, "Post").execute(strURL, request, strUserPmiCompanyId);
                break;
        }
    }
    /**
     * Uses the deletemessageapi resource and passes the flag false.
     */
    public static void deleteMessage(String baseUrl, String ticketID, DeleteMessageRequest request, IBaseApiResponse callback, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.deletemessageapi);
        new BackgroundAsyncTask(mContext, ticketID, callback, apiNumber, "Post", false).execute(strURL, request);
    }
    /**
     * Takes an untyped Object body and is the only method here that uses the "Get" verb; every
     * other method uses "Post".
     */
    public static void getFaqs(String baseUrl, String ticketID, Object data, IBaseApiResponse callback, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.getfaqs);
        new BackgroundAsyncTask(mContext, ticketID, callback, apiNumber, "Get").execute(strURL, data);
    }
    /**
     * Uses the getusermobilecallhistory resource and passes the flag false.
     */
    public static void getUserCallHistory(String baseUrl,String ticketID,GetUserCallHistoryRequest data,IBaseApiResponse callback,Context mContext,int apiNumber){
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.getusermobilecallhistory);
        new BackgroundAsyncTask(mContext,ticketID,callback,apiNumber,"Post",false).execute(strURL,data);
    }
    /**
     * Click-to-call passes the flag false, while the VoIP activate and deactivate calls below use
     * the five-argument constructor.
     */
    public static void callClickToCallSPA(String baseUrl, String ticketID, ClickToCallSPARequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.clicktocallspa);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post", false).execute(strURL, request);
    }
    /**
     * Deactivate and activate share ActivateDeactivateVoipRequest and differ only in their
     * resource path.
     */
    public static void callDeactivateVOIPCalling(String baseUrl, String ticketID, ActivateDeactivateVoipRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.deactivatevoipcalling);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post").execute(strURL, request);
    }
    public static void callActivateVOIPCalling(String baseUrl, String ticketID, ActivateDeactivateVoipRequest request, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.activatevoipcalling);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post").execute(strURL, request);
    }
    /**
     * Sends the device token with the default five-argument task setup.
     */
    public static void updateDeviceToken(String baseUrl, String ticketID, UpdateDeviceTokenRequest data, IBaseApiResponse callBack, Context mContext, int apiNumber) {
        client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.updatedevicetoken);
        new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post").execute(strURL, data);
    }

    /**
     * The only call method that returns its task, giving the caller a handle on a request that has
     * already been started.
     */
    public static BackgroundAsyncTask addProspectCompany(String baseUrl, String ticketID, AddProspectCompanyRequest data, IBaseApiResponse callBack, Context mContext, int apiNumber) {
          client = getHttpClient();
        String strURL = baseUrl + mContext.getApplicationContext().getString(R.string.addprospectcompany);
        BackgroundAsyncTask task = new BackgroundAsyncTask(mContext, ticketID, callBack, apiNumber, "Post");
        task.execute(strURL, data);
        return task;
    }

    /**
     * Builds the shared client once and returns it on every later call, so the schemes and
     * timeouts below apply only to the first client created.
     */
    public static DefaultHttpClient getHttpClient() {
        if (client != null)
            return client;

        BasicHttpParams params = new BasicHttpParams();

        SchemeRegistry registry = new SchemeRegistry();

        // Plain HTTP on port 80 uses the library's standard plain socket factory.
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        // If the Android version is Lollipop and above we can directly use SSLSocketFactory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API level 21 and above uses the library's default SSL socket factory on port 443.
            registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        } else {
            // Below Lollipop, use the custom TLSSocketFactory for HTTPS.
            registry.register(new Scheme("https", new TLSSocketFactory(), 443));
        }

        // Both timeouts are in milliseconds: 45000 allows 45 seconds to open a connection and 45
        // seconds without data on an open socket.
        int timeoutConnection = 45000;
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);

        int timeoutSocket = 45000;
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);

        // The thread-safe connection manager lets several tasks use this one client at the same
        // time.
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
                params, registry);

        // Stored in the static field before returning, so the null check above short-circuits
        // every later call.
        client = new DefaultHttpClient(manager, params);
        return client;
    }

    /**
     * Requires the shared client to be non-null; otherwise getCookieStore throws a
     * NullPointerException. Call it only after getHttpClient has run.
     */
    public static void cacheCookieStore() {
        cookieStore = client.getCookieStore();
        // Logs the cookie count before anything is written.
        AppLog.showLogE(TAG, "CookieStore :: " + cookieStore.getCookies().size() + " cookie(s)");
        // The preferences name "cookieStore" is the same one that uncacheCookieStore and
        // loadCookieStore use.
        SharedPreferences.Editor editor = VoiceApplication.getSharedPreferenceEditor("cookieStore", 0);
        List<Cookie> cookieList = cookieStore.getCookies();
        // Only one expiry key exists, so each cookie with an expiry overwrites it and the last
        // such cookie wins. The key is cleared first, so if no cookie has an expiry none is saved.
        editor.remove("cookieExpiry");
        // Example: for cookies in list order with expiry times 1000, none and 2000, the saved
        // value is 2000; the cookie with no expiry leaves the key unchanged.
        for (int i = 0; i < cookieList.size(); i++) {
            Cookie cookie = cookieList.get(i);
            Date expiryDate = cookie.getExpiryDate();
            if (expiryDate != null) {
                editor.putLong("cookieExpiry", expiryDate.getTime());
            }
        }
        // Saves the store's toString text, which loadCookieStore parses back with regular
        // expressions. Changing how this text is produced can break loading.
        editor.putString("cookie", cookieStore.toString());
        // commit writes synchronously, so the values are stored when this method returns.
        editor.commit();
    }


    /**
     * Blanks the saved cookie text but leaves cookieExpiry, the static cookieStore and the
     * client's cookies as they are. A later loadCookieStore skips parsing because the string is
     * empty.
     */
    public static void uncacheCookieStore() {
        AppLog.showLogD(TAG, "Clearing Cookie Store from Cache");
        SharedPreferences.Editor editor = VoiceApplication.getSharedPreferenceEditor("cookieStore", 0);
        editor.putString("cookie", "");
        editor.commit();
    }


    /**
     * Rebuilds cookies from the text saved by cacheCookieStore and installs them on the shared
     * client. When no text is saved it only nulls cookieStore. Any error while parsing is caught
     * and logged, and the client's cookies are left as they were.
     */
    public static void loadCookieStore() {
        AppLog.showLogE(TAG, "loadCookieStore() **1**");
        // Cleared first so that an empty or failed load leaves no previous store in the static
        // field.
        cookieStore = null;
        AppLog.showLogE(TAG, "loadCookieStore() **2**");
        String cookieStoreString = VoiceApplication.getSharedPreference("cookieStore", 0).getString("cookie", null);
        AppLog.showLogE(TAG, "loadCookieStore() **3**");
        // This local variable shadows the static field. The static field is assigned only after
        // every cookie has parsed, so a failure part-way discards all of them.
        CookieStore cookieStore = new BasicCookieStore();

        // One map serves all cookies and is never cleared, so a field missing from one cookie
        // keeps the value read for the cookie before it.
        HashMap<String, String> map = new HashMap<String, String>();
        AppLog.showLogE(TAG, "loadCookieStore() **4**");
        // null means nothing was ever saved, and an empty string means uncacheCookieStore ran;
        // both skip loading.
        if (cookieStoreString != null && cookieStoreString.length() != 0) {
            AppLog.showLogE(TAG, "loadCookieStore() **5**");
            try {
                AppLog.showLogE(TAG, "loadCookieStore() **6**");
                // Parse the cached CookieStore.toString() output back into cookies
                Pattern p = Pattern
                        .compile("\\[(.*)\\]");
                Matcher m = p.matcher(cookieStoreString);
                // The result of find is not checked. If nothing matched, group throws
                // IllegalStateException, which the catch below logs.
                m.find();
                // Appending ", " gives the last cookie the same separator as the others, so the
                // next pattern finds it too. Example: "[a: 1][b: 2], [a: 3][b: 4]" becomes "[a:
                // 1][b: 2], [a: 3][b: 4], ".
                String cookies = m.group(1) + ", ";

                // The lazy match stretches from a '[' to the first "], ", so it takes one cookie's
                // whole run of bracketed fields. In the example it finds "[a: 1][b: 2]" and then
                // "[a: 3][b: 4]".
                Pattern p2 = Pattern.compile("(\\[.*?\\]), ");
                Matcher m2 = p2.matcher(cookies);

                while (m2.find()) {
                    AppLog.showLogE(TAG, "loadCookieStore() **7**");
                    String entire = m2.group(1);
                    // Splits each bracket pair at its first ": " into a key and a value, so "[a:
                    // 1][b: 2]" yields a=1 and b=2. The pattern is compiled anew for each cookie.
                    Pattern p3 = Pattern.compile("\\[(.*?): (.*?)\\]");
                    Matcher m3 = p3.matcher(entire);

                    while (m3.find()) {
                        map.put(m3.group(1), m3.group(2));
                    }

                    // The keys name, value, domain and path must match the field labels in the
                    // saved text; a key that is absent gives null.
                    BasicClientCookie c = new BasicClientCookie(
                            map.get("name"), map.get("value"));
                    c.setDomain(map.get("domain"));
                    c.setPath(map.get("path"));
                    // A missing or non-numeric version makes parseInt throw, which abandons the
                    // whole load.
                    c.setVersion(Integer.parseInt(map.get("version")));

                    // The single saved expiry is applied to every cookie, because cacheCookieStore
                    // keeps only one. A value of 0 is the default when none was saved and leaves
                    // the cookie with no expiry date.
                    long expiryTime = VoiceApplication.getSharedPreference("cookieStore", 0).getLong("cookieExpiry", 0);
                    if (expiryTime != 0) {
                        c.setExpiryDate(new Date(expiryTime));
                    } else {
                        AppLog.showLogD(TAG, "expiry is 0!");
                        c.setExpiryDate(null);
                    }

                    cookieStore.addCookie(c);
                }
                AppLog.showLogE(TAG, "loadCookieStore() **8**");
                // Assigned only after the loop, so the static field holds either every parsed
                // cookie or, from the reset above, null.
                HttpWebApiCall.cookieStore = cookieStore;
                // Needs the shared client to exist. If it is null, the NullPointerException is
                // caught, but the static field has already been set on the line above.
                client.setCookieStore(HttpWebApiCall.cookieStore);
                AppLog.showLogE(TAG, "loadCookieStore() **9**");
            } catch (Exception e) {
                // Exceptions are only logged, so callers get no signal that loading failed.
                AppLog.showLogE(TAG, "loadCookieStore() Exception=>" + e);
            }

        }
    }
}
