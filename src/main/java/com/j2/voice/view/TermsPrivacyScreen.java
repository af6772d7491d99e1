/*
 * Shows a web page from the "URLTermsPrivacy" extra in a WebView with a close button, using the
 * full-page layout when "ShowFullPrivacyPage" is true and the compact one otherwise. The nested
 * web client keeps link navigation inside the WebView. It shows a progress dialog when a page
 * starts and hides it when the page finishes. The dialog lives in a static field and is dismissed
 * when pausing while finishing, and on destroy.
 */
package com.j2.voice.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.j2.voice.R;

/**
 * TermsPrivacyScreen shows the terms and privacy page in a WebView with a
 * close button.
 */
public class TermsPrivacyScreen extends FragmentActivity implements
		View.OnClickListener {
	private WebView webView;

	/**
	 * Static, so it is shared by every instance of this activity; showProgressDialog sets it and
	 * hideProgressDialog always nulls it.
	 */
	private static Dialog mProgressDialog = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int _layoutId = R.layout.dialog_terms_privacy;
		boolean isFullPage = getIntent().getBooleanExtra("ShowFullPrivacyPage", false);
		if (isFullPage) {
			_layoutId = R.layout.full_dialog_terms_privacy;
		}
		setContentView(_layoutId);
		initView(getIntent().getStringExtra("URLTermsPrivacy"));
	}

	private void initView(String URL) {

		webView = (WebView) findViewById(R.id.webview_terms_privacy);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new CustomWebViewClient());
		webView.loadUrl(URL);

		Button mbButton = (Button) findViewById(R.id.btn_close);
		mbButton.setOnClickListener(this);
	}

	private void showProgressDialog(String message, Context mContext) {

		// An empty message shows no dialog at all.
		if (message.equals("")) {
			return;
		}

		// A dialog that is already showing is kept, so several onPageStarted calls in a row, such
		// as on redirects, do not stack dialogs.
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				return;
			}
		}

		mProgressDialog = DialogHelper
				.getNewProgressDialog(message, mContext);

		mProgressDialog.setCancelable(false);

		// The dialog is created and stored even when finishing but not shown; the later
		// hideProgressDialog still clears the field.
		if (this.isFinishing()) {
			// dialog should not be displayed if activity is finishing
			return;
		}
		mProgressDialog.show();
	}

	/**
	 * Hides progress bar
	 */
	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
		mProgressDialog = null;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_close) {
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK first steps back through the WebView's history; with no history, or for any other
		// key, the activity finishes and the key goes on to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.isFinishing()) {
			hideProgressDialog();
		}
	}

	@Override
	protected void onDestroy() {
		hideProgressDialog();
		super.onDestroy();
	}

	class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL in the same view and returning true keeps every followed link inside
			// this WebView.
			view.loadUrl(url);
			return true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgressDialog(getString(R.string.dialogMsgAuthUser),
					TermsPrivacyScreen.this);
		}

		public void onPageFinished(WebView view, String url) {
			hideProgressDialog();
		}
	}
}
