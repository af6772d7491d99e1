package com.j2.voice.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.j2.voice.R;

/**
 * Messages shown when a web API call fails on the server side.
 */
public class StringHelper {

	/**
	 * Shows the one-button error dialog for a failed call. isServerError is true when the server
	 * gave no body (HTTP 403, 404 or 5xx, or a timeout), and false when the body could not be read.
	 * The dialog needs no callback from the caller; its button only closes it. Without an activity
	 * to show it on (VoiceMessageReplyScreen passes the application context as it closes), a toast
	 * is shown instead; a null context shows nothing.
	 */
	public static void showServerErrorReasonDialog(Context context, boolean isServerError) {
		if (context == null) {
			return;
		}
		String message = context.getString(isServerError ? R.string.server_error_msg
				: R.string.server_response_error_msg);

		if (!(context instanceof Activity)) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			return;
		}

		final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.one_btn_dialog_layout);

		TextView title = (TextView) dialog.findViewById(R.id.txt_signIn_error_title);
		TextView subtitle = (TextView) dialog.findViewById(R.id.txt_signIn_error_subtitle);
		Button btnOk = (Button) dialog.findViewById(R.id.btn_signIn_error_edit);
		title.setText(R.string.error);
		subtitle.setText(message);
		btnOk.setText(R.string.ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
