/*
 * Runs the screen that starts OAuth setup. onCreate stores the instance in a static field, then
 * sends a client-secret request with device details, using itself as the response callback.
 * oauthTokenCredential is static and reads that same field, so it only works after onCreate has
 * run. When a token response arrives, apiResponseProcessing stores the access token in shared
 * preferences and replaces this screen with SignInScreen, passing on the launch extras. A static
 * progress dialog is shown in onStart and dismissed on destroy or back.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.c2dm.C2DMessaging;
import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.OAuthGetSecretRequest;
import com.j2.voice.http.model.OAuthTokenCredentialRequest;
import com.j2.voice.http.model.OAuthTokenResponse;
import com.j2.voice.utility.SharedPrefsHelper;
import com.j2.voice.utility.StringHelper;

public class OAuthCredentialActivity extends Activity implements IBaseApiResponse {

	/**
	 * Static so the static oauthTokenCredential can reach the live instance as both callback and
	 * Context; it is set in onCreate before any request goes out.
	 */
	private static Activity mOAuthCredentialActivity = null;
	/**
	 * Shared across instances; showProgressDialog checks it so a repeated onStart does not stack a
	 * second dialog.
	 */
	private static Dialog mProgressDialog = null;

	private static final String TAG = OAuthCredentialActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before oauthGetSecret, which reads this field for the registration ID lookup
		// and as the callback.
		mOAuthCredentialActivity = this;
		setContentView(R.layout.oauth_setting);
		oauthGetSecret();
		ImageView loadingView = (ImageView) findViewById(R.id.imageView1);
		loadingView.setBackgroundColor(Color.rgb(255, 255, 255));
	}

	@Override
	protected void onStart() {
		super.onStart();
		showProgressDialog("Preparing New Signup", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideProgressDialog();
	}

	@Override
    public void onBackPressed() {
		hideProgressDialog();		
		super.onBackPressed();
	}

	public Activity getCurrentOauthActivity() {
		return mOAuthCredentialActivity;
	}

	private void showProgressDialog(String progressMessage, Context context) {
		// An empty message shows nothing, and a dialog that is already showing is kept rather than
		// replaced.
		if (progressMessage.equals("")) {
			return;
		} else if (mProgressDialog != null && mProgressDialog.isShowing()) {
			return;
		}
		mProgressDialog = DialogHelper.getNewProgressDialog(progressMessage,
				context);
		mProgressDialog.setCancelable(true);
		// Display the progress dialog.
		mProgressDialog.show();
	}

	public void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next showProgressDialog always
		// builds a fresh one.
		mProgressDialog = null;
	}

	public void oauthGetSecret() {

		OAuthGetSecretRequest oauthGetSecretRequest = new OAuthGetSecretRequest();
		oauthGetSecretRequest.setDeviceType("android");
		// The C2DM registration ID becomes the device token, while the device ID field gets the
		// sender project ID string resource.
		String registrationToken = C2DMessaging
				.getRegistrationId(mOAuthCredentialActivity);
		oauthGetSecretRequest.setDeviceToken(registrationToken);
		oauthGetSecretRequest.setDeviceId(getCurrentOauthActivity()
				.getString(R.string.gcm_sender_project_id));
		oauthGetSecretRequest.setOsversion(Utils.getOsVersionName());
		oauthGetSecretRequest.setProduct(getCurrentOauthActivity().getString(
				R.string.brand));
		oauthGetSecretRequest.setAppversion(Utils.getAppVersionName());

		// The reply is delivered to this activity's IBaseApiResponse methods.
		HttpWebApiCall.oauthGetSecret(VoiceApplication
				.getServerUrl(), "", oauthGetSecretRequest,
				(IBaseApiResponse) mOAuthCredentialActivity,
				(Context) mOAuthCredentialActivity,
				WebServiceURLCode.OAUTH_CLIENT_SECRET_RESPONSE);
	}

	public static void oauthTokenCredential(String clientSecret, String clientId) {
		/**
		 * oauth_token_credential :- Api will be call to get the oauth access
		 * token
		 **/
		OAuthTokenCredentialRequest oauthTokenCredentialRequest = new OAuthTokenCredentialRequest();
		oauthTokenCredentialRequest
				.setGrantType("client_credentials");
		oauthTokenCredentialRequest.setClientSecret(clientSecret);
		oauthTokenCredentialRequest.setClientId(clientId);

		HttpWebApiCall.oauthTokenCredential(VoiceApplication
				.getServerUrl(), "", oauthTokenCredentialRequest,
				(IBaseApiResponse) mOAuthCredentialActivity,
				(Context) mOAuthCredentialActivity,
				WebServiceURLCode.OAUTH_TOKEN_CREDENTIAL_RESPONSE);

	}

	public void handleTokenResponse(String response) {
		AppLog.showLogD(TAG, "handleTokenCredentialResponse()");
		OAuthTokenResponse oAuthTokenResponse = null;
		Gson gson = new Gson();
		try {
			oAuthTokenResponse = gson.fromJson(response,
					OAuthTokenResponse.class);

			// If Gson yields null, this dereference throws and the catch below logs it. Nothing is
			// stored, and the caller still moves on to the sign-in screen.
			if (oAuthTokenResponse.accessToken != null) {
				SharedPrefsHelper.setString(getCurrentOauthActivity(),
						"oauth", "oauth_access_token", oAuthTokenResponse.accessToken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startSignInScreen() {
		Intent nextScreen = new Intent(this, SignInScreen.class);
		// Copies the launching intent's extras so SignInScreen receives the same inputs; finish
		// then drops this screen from the back stack.
		nextScreen.replaceExtras(getIntent());
		startActivity(nextScreen);
		finish();
	}

	@Override
	public void apiResponseProcessing(String requestTag, String responseBody,
			int statusCode, String failureMessage, boolean deviceInfoPresent) {
		// Hides the dialog owned by BackgroundAsyncTask, not this class's own mProgressDialog.
		BackgroundAsyncTask.hideProgressDialog();
		if (responseBody != null) {
			switch (statusCode) {
			// Both token responses are handled the same way: save the token, then go to sign-in.
			// Any other code falls to default and does nothing here.
			case WebServiceURLCode.OAUTH_TOKEN_CREDENTIAL_RESPONSE:
				/** Response for api oauth_token_credential **/
				try {
					handleTokenResponse(responseBody);
					startSignInScreen();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				break;

			case WebServiceURLCode.OAUTH_TOKEN_PASSWORD_RESPONSE:
				/** Response for api oauth_token_credential **/
				try {
					handleTokenResponse(responseBody);
					startSignInScreen();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		} else {
			// A null body only brings up the server-error dialog when device info was present;
			// otherwise nothing happens.
			if (deviceInfoPresent) {
				StringHelper.showServerErrorReasonDialog(this, true);
			}
		}
	}

	@Override
	public void apiResponseError(int errorCode, int statusCode) {

	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int statusCode) {

	}

}
