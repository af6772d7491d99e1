/*
 * Shows a one-time instruction overlay. Creating it records in the loginUserInfo preferences that
 * the first login happened, and it picks the image variant from the isVOIPAllowed resource flag. A
 * tap on the image returns RESULT_OK and closes it.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.http.BackgroundAsyncTask;

public class OverlayScreen extends BaseFragmentActivity implements
		OnClickListener {
	private ImageView mImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overlay_screen);
		mImageView = (ImageView) findViewById(R.id.img_overlay);
		// commit writes synchronously, so the flag is stored before the overlay is drawn.
		VoiceApplication
				.getSharedPreferenceEditor(
						"loginUserInfo",
						Context.MODE_PRIVATE)
				.putBoolean("isFirstTimeLoggedIn", true).commit();
		if (VoiceApplication.getInstance().getResources()
				.getBoolean(R.bool.isVOIPAllowed)) {
			mImageView.setBackgroundResource(R.drawable.keypad_hover_intruction);
		} else {
			mImageView
					.setBackgroundResource(R.drawable.keypad_hover_intruction_without_voip);
		}
		mImageView.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setScreenCode(16);
	}

	@Override
	protected void onPause() {
		// Clears any shared loading dialog so it does not outlive this screen.
		BackgroundAsyncTask.hideProgressDialog();
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		setResult(Activity.RESULT_OK);
		finish();
	}

}
