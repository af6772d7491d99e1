/*
 * Runs the sign-in screen: it checks the typed phone number and password, then signs in through a
 * chain of web calls whose replies all come back to apiResponseProcessing, keyed by endpoint code.
 * An OAuth token request comes first. When it succeeds, the user is authenticated with the
 * userName and password fields kept by startSignIn, and the account details are written to shared
 * preferences. Then either the main screen opens directly or a free-minutes usage check runs first
 * and opens it afterwards. onResume can refill the fields from remembered credentials and restart
 * the chain without a tap, while dialog callbacks drive the forgot-password email request.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.lib.utility.Utils;
import com.j2.voice.ExternalIntentHandler;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.appsflyer.AppFlyerAnalyticsTrackingHelper;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.AuthenticateUserResponse;
import com.j2.voice.http.model.EmailPasswordRequest;
import com.j2.voice.http.model.EmailPasswordResponse;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitResponse;
import com.j2.voice.http.model.HasMobileDeviceIdResponse;
import com.j2.voice.http.model.OAuthTokenResponse;
import com.j2.voice.utility.Geolocation;
import com.j2.voice.utility.RateApp;
import com.j2.voice.utility.SharedPrefsHelper;
import com.j2.voice.utility.StringHelper;

import java.util.HashMap;

public class SignInScreen extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, MessageDialog.MessageDialogListenerOneButton, IBaseApiResponse, DialogHelper.MessageDialogOneButtonClick, DialogHelper.MessageDialogInteface, TextView.OnEditorActionListener, DialogHelper.MessageDialogTwoButton {
    private static final String TAG = SignInScreen.class.getSimpleName();
    private TextView mTxt_signIn_fogot_password;
    private ImageButton btnSignInHelp;
    private EditText mEditxt_signIn_number, mEditxt_signIn_password;
    private Button mBtn_signIn_login, mBtnDevConfig;
    private ToggleButton mCheckbox_signIn_remember;
    private TextView mTxt_signin_title;
    /**
     * Copied from IsMobileVerified in a successful authentication reply and written to the log.
     */
    private boolean isMobileVerified;
    /**
     * Credentials captured by startSignIn and reused for the authenticate call once the token
     * reply arrives, so startSignIn must have run before that reply is handled.
     */
    private String password;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_layout);
        // A page view is tracked unless the screen was opened with the logout extra set to true.
        if (!getIntent().getBooleanExtra("logout", false)) {
            GoogleAnalyticsTrackingHelper.trackPageView(this, getString(R.string.LoginScreen), SignInScreen.class.getSimpleName());
        }
        if (Utils.isSnapshotBuild()) {
            setScreenCode(14);
        } else {
            setScreenCode(16);
        }

        intiView();
    }

    /**
     * Looks up the views and makes this activity the listener for clicks, keyboard editor actions
     * and the remember-me toggle; the developer config button is shown only on snapshot builds.
     */
    private void intiView() {
        mEditxt_signIn_number = (EditText) findViewById(R.id.editText_signIn_phone_number);
        mEditxt_signIn_password = (EditText) findViewById(R.id.editText_signIn_password);
        mBtn_signIn_login = (Button) findViewById(R.id.btn_sign_in_login);
        btnSignInHelp = (ImageButton) findViewById(R.id.img_signIn_help);
        mBtn_signIn_login.setOnClickListener(this);
        btnSignInHelp.setOnClickListener(this);
        mEditxt_signIn_number.setOnEditorActionListener(this);
        mEditxt_signIn_password.setOnEditorActionListener(this);
        mTxt_signIn_fogot_password = (TextView) findViewById(R.id.txt_sign_in_forgot_pass);
        mTxt_signin_title = (TextView) findViewById(R.id.txt_title_in_single);
        mTxt_signin_title.setTextAppearance(this, R.style.TextWhite_Base_bold);
        mTxt_signin_title.setText(R.string.sign_in);
        mCheckbox_signIn_remember = (ToggleButton) findViewById(R.id.toggle_remember_me);
        mCheckbox_signIn_remember.setOnCheckedChangeListener(this);
        mTxt_signIn_fogot_password.setOnClickListener(this);
        mBtnDevConfig = (Button) findViewById(R.id.btn_sign_in_dev_config);
        mBtnDevConfig.setOnClickListener(this);
        mBtnDevConfig.setVisibility(Utils.isSnapshotBuild() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The attempt event is sent before validation, so it is sent even when startSignIn
            // then rejects the input.
            case R.id.btn_sign_in_login:
                GoogleAnalyticsTrackingHelper.sendEvent(this, getString(R.string.login_screen_category), getString(R.string.event_login_attempt));
                startSignIn();
                break;
            case R.id.txt_sign_in_forgot_pass:
                GoogleAnalyticsTrackingHelper.sendEvent(this, getString(R.string.login_screen_category), getString(R.string.event_login_forgot_pin));
                // Davinci builds get their own forgot-password dialog; both variants are opened
                // with empty strings for their four text arguments.
                if (VoiceApplication.isDavinci()) {
                    DialogHelper.showForgotDavinciPasswordDialog(SignInScreen.this, "", "", "", "");
                } else {
                    DialogHelper.showForgotPasswordDialog(SignInScreen.this, "", "", "", "");
                }
                break;
            case R.id.img_signIn_help:
                DialogHelper.showLoginHelpDialog(this);
                break;
            case R.id.btn_sign_in_dev_config:
                startActivity(new Intent(this, DevConfigScreen.class));
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure, each showing one OK dialog: both
     * fields empty, number empty, number under 10 characters, password empty, password under 4
     * characters. Lengths are taken from the raw text, so "555-1234" (8 characters) fails while
     * "(555) 123-4567" (14 characters) passes before any cleaning.
     */
    public void startSignIn() {
        if (TextUtils.isEmpty(mEditxt_signIn_number.getText()) && TextUtils.isEmpty(mEditxt_signIn_password.getText())) {
            DialogHelper.showOneButtonDialog(this, null, "", getString(R.string.signin_validation_empty_phonenumber_password), getString(R.string.ok), 0);
            return;
        } else if (TextUtils.isEmpty(mEditxt_signIn_number.getText())) {
            DialogHelper.showOneButtonDialog(this, null, "", getString(R.string.signin_validation_empty_phonenumber), getString(R.string.ok), 0);
            return;
        } else if (mEditxt_signIn_number.getText().length() < 10) {
            DialogHelper.showOneButtonDialog(this, null, "", getString(R.string.signin_validation_valid_phonenumber), getString(R.string.ok), 0);
            return;
        } else if (TextUtils.isEmpty(mEditxt_signIn_password.getText())) {
            DialogHelper.showOneButtonDialog(this, null, "", getString(R.string.signin_validation_empty_password), getString(R.string.ok), 0);
            return;
        } else if (mEditxt_signIn_password.getText().length() < 4) {
            DialogHelper.showOneButtonDialog(this, null, "", getString(R.string.signin_validation_valid_password), getString(R.string.ok), 0);
            return;
        }
        // The number goes through Utils.numberCleaner and then Utils.removeLeadingOne; the same
        // two steps produce the phone_number value saved after authentication.
        userName = Utils.numberCleaner(mEditxt_signIn_number.getText().toString(), true);
        userName = Utils.removeLeadingOne(userName);
        password = mEditxt_signIn_password.getText().toString();
        // The cleaned username is kept under oauth_username in the oauth preferences file.
        SharedPrefsHelper.setString(this, "oauth", "oauth_username", userName);
        // The password that renews the session stays in memory; a copy stored earlier is removed.
        VoiceApplication.getInstance().setSignInPassword(password);
        SharedPrefsHelper.setString(this, "oauth", "oauth_password", null);
        // Starts the chain: the reply arrives in apiResponseProcessing as
        // OAUTH_TOKEN_PASSWORD_RESPONSE, which then calls the authenticate endpoint with the
        // userName and password fields set above.
        CommonWebApiCall.callOAuthTokenPassword(this, userName, password, getString(R.string.brand));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every change of the toggle sends an analytics event with value 1 for checked or 0 for
        // unchecked.
        GoogleAnalyticsTrackingHelper.sendEvent(this, getString(R.string.login_screen_category), getString(R.string.event_login_remember), isChecked ? 1 : 0);

        // Only unchecking writes to preferences. Checking stores nothing until a successful
        // authentication saves the encrypted password. The setChecked call in onResume also
        // triggers this listener whenever it changes the state.
        if (!isChecked) {
            VoiceApplication.getSharedPreferenceEditor("loginUserInfo", MODE_PRIVATE).putBoolean("rememberMe", isChecked).commit();
        }
    }

    /**
     * Requests a password email for the given number; the reply is handled under
     * EMAIL_PASSWORD_REQUEST, which tells the user whether the password was emailed.
     */
    private void callEmailPassword(String number) {
        EmailPasswordRequest emailPasswordRequest = new EmailPasswordRequest();
        emailPasswordRequest.setmPhonenumber(number);
        HttpWebApiCall.callEmailPassword(VoiceApplication.getServerUrl(), getString(R.string.please_wait_while_loading), emailPasswordRequest, this, this, WebServiceURLCode.EMAIL_PASSWORD_REQUEST);
    }

    /**
     * When the launching intent carries sendFaxFilePaths, the fax composer opens with all of this
     * intent's extras copied. Otherwise the tabbed main screen opens and a successful login is
     * recorded for the app-rating logic. In both cases this activity finishes after starting the
     * next one.
     */
    private void startMainScreen() {
        Intent intent = null;
        if (getIntent().hasExtra("sendFaxFilePaths")) {
            intent = new Intent(this, FaxComposer.class);
            intent.replaceExtras(getIntent());
        } else {
            intent = new Intent(this, CustomTabsActivity.class);
            RateApp.successfulLogin(this);
            // A link opened while signed out now opens its tab through the link handler.
            String deepLink = getIntent().getStringExtra(SplashScreen.DEEP_LINK);
            if (deepLink != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ExternalIntentHandler.getPlatformName() + "://" + deepLink),
                        this, ExternalIntentHandler.class);
            }
        }
        startActivity(intent);
        finish();
    }

    /**
     * Runs on every return to the screen. The toggle mirrors the saved rememberMe flag. When that
     * flag is set, the saved number and the decrypted password fill the fields.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Geolocation.getLastLocation(this, false);
        boolean status = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getBoolean("rememberMe", false);
        int userKey = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getInt("userKey", 0);
        AppLog.showLogD("LOG_TAG", "State os Remeber me is " + status);

        mCheckbox_signIn_remember.setChecked(status);
        if (status) {
            String savedPassword = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getString("userPassword", "");
            AppLog.showLogD("LOG_TAG", "Encripted Password");
            try {
                // The key is the stored userKey integer turned into a string (for example 1234
                // becomes "1234"), or "0" when none was saved. If decryption throws, the field
                // receives the still-encrypted text.
                savedPassword = Utils.decrypt(savedPassword, String.valueOf(userKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLog.showLogI("LOG_TAG", "Decription Password");
            String savedNumber = VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getString("phone_number", "");
            mEditxt_signIn_number.setText(savedNumber);
            mEditxt_signIn_password.setText(savedPassword);
            // isUserLoggedIn is set true by the successful authentication branch below; without it
            // the fields are only filled, and the user must tap sign in.
            if (VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getBoolean("isUserLoggedIn", false)) {
                startSignIn();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.showLogE(TAG, "onPause");
        // Dialog objects are cleared only when the activity is finishing; an ordinary pause leaves
        // them alone.
        if (isFinishing()) {
            AppLog.showLogE(TAG, "onPause Finishing is called");
            DialogHelper.clearAllDialogObject();
        }
    }

    @Override
    public void onDialogButtonCallBack(DialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDialogButtonClick(int buttonIndex) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void apiNoIntenet_ConnectionTimeout(int apiEndpoint) {
    }

    /**
     * Stores the access token under oauth_access_token only when the reply carries one, otherwise
     * the stored token is left as it was. Exceptions are printed, not rethrown, so the caller goes
     * on to authenticate either way.
     */
    private void handleTokenResponse(final OAuthTokenResponse response) {
        try {
            if (response.accessToken != null) {
                SharedPrefsHelper.setString(this, "oauth", "oauth_access_token", response.accessToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void apiResponseProcessing(final String serverUrl, final String response, int apiEndpoint, String extraInfo, boolean timeout) {
        BackgroundAsyncTask.hideProgressDialog();
        if (response != null && response.length() > 0) {
            Gson gson = new Gson();
            switch (apiEndpoint) {
                case WebServiceURLCode.HAS_MOBILE_DEVICE_ID:
                    Gson gsonDevice = new Gson();
                    try {
                        HasMobileDeviceIdResponse hasMobileDeviceIdResponse = gsonDevice.fromJson(response, HasMobileDeviceIdResponse.class);
                        if (hasMobileDeviceIdResponse != null) {
                            // Return code "0" with a registered device shows the customer-service
                            // dialog, and "0" without one shows nothing. Any other code shows the
                            // server's error description.
                            if (hasMobileDeviceIdResponse.mReturnCode.equalsIgnoreCase("0")) {
                                if (hasMobileDeviceIdResponse.mHasDeviceID) {
                                    DialogHelper.showOneButtonDialog(this, null, "", String.format(getString(R.string.device_is_already_reg_with_free_acct), getString(R.string.evoice_customer_service_number)), getString(R.string.ok), 0);
                                }
                            } else {
                                DialogHelper.showOneButtonDialog(this, null, getString(R.string.error), hasMobileDeviceIdResponse.mErrorDescription, getString(R.string.ok), 0);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        StringHelper.showServerErrorReasonDialog(this, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case WebServiceURLCode.AUTHENTICATE_RESPONSE:
                    try {
                        AuthenticateUserResponse authenticateUserResponse = gson.fromJson(response, AuthenticateUserResponse.class);
                        if (authenticateUserResponse != null) {
                            // "0" means success; any other return code shows the sign-in failed
                            // dialog in the else branch.
                            if (authenticateUserResponse.returnCode.equals("0")) {
                                GoogleAnalyticsTrackingHelper.sendEvent(this, getString(R.string.login_screen_category), getString(R.string.event_login_successful));
                                AppFlyerAnalyticsTrackingHelper.sendTrackingWithEvent("af_login", new HashMap<String, Object>());
                                // The userKey string is parsed and stored as an int; onResume
                                // turns it back into a string to decrypt the remembered password.
                                // A non-numeric key throws into the generic catch, which shows the
                                // server error dialog.
                                VoiceApplication.getSharedPreferenceEditor("loginUserInfo", Context.MODE_PRIVATE).putInt("userKey", Integer.parseInt(authenticateUserResponse.userKey)).commit();
                                // With remember-me on, the typed password is saved encrypted with
                                // the userKey, together with rememberMe true. With it off, earlier
                                // stored values stay as they are, apart from the rememberMe false
                                // written when the toggle was switched off.
                                if (mCheckbox_signIn_remember.isChecked()) {
                                    String encrptPassword = Utils.encrypt(mEditxt_signIn_password.getText().toString(), authenticateUserResponse.userKey);
                                    AppLog.showLogE("LOG_TAG",
                                            "Here is password which is Encripted");
                                    VoiceApplication.getSharedPreferenceEditor("loginUserInfo", Context.MODE_PRIVATE).putBoolean("rememberMe", true)
                                            .putString("userPassword", encrptPassword).commit();
                                }
                                // The SIP domain, name and password go to their own sip_pref file.
                                VoiceApplication.getSharedPreferenceEditor("sip_pref", Context.MODE_PRIVATE).putString("sip_domain", authenticateUserResponse.sipDomain).
                                        putString("sip_username", authenticateUserResponse.sipName).
                                        putString("sip_password", authenticateUserResponse.sipPassword).
                                        commit();
                                // Everything in this block, isUserLoggedIn included, is written
                                // only when the reply lists at least one user. With an empty list
                                // the user preferences stay as before, yet the flow below still
                                // continues.
                                if (authenticateUserResponse.mUsers.size() > 0) {
                                    // The full user list is serialized to user_mailbox.bin before
                                    // the matching entry is picked.
                                    Utils.serializeObjectArrayList("user_mailbox.bin", authenticateUserResponse.mUsers);
                                    // Pick the mailbox user matching the authenticated user key
                                    AuthenticateUserResponse.Users users = null;
                                    for (AuthenticateUserResponse.Users userTemp : authenticateUserResponse.mUsers) {
                                        if (userTemp.userKey == Integer.parseInt(authenticateUserResponse.userKey)) {
                                            users = userTemp;
                                            break;
                                        }
                                    }
                                    // The matched user's phone numbers are handed to
                                    // CommonWebApiCall for use beyond this screen.
                                    CommonWebApiCall.setUserPhoneNumberList(users.userPhoneNumbers);
                                    // phone_number is cleaned the same way as userName in
                                    // startSignIn, so onResume refills the field with the cleaned
                                    // value rather than the text as typed.
                                    VoiceApplication.getSharedPreferenceEditor("loginUserInfo",
                                            Context.MODE_PRIVATE).putString("phone_number", Utils.removeLeadingOne((Utils.numberCleaner((mEditxt_signIn_number.getText()).toString().trim(), true))))
                                            .putString("userCompanyKey", authenticateUserResponse.companyKey)
                                            .putBoolean("AllowOverage", authenticateUserResponse.isAllowOverage)
                                            .putBoolean("isAdmin", authenticateUserResponse.isAdmin)
                                            .putBoolean("SmsActive", users.smsActive)
                                            .putBoolean("V2TActive", users.v2TActive)
                                            .putBoolean("OutBoundCallsActive", users.outBoundCallsActive)
                                            .putBoolean("CallRecordingActive", users.callRecordingActive)
                                            .putBoolean("VoiceMessageActive", users.voiceMessageActive)
                                            .putInt("UserCompanyRatePlanId", authenticateUserResponse.mCompanyRatePlanID)
                                            .putBoolean("isUserLoggedIn", true)
                                            .putBoolean("isUserLoggedInOnce", true)
                                            .putString("userSubScriptionNumber", users.callerID.trim())
                                            .putBoolean("AllowRatePlanUpgrade", authenticateUserResponse.isAllowRatePlanUpgrade)
                                            .putString("BillingUserName", users.firstName + " " + users.lastName)
                                            .putString("UserPrimaryNumber", authenticateUserResponse.primaryNumber)
                                            .putBoolean("IsUserMobileVerified", authenticateUserResponse.IsMobileVerified)
                                            .putBoolean("showRatingFromAuthencation", authenticateUserResponse.isShowRatingPrompt)
                                            .commit();
                                }
                                isMobileVerified = authenticateUserResponse.IsMobileVerified;
                                AppLog.showLogD(TAG, "Signin Screen Authentication is  Mobile Verification :" + isMobileVerified);
                                // Accounts that allow overage go straight to the main screen.
                                // Others first run the free-minutes usage check, whose reply
                                // arrives as HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT and then opens
                                // the main screen.
                                if (authenticateUserResponse.isAllowOverage) {
                                    startMainScreen();
                                } else {
                                    CommonWebApiCall.hasExceededFreeMinutesUsageLimitRequest(this, null, getString(R.string.dialogMsgAuthUser), authenticateUserResponse.userKey);
                                }
                            } else {
                                DialogHelper.showOneButtonDialog(this, null, String.format(getString(R.string.signin_failed), getString(R.string.evoice_customer_service_number)), null, getString(R.string.close), 0);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        StringHelper.showServerErrorReasonDialog(this, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        StringHelper.showServerErrorReasonDialog(this, false);
                    }
                    break;
                case WebServiceURLCode.EMAIL_PASSWORD_REQUEST:
                    try {
                        EmailPasswordResponse emailPasswordResponse = gson.fromJson(response, EmailPasswordResponse.class);
                        if (emailPasswordResponse != null) {
                            // Return code "0" reports through mIsPasswordEmailed whether the email
                            // went out; other codes show the server's error description.
                            if (emailPasswordResponse.mReturnCode.equalsIgnoreCase("0")) {
                                if (emailPasswordResponse.mIsPasswordEmailed) {
                                    DialogHelper.showOneButtonDialog(this, null, "", getString(R.string.toast_msg_password_sent), getString(R.string.ok), 0);
                                } else {
                                    DialogHelper.showOneButtonDialog(this, null, "", getString(R.string.toast_msg_password_fail), getString(R.string.ok), 0);
                                }
                            } else {
                                DialogHelper.showOneButtonDialog(this, null, getString(R.string.error), emailPasswordResponse.mErrorDescription, getString(R.string.ok), 0);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        StringHelper.showServerErrorReasonDialog(this, false);
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case WebServiceURLCode.OAUTH_TOKEN_PASSWORD_RESPONSE:
                    try {
                        OAuthTokenResponse tokenResponse = gson.fromJson(response, OAuthTokenResponse.class);
                        // No error field means the token was granted, so it is stored and the
                        // authenticate call follows. An error shows the same sign-in failed dialog
                        // as a rejected authentication.
                        if (tokenResponse.error == null) {
                            handleTokenResponse(tokenResponse);
                            CommonWebApiCall.callAuthenticateUser(this, userName, password, false);
                        } else {
                            DialogHelper.showOneButtonDialog(this, null, String.format(getString(R.string.signin_failed), getString(R.string.evoice_customer_service_number)), null, getString(R.string.close), 0);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        StringHelper.showServerErrorReasonDialog(this, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        StringHelper.showServerErrorReasonDialog(this, false);
                    }
                    break;
                case WebServiceURLCode.HAS_EXCEEDEDFREE_MINUTES_USAGELIMIT:
                    try {
                        HasExceededFreeMinutesUsageLimitResponse hasExceededFreeMinutesUsageLimitResponse = gson.fromJson(response, HasExceededFreeMinutesUsageLimitResponse.class);
                        if (hasExceededFreeMinutesUsageLimitResponse != null) {
                            // The usage flag is stored whatever its value; only a non-zero return
                            // code stops the move to the main screen.
                            if (hasExceededFreeMinutesUsageLimitResponse.returnCode.equalsIgnoreCase("0")) {
                                AppLog.showLogD("LOG_TAG", "HasExceededFreeMinutesUsageLimitResponse value is " + hasExceededFreeMinutesUsageLimitResponse.mIsSuccess);
                                VoiceApplication.getSharedPreferenceEditor("loginUserInfo", Context.MODE_PRIVATE).putBoolean("HasExceededFreeMinutesUsageLimit", hasExceededFreeMinutesUsageLimitResponse.mIsSuccess).commit();
                                startMainScreen();
                            } else {
                                DialogHelper.showOneButtonDialog(this, null, getString(R.string.error), hasExceededFreeMinutesUsageLimitResponse.errorDescription, getString(R.string.ok), 0);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        StringHelper.showServerErrorReasonDialog(this, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                        StringHelper.showServerErrorReasonDialog(this, false);
                    }
                    break;
                default:
                    break;
            }
        } else if (response == null && timeout) {
            StringHelper.showServerErrorReasonDialog(this, true);
        }

    }

    @Override
    public void onBtnPositiveClick(int dailogId) {
    }

    @Override
    public void onBtnNegativeClick(int dailogId) {
    }

    @Override
    public void apiResponseError(int responseCode, int apiEndpoint) {
        // Any HTTP error on any endpoint leads to logout() inherited from the base activity.
        logout();
    }

    @Override
    public void onBtnLeftCallBack() {
    }

    @Override
    public void onBtnRightCallBack(String inputString) {
        // Text entered in a two-button input dialog is sent as the phone number for the
        // email-password request.
        callEmailPassword(inputString);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read both before and after normal dispatch. The touch is checked only when an
        // EditText had focus before and some view holds focus after.
        View v = getCurrentFocus();
        boolean result = super.dispatchTouchEvent(ev);
        View w = getCurrentFocus();
        if (v instanceof EditText && w != null) {
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts raw screen coordinates into the focused view's parent coordinates so they
            // compare with getLeft and getRight. Example: a view at screen x 300 with left 20 and
            // a touch at raw x 310 gives x 30, which is inside; raw x 290 gives x 10, which is
            // outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            // Hide the keyboard when a touch ends outside the focused field
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from a child started with request code 38 is passed on as this activity's own
        // result code 38.
        if (requestCode == 38) {
            setResult(38);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // NEW_INTENT selects the push type, and the payload is shown in a Cancel/View dialog whose
        // title and dialog id depend on that type. A missing key reads as 0, so other values and
        // intents without extras show nothing.
        String intentMessage = null;
        AppLog.showLogI(TAG, "***onNewIntent***");
        if (intent.getExtras() != null) {
            switch (intent.getExtras().getInt("NEW_INTENT")) {
                case 6:
                    intentMessage = intent.getExtras().getString("pushMessagePayload");
                    DialogHelper.showTwoButtonDialog(SignInScreen.this, null, getString(R.string.text), intentMessage, getString(R.string.cancel), getString(R.string.view), 14);
                    break;
                case 7:
                    intentMessage = intent.getExtras().getString("pushMessagePayload");
                    DialogHelper.showTwoButtonDialog(SignInScreen.this, null, getString(R.string.voicemail), intentMessage, getString(R.string.cancel), getString(R.string.view), 15);
                    break;
                case 10:
                    intentMessage = intent.getExtras().getString("pushMessagePayload");
                    DialogHelper.showTwoButtonDialog(SignInScreen.this, null, getString(R.string.fax), intentMessage, getString(R.string.cancel), getString(R.string.view), 18);
                    break;
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the number field moves focus to the password field, while Done on the password
        // field or Go on either field starts sign-in. Returning false leaves the keyboard's
        // default handling in place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (v == mEditxt_signIn_number) {
                mEditxt_signIn_password.requestFocus();
            } else if (v == mEditxt_signIn_password) {
                startSignIn();
            }
        } else if (actionId == EditorInfo.IME_ACTION_GO) {
            startSignIn();
        }
        return false;
    }

}
