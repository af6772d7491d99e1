/*
 * Runs one HTTP GET or POST per task instance off the main thread and hands the body, or the path
 * of a file it saved, to an IBaseApiResponse callback. onPreExecute checks the network and shows a
 * progress popup or a blocking dialog. doInBackground sends the request through the shared
 * HttpWebApiCall client, adding cookies and a bearer token depending on the request code.
 * onPostExecute then routes the result by code. The progress popup, progress dialog, blocking flag
 * and one-button dialog are static, so all tasks share them and a newer task replaces what an
 * older one shows. A 401 on POST triggers up to three password-grant token refreshes, each
 * followed by a resend.
 */
package com.j2.voice.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.lib.baseapi.BaseApiGetRequest;
import com.j2.lib.baseapi.BaseApiPostRequest;
import com.j2.lib.baseapi.BaseApiResponse;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.http.model.AuthenticateUserResponse;
import com.j2.voice.http.model.GetFaxRequest;
import com.j2.voice.http.model.GetVoiceMailRequest;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitResponse;
import com.j2.voice.http.model.OAuthTokenPasswordRequest;
import com.j2.voice.http.model.OAuthTokenResponse;
import com.j2.voice.utility.SharedPrefsHelper;
import com.j2.voice.view.DialogHelper;
import com.j2.voice.view.FAXMessages;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

/**
 * Background asynctask which runs Http Get and Post requests on background
 */
public class BackgroundAsyncTask extends AsyncTask<Object, Integer, String> {
    /**
     * Tag for logs
     */
    private static final String TAG = "BackgroundAsyncTask";

    /**
     * Progress dialog message.
     */
    private String dialogMsg;

    /**
     * Context.
     */
    private Context context;

    /**
     * Request URL
     */
    private String requestUrl;

    /**
     * IBaseApiResponse
     */
    private IBaseApiResponse objIBaseApi;

    /**
     * Response body from server.
     */
    private String response = null;

    /**
     * HTTP method type, Get or Post.
     */
    private String strHttpMethodType;

    /**
     * Code identifying the service request.
     */
    private int code;

    /**
     * HTTP status code of the last response.
     */
    private int apiErrorCode;

    /**
     * ServerError.
     */
    private boolean isServerError;

    /**
     * Extra request data passed back with the response.
     */
    private String mStrC2Call;

    /**
     * Gson instance.
     */
    private Gson gson = new Gson();

    /**
     * Progress dialog.
     */
    private static Dialog mProgressDialog;

    /**
     * PopUp window.
     */
    private static PopupWindow mProgressWindow;

    /**
     * Boolean to check if progress dialog should be shown to block user.
     */
    private static boolean blockUserActions;

    /**
     * One-button dialog.
     */
    public static Dialog mDialog;

    /**
     * @param context                  context
     * @param dialogMsg                dialog message to show
     * @param objIBaseApi              interface instance reference
     * @param code                     parameter to identify HTTP call
     * @param strHttpMethodType        HTTP method type
     * @param shouldBlockProgressDialog Boolean to check if progress dialog should be shown to block
     *                                  user
     */
    BackgroundAsyncTask(Context context, String dialogMsg, IBaseApiResponse objIBaseApi, int code,
                        String strHttpMethodType, boolean shouldBlockProgressDialog) {
        this.context = context;
        this.dialogMsg = dialogMsg;
        this.objIBaseApi = objIBaseApi;
        this.code = code;
        this.strHttpMethodType = strHttpMethodType;
        // The blocking flag is static, so building any task changes how showProgressDialog behaves
        // for every task, including one that is already running; the next showProgressDialog call
        // reads whatever the latest constructor set.
        BackgroundAsyncTask.blockUserActions = shouldBlockProgressDialog;
    }

    /**
     * @param context           context
     * @param dialogMsg         dialog message to show
     * @param objIBaseApi       interface instance reference
     * @param code              parameter to identify HTTP call
     * @param strHttpMethodType HTTP method type
     */
    BackgroundAsyncTask(Context context, String dialogMsg, IBaseApiResponse objIBaseApi, int code,
                        String strHttpMethodType) {
        // Defaults to blocking, so showProgressDialog uses the non-cancelable Dialog rather than
        // the non-focusable popup window.
        this(context, dialogMsg, objIBaseApi, code, strHttpMethodType, true);
    }

    /**
     * Runs on the main thread before doInBackground. Without a network the task is cancelled
     * before it runs, so AsyncTask skips doInBackground and calls onCancelled instead of
     * onPostExecute. The callback is told at once with a null URL and body, while mStrC2Call is
     * still null and isServerError still false.
     */
    @Override
    protected void onPreExecute() {
        if (Utils.isNetworkAvailable(context)) {
            // Show progress dialog only for codes below 900
            if (code < 900) {
                showProgressDialog(dialogMsg, context);
            }
        } else {
            cancel(true);
            objIBaseApi.apiResponseProcessing(null, null, code, mStrC2Call,
                    isServerError);
            // The toast is skipped for the two company-provisioning codes, but those callers still
            // receive the null callback above.
            if (code != WebServiceURLCode.ADD_PROSPECT_COMPANY && code != WebServiceURLCode.PROVISION_COMPANY_REQUEST) {
                if (null != context) {
                    Toast.makeText(context.getApplicationContext(),
                            "Please check network connection",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * To check if the progress dialog is showing or not.
     *
     * @return true if showing, false otherwise.
     */
    public boolean isProgressDialogShowing() {
        // Reads the static dialog, so this reports a dialog shown by any task, not only this one;
        // the popup window used in non-blocking mode is not checked.
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    /**
     * method to set dialog and show.
     *
     * @param mProgressDialogText text shown in the progress dialog
     * @param context             context
     */
    public static void showProgressDialog(String mProgressDialogText, Context context) {
        // Passing an empty message runs the request with no progress UI at all, in either mode.
        if (!mProgressDialogText.equals("")) {
            // With blocking off, a PopupWindow built as non-focusable is centred over
            // VoiceApplication.currentRootView, so the screen underneath stays usable; with
            // blocking on, a non-cancelable Dialog is used instead.
            if (!blockUserActions) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.dialog_animation_layout,
                        null, false);

                /**
                 * Sets progress text on popup window.
                 */
                TextView progressDialogTextView = (TextView) view
                        .findViewById(R.id.txt_msg_dialog);
                progressDialogTextView.setText(mProgressDialogText);

                /**
                 * Creates popup window, in place of one that an earlier task still shows.
                 */
                if (mProgressWindow != null && mProgressWindow.isShowing()) {
                    mProgressWindow.dismiss();
                }
                mProgressWindow = new PopupWindow(view,
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        false);

                /**
                 * Show popup window.
                 */
                if (mProgressWindow != null) {
                    mProgressWindow.setBackgroundDrawable(null);
                    mProgressWindow.setOutsideTouchable(true);
                    try {
                        // showAtLocation throws if the root view is not attached to a window; the
                        // exception is only printed, which leaves mProgressWindow set but not
                        // showing until hideProgressDialog clears it.
                        mProgressWindow.showAtLocation(
                                VoiceApplication.currentRootView, Gravity.CENTER,
                                0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A dialog that is already showing is kept as it is, so its text stays that of the
                // first request rather than changing to this message.
                if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                    // Shows progress dialog.
                    mProgressDialog = DialogHelper.getNewProgressDialog(
                            mProgressDialogText, context);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                }
            }
        }
    }

    /**
     * method to hides progress dialog shown on main UI thread.
     */
    public static void hideProgressDialog() {
        // Dismiss progress bar dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // dismiss can throw if the dialog's window is already gone; the reference is cleared
            // either way, so the next showProgressDialog builds a fresh dialog.
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.showLogI(TAG, "Could dismiss ProgressDialog");
            }
        }
        mProgressDialog = null;

        // Dismiss progress popup window.
        if (mProgressWindow != null && mProgressWindow.isShowing()) {
            try {
                mProgressWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.showLogI(TAG, "Could dismiss ProgressWindow");
            }
        }
        // Both references are cleared even when nothing was showing, so after this call
        // isProgressDialogShowing returns false until a new dialog is shown.
        mProgressWindow = null;
    }

    /**
     * Runs on a worker thread. params[0] is the URL and params[1] the request model. params[2] is
     * read only for the free-minutes check. Returns the response body, a cache file path, the
     * string "false" after a failed file write, or null. Null comes back after a 403, 404 or 500
     * to 504 status, and when an exception is thrown before the body has been read.
     */
    @Override
    protected String doInBackground(Object... params) {
        // Store requestUrl
        requestUrl = String.valueOf(params[0]);

        /** Logger with HTTP Request url */
        if (VoiceApplication.getInstance().isLaxLoggingEnabled()) {
            AppLog.showLogI(TAG, "URL=>" + requestUrl);
        }

        // Checks for current operation type
        if (strHttpMethodType.equalsIgnoreCase("Get")) {
            try {
                // The query is appended after a '?'; if the URL already ends with one, none is
                // added. For example '.../list' plus entity 'a=1' gives '.../list?a=1'.
                if (!requestUrl.endsWith("?")) {
                    requestUrl = requestUrl + "?";
                }
                // A null params[1] sends the URL with only the trailing '?'.
                if (null != params[1]) {
                    requestUrl = requestUrl
                            + ((BaseApiGetRequest) params[1])
                            .getHttpGetEntity((BaseApiGetRequest) params[1]);
                }
                // Get request object
                HttpGet httpget = new HttpGet(requestUrl);

                // Collect Stored Cookies
                HttpWebApiCall.loadCookieStore();

                // Get response from server
                HttpResponse httpresponse = HttpWebApiCall.client.execute(httpget);

                // Get the response entity
                HttpEntity entity = httpresponse.getEntity();
                // Get Status Code
                apiErrorCode = httpresponse.getStatusLine().getStatusCode();
                isServerError = false;
                // These statuses end the request with a null body and isServerError set. The
                // entity is consumed so the shared client's connection can be reused. Statuses not
                // listed, such as 400 or 401, fall through, and their body is returned as a normal
                // result.
                if (apiErrorCode == 404 || apiErrorCode == 403) {
                    isServerError = true;
                    EntityUtils.consume(entity);
                    return response;
                } else if (apiErrorCode == 500 || apiErrorCode == 501
                        || apiErrorCode == 502 || apiErrorCode == 503 || apiErrorCode == 504) {
                    isServerError = true;
                    EntityUtils.consume(entity);
                    return response;
                }
                if (entity != null) {
                    // Read response content from entity object
                    InputStream inputStream = entity.getContent();
                    // The whole body is read into one String; an exception here is only logged,
                    // and the method then returns whatever response already holds.
                    response = Utils.convertStreamToString(inputStream);

                    // Close the input stream
                    inputStream.close();
                }
            } catch (Exception e) {
                // A network error or a ClassCastException from a params[1] of the wrong type lands
                // here, and the GET branch then falls through to return response.
                AppLog.showLogE(TAG, "Exception=>" + e);
            }
        } else if (strHttpMethodType.equalsIgnoreCase("Post")) {
            try {
                // The POST is sent to params[0] unchanged. requestUrl is extended with paramString
                // further down, but only for the callback and logging, not for the request itself.
                HttpPost httppost = new HttpPost(String.valueOf(params[0]));
                /**
                 * Load cookies only if the if conditions is not true
                 */
                if (code != WebServiceURLCode.AUTHENTICATE_RESPONSE && code != WebServiceURLCode.OAUTH_CLIENT_SECRET_RESPONSE && code != WebServiceURLCode.OAUTH_TOKEN_CREDENTIAL_RESPONSE && code != WebServiceURLCode.OAUTH_TOKEN_PASSWORD_RESPONSE && code != WebServiceURLCode.OAUTH_TOKEN_INVALIDATE && code != WebServiceURLCode.HAS_MOBILE_DEVICE_ID
                        && code != WebServiceURLCode.EMAIL_PASSWORD_REQUEST && code != WebServiceURLCode.SEARCH_NUMBER_RESPONSE && code != WebServiceURLCode.GET_COUNTRIES_RESPONSE && code != WebServiceURLCode.GET_STATES_RESPONSE && code != WebServiceURLCode.GET_CITIES_BY_STATE_RESPONSE && code != WebServiceURLCode.GET_AREACODE_BY_CITY_RESPONSE
                        && code != WebServiceURLCode.LOCK_NUMBER_RESPONSE && code != WebServiceURLCode.PROVISION_COMPANY_REQUEST && code != WebServiceURLCode.UNLOCK_NUMBER_RESPONSE && code != WebServiceURLCode.ADD_PROSPECT_COMPANY && code != WebServiceURLCode.GET_RATE_PLAN) {
                    // collect stored cookies
                    HttpWebApiCall.loadCookieStore();
                }
                // Messaging codes send the model serialized by Gson as a UTF-8 JSON body and keep
                // that JSON in mStrC2Call, so the callback receives what was sent.
                if (code == WebServiceURLCode.SEND_SMS_MESSAGE || code == WebServiceURLCode.SEND_EMERGENCY_SMS_MESSAGE || code == WebServiceURLCode.DELETE_MESSAGE
                        || code == WebServiceURLCode.SINGLE_MESSAGE_DELETE || code == WebServiceURLCode.SEARCH_MESSAGES || code == WebServiceURLCode.SEARCH_LOAD_MORE) {

                    /**
                     * Sets json to string entity.
                     */
                    String json = new Gson().toJson((BaseApiPostRequest) params[1]);
                    AppLog.showLogD(TAG, "JSON Request=>" + json);
                    StringEntity se = new StringEntity(json, "UTF-8");
                    se.setContentType("application/json");
                    httppost.setEntity(se);
                    mStrC2Call = json;
                } else if (code != WebServiceURLCode.OAUTH_TOKEN_INVALIDATE) {

                    /**
                     * For code 838, keeps the extra argument passed with the request.
                     */
                    if (code == WebServiceURLCode.HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT_BEFORE_C2C) {
                        // For this code the caller must pass a String as params[2]; it is returned
                        // unchanged through the callback's mStrC2Call argument.
                        mStrC2Call = (String) params[2];
                    }
                    // Every other code except OAUTH_TOKEN_INVALIDATE asks the model for its own
                    // entity, so params[1] must be a BaseApiPostRequest here. The invalidate
                    // request is sent with no body.
                    httppost.setEntity(((BaseApiPostRequest) params[1])
                            .getHttpPostEntity((BaseApiPostRequest) params[1]));
                    /** Logger with HTTP POST Request */
                    if (VoiceApplication.getInstance().isLaxLoggingEnabled()) {
                        AppLog.showLogI("LOG_TAG", "Post Method Request is "
                                + ((BaseApiPostRequest) params[1]));
                    }
                }

                // Errors while building this string are ignored, because requestUrl only feeds the
                // callback and logs in the POST branch.
                try {
                    if (!requestUrl.endsWith("?")) {
                        requestUrl = requestUrl + "?";
                    }
                    if (null != params[1]) {
                        requestUrl = requestUrl
                                + ((BaseApiPostRequest) params[1]).paramString;
                    }
                } catch (Exception e) {
                    // No need to do anything.
                }

                // These codes are sent without a bearer token even when one is stored. Every other
                // code gets the token from the oauth preferences file, but only if it is not
                // empty.
                if (!(code == WebServiceURLCode.GET_RATE_PLAN || code == WebServiceURLCode.OAUTH_TOKEN_PASSWORD_RESPONSE || code == WebServiceURLCode.LOCK_NUMBER_RESPONSE
                        || code == WebServiceURLCode.ADD_PROSPECT_COMPANY || code == WebServiceURLCode.GET_COUNTRIES_RESPONSE || code == WebServiceURLCode.GET_STATES_RESPONSE)) {
                    String accessToken = SharedPrefsHelper.getString(context, "oauth", "oauth_access_token", "");
                    if (!accessToken.equals("")) {
                        httppost.addHeader("Authorization",
                                "Bearer " + accessToken);
                    }
                }

                // Fetch the response from server
                HttpResponse httpresponse = HttpWebApiCall.client.execute(httppost);

                // Get status Code
                apiErrorCode = httpresponse.getStatusLine().getStatusCode();
                isServerError = false;
                AppLog.showLogE(TAG, "HTTP Post Response Code is :-->"
                        + apiErrorCode);

                // On a 401, except for the two token-fetching codes themselves, the loop drains
                // the refused reply, asks for a new token with the password grant and resends the
                // same HttpPost. tries counts rounds, so three 401s in a row make three token
                // requests and leave apiErrorCode at 401. If getNewToken fails, nothing is resent
                // and the status stays 401, so the loop simply asks for a token again.
                if (code != WebServiceURLCode.OAUTH_CLIENT_SECRET_RESPONSE
                        && code != WebServiceURLCode.OAUTH_TOKEN_CREDENTIAL_RESPONSE
                        && apiErrorCode == 401) {
                    // Fetch the username from shared preferences and the password from memory
                    String userName = SharedPrefsHelper.getString(context, "oauth", "oauth_username", "");
                    String passWord = VoiceApplication.getInstance().getSignInPassword();
                    int tries = 0;
                    do {
                        // Hands the refused reply's connection back to the pool before asking again
                        EntityUtils.consume(httpresponse.getEntity());
                        if (getNewToken(userName, passWord)) {
                            // Old Authorization headers are removed first so the resent request
                            // carries only the new token and not the rejected one as well.
                            httppost.removeHeaders("Authorization");
                            String accessToken = SharedPrefsHelper.getString(context, "oauth", "oauth_access_token", "");
                            if (!accessToken.equals("")) {
                                httppost.addHeader("Authorization", "Bearer " + accessToken);
                            }
                            // Fetch the response from server
                            httpresponse = HttpWebApiCall.client.execute(httppost);
                            // Get status Code
                            apiErrorCode = httpresponse.getStatusLine().getStatusCode();
                        }
                    } while ((apiErrorCode == 401 && ++tries < 3));
                }
                AppLog.showLogE(TAG, "HTTP Post ReasonPhrase :-->"
                        + httpresponse.getStatusLine().getReasonPhrase());

                // Get Response entity
                HttpEntity entity = httpresponse.getEntity();
                // Every response header name and value goes to the debug log, whatever the request
                // code.
                Header[] allHeader = httpresponse.getAllHeaders();
                AppLog.showLogD(TAG, "Headers Length==" + allHeader.length);
                for (int i = 0; i < allHeader.length; i++) {
                    Header val = allHeader[i];
                    AppLog.showLogD(TAG, "Header names: " + val.getName());
                    AppLog.showLogD(TAG, "Header Value: " + val.getValue());
                }
                // Only the first Content-Disposition value is used, and everything from its last
                // dot onward becomes the file extension. For example 'attachment; filename=m1.wav'
                // yields '.wav' and a value with no dot yields ''. Without the header, fileType
                // stays null.
                Header[] fileTypeValues = httpresponse.getHeaders("Content-Disposition");
                String fileType = null;
                if (fileTypeValues.length > 0) {
                    fileType = fileTypeValues[0].getValue();
                    int dotIndex = fileType.lastIndexOf(".");
                    fileType = dotIndex >= 0 ? fileType.substring(dotIndex) : "";
                    if (VoiceApplication.getInstance().isLaxLoggingEnabled()) {
                        AppLog.showLogI(TAG, "Header Content-Disposition Value fileType = " + fileType);
                    }
                }

                // If request code is 800, cache the HTTP cookie
                if (code == WebServiceURLCode.AUTHENTICATE_RESPONSE) {
                    // Only the authentication request stores the cookie store, and that code is
                    // also in the list that skips loadCookieStore before sending.
                    HttpWebApiCall.cacheCookieStore();
                }

                // Same status handling as GET, but checked after the token retries, so a 401 that
                // outlasted the retries is not flagged as a server error and its body is returned.
                if (apiErrorCode == 404 || apiErrorCode == 403) {
                    isServerError = true;
                    EntityUtils.consume(entity);
                    return response;
                } else if (apiErrorCode == 500 || apiErrorCode == 501
                        || apiErrorCode == 502 || apiErrorCode == 503 || apiErrorCode == 504) {
                    isServerError = true;
                    EntityUtils.consume(entity);
                    return response;
                }
                if (entity != null) {
                    // Read response content from entity object
                    InputStream inputStream = entity.getContent();

                    // The length is -1 when the server sends none; writeFile then still writes the
                    // file but publishes no progress.
                    long contentLength = entity.getContentLength();
                    AppLog.showLogD(TAG, "Input Content Lenght = " + contentLength);

                    // Detail downloads stream the body to a cache file and return its path instead
                    // of text. params[1] must be the matching request type, or the cast throws and
                    // the task returns null.
                    if (code == WebServiceURLCode.GET_VOICE_MAIL_DETAIL) {
                        String messageId = ((GetVoiceMailRequest) params[1])
                                .getmMessageID();
                        return writeVoiceMailFile(inputStream, messageId,
                                fileType, contentLength);
                    } else if (code == WebServiceURLCode.GET_FAX_DETAIL) {
                        String messageId = ((GetFaxRequest) params[1])
                                .getmMessageID();
                        return writeFaxFile(inputStream, messageId,
                                fileType, contentLength);

                    } else {
                        response = Utils.convertStreamToString(inputStream);
                        // Close the input stream
                        inputStream.close();
                    }

                }
            } catch (Exception e) {
                // Any failure, including one inside the token refresh that escapes getNewToken, is
                // logged here and the method falls through to return response.
                e.printStackTrace();
                AppLog.showLogE(TAG, "Exception=>" + e);
            }
        }
        return response;
    }

    /**
     * Method to regenerate new access token using stored username and this session's password
     *
     * @param userName              stored user name
     * @param passWord              this session's password
     * @return true if oauth token response is success
     */
    private boolean getNewToken(String userName, String passWord) {
        // Sends a blocking password-grant request on the same worker thread through the shared
        // client, with no bearer header and no cookie load. handleTokenResponse stores the
        // returned access token. Returns false after an IOException or when no token came back;
        // exceptions other than IOException pass up to doInBackground's catch.
        OAuthTokenPasswordRequest auth = new OAuthTokenPasswordRequest();
        auth.setGrantType("password");
        auth.setUserName(userName);
        auth.setPassword(passWord);
        auth.setProduct(context.getApplicationContext().getString(R.string.brand));

        String requestTempUrl = VoiceApplication.getServerUrl()
                + context.getApplicationContext().getString(R.string.oauthtokenpassword);

        boolean token_success = false;
        HttpPost httpPost = new HttpPost(String.valueOf(requestTempUrl));
        try {
            /**
             * Sets values to HttpsPost object
             */
            httpPost.setEntity(auth.getHttpPostEntity(auth));
            HttpResponse httpresponse = HttpWebApiCall.client.execute(httpPost);
            String tokenResponse = Utils.convertStreamToString(httpresponse.getEntity().getContent());
            token_success = handleTokenResponse(tokenResponse);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return token_success;
    }

    /**
     * Method to handle oauthtokenpassword response and store access token
     *
     * @param data token response body
     * @return true if access token response is success
     */
    private boolean handleTokenResponse(String data) {
        // Saves accessToken to the oauth preferences only when it is non-null. An unparsable body
        // is caught and yields false, and so is an empty one, for which fromJson returns null so
        // reading token.accessToken throws. doInBackground reads the saved token again right after
        // this returns true.
        Gson gson = new Gson();
        boolean success = false;
        try {
            OAuthTokenResponse token = gson.fromJson(data, OAuthTokenResponse.class);
            if (token.accessToken != null) {
                SharedPrefsHelper.setString(context, "oauth", "oauth_access_token", token.accessToken);
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Runs on the main thread with doInBackground's return value. A null result with isServerError
     * set hides progress and reports to the callback. Any other null result is broadcast for
     * PROVISION_COMPANY_REQUEST; for all other codes it only hides progress and returns without
     * calling the callback.
     */
    @Override
    protected void onPostExecute(String result) {

        if (VoiceApplication.getInstance().isLaxLoggingEnabled()) {
            AppLog.showLogI(TAG, "Response=>" + result);
        }
        if (result == null) {
            if (isServerError) {
                AppLog.showLogE(TAG, "isServerError" + apiErrorCode);
                hideProgressDialog();
                // Sending server error code to main thread for further process
                objIBaseApi.apiResponseProcessing(requestUrl, result,
                        code, mStrC2Call,
                        isServerError);
            } else {
                if (code == WebServiceURLCode.PROVISION_COMPANY_REQUEST) {
                    AppLog.showLogE(TAG, "** inside if**");
                    // The broadcast carries a null extra on this path, and the progress UI is left
                    // as it is.
                    sendProvisionCompanyResponse(result);
                } else {
                    AppLog.showLogE(TAG, "** before hideProgressDialog** & Code is " + code);
                    hideProgressDialog();
                    AppLog.showLogE(TAG, "** before showOneButtonDialog**");
                    if (code != WebServiceURLCode.ADD_PROSPECT_COMPANY || code != WebServiceURLCode.PROVISION_COMPANY_REQUEST) {
                        return;
                    }
                }
            }
        } else {
            // A body containing any of three cookie-error strings from resources skips normal
            // processing: progress is hidden and apiResponseError gets the HTTP status and request
            // code instead of apiResponseProcessing being called.
            if ((result
                    .contains(VoiceApplication.getInstance().getString(R.string.cookie_does_not_exist))
                    || result.contains(VoiceApplication.getInstance().getString(R.string.cookie_tampered)) || result
                    .contains(VoiceApplication.getInstance().getString(R.string.cookie_expired)))) {

                hideProgressDialog();
                // Calls Cookie expired handler with corresponding code
                objIBaseApi.apiResponseError(apiErrorCode, code);
                AppLog.showLogI(TAG, "*******InSide Cookies Expired *********");
            } else {
                // For these codes the body is parsed first to decide whether to hide progress;
                // where it is not hidden, the callback below still runs with progress showing. A
                // JsonSyntaxException hides progress and returns without calling the callback.
                if (code == WebServiceURLCode.UNLOCK_NUMBER_RESPONSE
                        || code == WebServiceURLCode.AUTHENTICATE_RESPONSE
                        || code == WebServiceURLCode.DELETE_MESSAGE
                        || code == WebServiceURLCode.ADD_PROSPECT_COMPANY
                        || code == WebServiceURLCode.VALIDATE_USER_MOBILE_VERIFICATION_CODE
                        || code == WebServiceURLCode.HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT_BEFORE_C2C) {
                    try {
                        // For the free-minutes check, progress is hidden when returnCode is not
                        // '0' in any case, or when it is '0' and mIsSuccess is true; '0' with
                        // mIsSuccess false keeps it shown.
                        if (code == WebServiceURLCode.HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT_BEFORE_C2C) {
                            HasExceededFreeMinutesUsageLimitResponse response = gson
                                    .fromJson(
                                            BackgroundAsyncTask.this.response,
                                            HasExceededFreeMinutesUsageLimitResponse.class);
                            if (response.returnCode != null
                                    && response.returnCode.equalsIgnoreCase("0")) {
                                if (response.mIsSuccess) {
                                    hideProgressDialog();
                                }
                            } else {
                                hideProgressDialog();
                            }
                        } else {
                            // For the other listed codes, a non-zero returnCode hides progress. A
                            // null or '0' code reparses the same body as AuthenticateUserResponse
                            // and hides progress only if isAllowOverage is true.
                            BaseApiResponse response = gson.fromJson(
                                    BackgroundAsyncTask.this.response,
                                    BaseApiResponse.class);
                            if (response.returnCode != null
                                    && !response.returnCode.equals("0")) {
                                hideProgressDialog();
                            } else {
                                /**
                                 * Gets signin response model class
                                 */
                                AuthenticateUserResponse mAuthenticateUserResponse =
                                        gson.fromJson(BackgroundAsyncTask.this.response, AuthenticateUserResponse.class);
                                if (mAuthenticateUserResponse.isAllowOverage) {
                                    hideProgressDialog();
                                }
                            }
                        }

                    } catch (JsonSyntaxException e) {
                        hideProgressDialog();
                        return;
                    }
                }
                // Passes the response to the caller
                objIBaseApi.apiResponseProcessing(requestUrl, result, code, mStrC2Call, isServerError);
            }
        }
    }

    /**
     * Receives percentages that writeFile publishes for fax downloads. Each update first removes
     * the generic progress UI, then FAXMessages shows the download percentage.
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {
        hideProgressDialog();
        FAXMessages.showProgress(context, progress[0]);

    }

    /**
     * Broadcasts the raw result under a fixed action; receivers for that action read it from the
     * provision_company_response extra.
     */
    public void sendProvisionCompanyResponse(String strResult) {
        Intent intent = new Intent("com.j2.voice.prospectcompanystatus");
        intent.putExtra("provision_company_response", strResult);
        VoiceApplication.getInstance().sendBroadcast(intent);
    }


    /**
     * Voice mail files are written under the '/voicemail' prefix with no progress updates; fax
     * files below use '/fax' and publish progress.
     */
    private String writeVoiceMailFile(InputStream inputStream, String messageId, String fileType, long contentLength) {
        return writeFile(inputStream, "/voicemail", messageId, fileType, contentLength, false);
    }

    private String writeFaxFile(InputStream inputStream, String messageId, String fileType, long contentLength) {
        return writeFile(inputStream, "/fax", messageId, fileType, contentLength, true);
    }

    /**
     * Streams the body into the app cache directory and returns the path string, or "false" when
     * the path check fails or an IOException occurs. The path is cache dir + dir + messageId +
     * fileType with no separator after dir. For example, '/fax', id '123' and '.pdf' give
     * '<cache>/fax123.pdf', so the file sits directly in the cache directory.
     */
    private String writeFile(InputStream inputStream, String dir, String messageId, String fileType, long contentLength, boolean broadcastProgress) {
        BufferedOutputStream bos = null;
        try {
            File cacheDir = context.getCacheDir();
            String filePathName = cacheDir + dir + messageId + fileType;
            File writeFile = new File(filePathName);
            // The canonical path must lie inside the canonical cache directory. A messageId such
            // as '/../../x' resolves to a sibling of the cache directory, so the method returns
            // "false" before any file is created.
            if (!writeFile.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                AppLog.showLogE(TAG, "writeFile path outside cache directory");
                return "false";
            }
            // The result of mkdirs is ignored; an existing directory is fine, and a real failure
            // surfaces as an IOException from FileOutputStream.
            writeFile.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(writeFile);
            bos = new BufferedOutputStream(out);
            byte[] data = new byte[4096];
            long totalReceived = 0;
            int count;
            while ((count = inputStream.read(data)) != -1) {
                bos.write(data, 0, count);
                // Progress is computed only for fax downloads with a known length; totalReceived
                // is accumulated only inside this branch.
                if (broadcastProgress && contentLength > 0) {
                    totalReceived = totalReceived + count;
                    AppLog.showLogD(TAG, "progress = " + totalReceived);
                    // Float division, then rounding: 2048 of 8192 bytes gives 25. One update is
                    // published for every chunk of up to 4096 bytes, so the same percentage can
                    // repeat.
                    int progressPercentage = Math.round(((float) totalReceived / (float) contentLength) * 100);
                    publishProgress(progressPercentage);
                }
            }

            // finally closes both streams again with closeQuietly, so a failed write does not
            // leave the file or the response stream open; closeQuietly ignores any error from a
            // second close.
            bos.flush();
            bos.close();
            inputStream.close();
            return filePathName;
        } catch (IOException e1) {
            AppLog.showLogE(TAG, "writeFile IOException=>" + e1);
            e1.printStackTrace();
            return "false";
        } finally {
            IOUtils.closeQuietly(bos);
            IOUtils.closeQuietly(inputStream);
        }
    }


    /**
     * Shows a full-screen, translucent, non-cancelable dialog with one button, unless the shared
     * static mDialog is already showing, in which case this call does nothing. An empty title
     * hides the title view and a null title keeps the layout's own text. A null or empty message
     * hides the message view.
     */
    public void showOneButtonDialog(Context context, String title, String message, String btnTitle, int errCode) {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setOnKeyListener(searchPreventedKeyListener);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.one_btn_dialog_layout);
        TextView titleText = (TextView) mDialog.findViewById(R.id.txt_signIn_error_title);
        TextView messageText = (TextView) mDialog.findViewById(R.id.txt_signIn_error_subtitle);
        messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button btnEdit = (Button) mDialog.findViewById(R.id.btn_signIn_error_edit);
        btnEdit.setText(btnTitle);
        btnEdit.setOnClickListener(btnClickListener);
        // The tag carries errCode to btnClickListener, which passes it to
        // apiNoIntenet_ConnectionTimeout.
        btnEdit.setTag(errCode);
        if ("".equals(title)) {
            titleText.setVisibility(View.GONE);
        } else if (title != null) {
            titleText.setText(title);
        }
        if (message != null && message.length() > 0) {
            messageText.setText(message);
        } else {
            messageText.setVisibility(View.GONE);
        }
        mDialog.show();
    }

    /**
     * Builds a '+'-joined string of app name, version name, device, OS version, carrier name and
     * default locale, such as '<app>+<version>+<device>+Android OSv<release>+<carrier>+en_US'. On
     * the first call a random visitorId from 0 to 99999999 is created and stored in the
     * userSettings preferences.
     */
    private String getUserAgent(Context cxt) {
        SharedPreferences settings = cxt.getSharedPreferences("userSettings", 0);
        int visitorId = settings.getInt("visitorId", -1);

        if (visitorId == -1) {
            // set the visitorId
            SecureRandom secRand = new SecureRandom();
            visitorId = secRand.nextInt(100000000);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("visitorId", visitorId);
            // commit writes synchronously, so the id is stored before the method goes on.
            editor.commit();
        }

        String appName = cxt.getString(R.string.app_name);
        String deviceName = Build.DEVICE;
        String osName = "Android OS";
        String osVersion = osName + "v" + Build.VERSION.RELEASE;
        TelephonyManager tManager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = tManager.getNetworkOperatorName();
        String carrierCountryCode = Locale.getDefault().toString();
        PackageManager pm = cxt.getPackageManager();
        PackageInfo packageInfo;
        String version = "";
        try {
            // If the package lookup fails, version stays empty, and the string gets an empty field
            // between two '+' signs.
            packageInfo = pm.getPackageInfo(cxt.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String userAgent = appName + "+" + version + "+" + deviceName + "+" + osVersion + "+" + carrierName + "+" + carrierCountryCode;
        if (Utils.isSnapshotBuild())
            AppLog.showLogD(TAG, "getUserAgent() user-agent: " + userAgent);
        return userAgent;
    }

    /**
     * Acts only while the shared mDialog is set. It reads errCode back from the button tag and
     * reports it, then dismisses and clears the dialog so showOneButtonDialog can show another.
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDialog != null) {
                int errCode = (Integer) v.getTag();
                objIBaseApi.apiNoIntenet_ConnectionTimeout(errCode);
                mDialog.dismiss();
                mDialog = null;
            }
        }
    };

    private DialogInterface.OnKeyListener searchPreventedKeyListener = new DialogInterface.OnKeyListener() {
        /*
        * Consumes the search key so it does not act on the dialog.
        */
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first press, with repeat count 0, is consumed; repeated key events return
            // false and pass on.
            if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) {
                return true;
            } else {
                return false;
            }
        }
    };
}
