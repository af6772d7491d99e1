/*
 * Shows one voicemail: it reads the message fields from the fragment arguments, then plays a file
 * already in the app cache directory or downloads it with a web call whose response delivers the
 * local path to apiResponseProcessing. Play, pause and speaker changes rebuild a single
 * MediaPlayer, and onPrepared uses playbackState and a saved position to decide whether the new
 * player starts or holds. While audio plays, a Runnable posted on the seek bar every 100 ms
 * refreshes the progress and time labels. A headset-plug receiver, registered in onResume and
 * unregistered in onPause, works with the speaker button to switch the host activity's proximity
 * sensor. Reply, SMS reply, forward, delete and add-contact actions hand off to other screens or
 * to web calls.
 */
package com.j2.voice.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants.WebServiceURLCode;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.DeleteMessageRequest;
import com.j2.voice.http.model.DeleteMessageResponse;
import com.j2.voice.http.model.GetSMSMessageDetailsResultResponse;
import com.j2.voice.http.model.GetVoiceMailRequest;
import com.j2.voice.utility.AppPermissionChecker;
import com.j2.voice.utility.ContactsSdkHelper;
import com.j2.voice.utility.RateApp;
import com.j2.voice.utility.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;

/**
 *
 * @Description : Show all Data related to Voicemail.
 *
 */

public class VoiceMails extends Fragment implements View.OnClickListener,
		IBaseApiResponse, View.OnKeyListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, SensorEventListener, DialogHelper.MessageDialogOneButtonClick, View.OnLongClickListener,
		DialogHelper.MessageDialogTwoButton {
	private static final String TAG = "VoiceMails";

	private FragmentManager mFragmentManager;
	private TextView txtHeaderVoicemail, txtTextVoicemailDate,
			textVoicemailTime, textVoicemailNumber;
	private Button btnReply, btnReplySms, btnForward, btnDelete, btnAddToContacts;
	private Button btnBack, btnSpeaker;
	private ImageButton imgBtnPlay;
	private SeekBar mSkVoiceMail;
	private TextView mTxtVoicemailVoiceStart, mTxtVoicemailVoiceEnd;
	private TextView txtVoicemailV2T;
	private TextView v2tTranscriptionTitle;
	private LinearLayout v2tTranscriptionLayout;
	private ImageView v2tTranscriptionTriangle;
	private MediaPlayer mMediaPlayer;
	private AudioManager mAudioManager;
	/**
	 * Holds IDLE, PLAY or PAUSE; onPrepared reads it to decide whether a freshly prepared player
	 * starts, pauses or is left alone.
	 */
	private int playbackState = 0;
	private final static int IDLE = 0, PLAY = 1, PAUSE = 2;
	/**
	 * Stream type handed to each new MediaPlayer; initializeMediaPlayer stores whatever output
	 * mode it was last called with, so play and pause rebuilds keep the speaker choice.
	 */
	private int currentOutputMode = AudioManager.STREAM_VOICE_CALL;
	/**
	 * Set either by the cache scan or by the download response; while it is null or empty,
	 * initializeMediaPlayer creates no player and every playback control does nothing.
	 */
	private String mVoiceMailFilePath = null;
	/**
	 * Row index of this message in the Messages list; it stays -1 only when there were no
	 * arguments, and then a successful delete skips removing a row.
	 */
	private int msgPosition = -1;
	private String mMessageFolder;
	private String mVoiceMailFileName = null;
	private String messageId;
	private String messageDate;
	private String messageFrom;
	private boolean isVoiceMailListUpdate;
	private String messageXPMIV2TText;
	/**
	 * Stays -1 until the first headset broadcast arrives; the value 1 is treated as a plugged-in
	 * headset, which keeps the proximity sensor off.
	 */
	private int headsetState = -1;
	private CustomTabsActivity mCustomTabsActivity;
	/**
	 * Playback position captured when a player is torn down; setCurrent tells onPrepared to seek
	 * the replacement player back to it.
	 */
	private int currentPostionLeft = 0;
	private boolean setCurrent = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
 		// This dialog is hidden in getVoiceMailDetail when the file is cached, in
 		// apiResponseProcessing when the download answers, or in onDestroy.
 		BackgroundAsyncTask.showProgressDialog(getContext().getString(R.string.please_wait_while_loading), getContext());
		GoogleAnalyticsTrackingHelper.trackPageView(getActivity(),
				getString(R.string.VoicemailDetails), VoiceMails.class
						.getSimpleName());
		AppLog.showLogE(TAG, "onCreateView >>>");
		((CustomTabsActivity) getActivity()).setSwipeValue(false);

		mCustomTabsActivity = (CustomTabsActivity) getActivity();
		AppLog.showLogE(TAG, "onCreateView-->6");
		((CustomTabsActivity) getActivity())
				.setScreenCode(6);
		View view = inflater.inflate(R.layout.messages_voicemail_screen,
				container, false);

		initializeViews(view);

		mAudioManager = (AudioManager) mCustomTabsActivity
				.getSystemService(Context.AUDIO_SERVICE);

		// Starts in normal audio mode; the earpiece or speaker choice is then made only through
		// the stream type given to each MediaPlayer.
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		mFragmentManager = getFragmentManager();
		// The root view must hold focus so that onKey receives the Back key and pops this
		// fragment.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(this);
		// Must run after initializeViews and after mAudioManager is set, because a cache hit
		// prepares the player right away.
		getVoiceMailDetail();
		return view;
	}

	private void getVoiceMailDetail() {
		Bundle bundle = getArguments();
		AppLog.showLogE(TAG, "getVoiceMailDetail :: " + bundle);

		if (bundle != null) {
			messageId = bundle.getString("message_id");
			messageFrom = bundle
					.getString("MESSAGE_FROM");
			messageDate = bundle.getString("MESSAGE_DATE");
			messageXPMIV2TText = bundle
					.getString("MESSAGE_XPMIV2TTEXT");
			mMessageFolder = bundle.getString("MESSAGE_FOLDER");
			msgPosition = bundle.getInt("msgPosition");
			isVoiceMailListUpdate = bundle.getBoolean("voicemailListRequired",
					false);
			// Passes the list-refresh flag to the fragment registered under the "MessagesFragment"
			// tag.
			Messages messages = (Messages) getFragmentManager().findFragmentByTag(
							"MessagesFragment");
			messages.updateVoiceMail(isVoiceMailListUpdate);
			
			RateApp.successfulUserEvent(VoiceApplication.getInstance());
			// A cache miss starts the download and leaves the dialog up until the response
			// arrives; a hit hides the dialog and prepares playback at once.
			if (!isVoiceMailPresent()) {
				getVoiceMail();
			}else{
				BackgroundAsyncTask.hideProgressDialog();
				initializeMediaPlayer(0);
			}
		}
	}

	/**
	 * Looks for the cached file named "voicemail" + message id, with or without an extension, and
	 * records its name and path.
	 * Files with "/voicemail" in their path are indexed by lastModified, so firstKey is the
	 * oldest. Files sharing a timestamp take a single map entry.
	 */
	private boolean isVoiceMailPresent() {
		String cacheDir = getActivity().getCacheDir().getAbsolutePath();
		File dir = new File(cacheDir);
		File[] filesToDelete = dir.listFiles();
		TreeMap<Long, String> fileNames = new TreeMap<Long, String>();
		boolean isVoiceMailAvaialable = false;
		for (int i = 0; i < filesToDelete.length; i++) {
			File file = filesToDelete[i];
			String filePath = file.getAbsolutePath();
			AppLog.showLogD(TAG, "FilePath :: " + filePath + " >> lastModified :: " + file.lastModified());
			if (filePath.contains("/voicemail")) {
				fileNames.put(file.lastModified(), filePath);
			}
			// Appending "." to the file name makes both "voicemail42" and "voicemail42.mp3" match
			// the prefix "voicemail42.", while "voicemail421" does not.
			if ((file.getName() + ".").startsWith("voicemail" + messageId + ".")) {
				mVoiceMailFileName = filePath.substring(filePath.lastIndexOf("/")+1);
				mVoiceMailFilePath = filePath;
				isVoiceMailAvaialable = true;
			} 
		}
		// Keep the voicemail cache small: drop the oldest cached file
		if (!isVoiceMailAvaialable && fileNames.size() >= 10) {
			// The file is removed only on a miss with at least 10 timestamp entries, so one old
			// file makes room for the download that follows; for example, 12 entries become 11
			// before the new file arrives.
			File file = new File(fileNames.get(fileNames.firstKey()));
			boolean deleteResult = file.delete();

			if (deleteResult) {
				AppLog.showLogD(TAG, file.getName() + " is deleted!");
			} else {
				AppLog.showLogD(TAG, "Delete operation is failed.");
			}
		}
		return isVoiceMailAvaialable;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The group id is the marker that onContextItemSelected checks to recognise this copy
		// item.
		menu.add(703, 0, 0, getString(R.string.copy));
		// Focus goes back to the fragment root so the Back-key listener keeps working while the
		// menu is open.
		getView().requestFocus();
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getGroupId() == 703) {
			// Copies the whole transcription text shown, which is either the transcription itself
			// or the no-transcription notice.
			String msg = txtVoicemailV2T.getText().toString();
			CommonWebApiCall.copyTOClipBoard(mCustomTabsActivity, msg);

			getView().requestFocus();
		}
		return super.onContextItemSelected(item);
	}

	private void initializeViews(View view) {
		txtHeaderVoicemail = (TextView) view
				.findViewById(R.id.txt_title_in_two_btn);
		btnBack = (Button) view.findViewById(R.id.btn_left_side);
		btnSpeaker = (Button) view.findViewById(R.id.btn_right_side);
		txtTextVoicemailDate = (TextView) view
				.findViewById(R.id.textVoicemailDate);
		textVoicemailTime = (TextView) view
				.findViewById(R.id.textVoicemailTime);
		textVoicemailNumber = (TextView) view
				.findViewById(R.id.textVoicemailNumber);
		txtVoicemailV2T = (TextView) view.findViewById(R.id.txtVoicemailV2T);
		// Lets a long transcription scroll inside its own TextView instead of pushing the layout.
		txtVoicemailV2T.setMovementMethod(new ScrollingMovementMethod());
		// The context menu gives the Copy item; onLongClick opens it explicitly on a long press.
		registerForContextMenu(txtVoicemailV2T);
		txtVoicemailV2T.setOnLongClickListener(this);

		v2tTranscriptionTitle = (TextView) view
				.findViewById(R.id.txt_voicemail_readvoice);
		v2tTranscriptionTriangle = (ImageView) view
				.findViewById(R.id.imgV2TTriangle);
		v2tTranscriptionLayout = (LinearLayout) view
				.findViewById(R.id.ll_v2t_inner);

		btnAddToContacts = (Button) view.findViewById(R.id.btnAddToContacts);
		btnAddToContacts.setOnClickListener(this);
		btnReply = (Button) view.findViewById(R.id.btnReply);
		btnReplySms = (Button) view.findViewById(R.id.btnReplySms);
		imgBtnPlay = (ImageButton) view.findViewById(R.id.imgBtnPlay);
		btnForward = (Button) view.findViewById(R.id.btnForward);
		btnDelete = (Button) view.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		btnSpeaker.setVisibility(View.VISIBLE);
		txtHeaderVoicemail.setText(R.string.voicemail);
		setListener();

		mSkVoiceMail = (SeekBar) view.findViewById(R.id.seekBar_voicemail_state);
		mSkVoiceMail.setOnSeekBarChangeListener(this);
		mTxtVoicemailVoiceStart = (TextView) view
				.findViewById(R.id.txtVoicemailVoiceStart);
		mTxtVoicemailVoiceEnd = (TextView) view
				.findViewById(R.id.txtVoicemailVoiceEnd);
		// The maximum of 100 is the scale shared by the progress values set in mUpdateTimeTask and
		// the conversion back to milliseconds in onStopTrackingTouch.
		mSkVoiceMail.setProgress(0);
		mSkVoiceMail.setMax(100);
	}

	public void setListener() {
		btnSpeaker.setOnClickListener(this);
		btnForward.setOnClickListener(this);
		btnReply.setOnClickListener(this);
		btnReplySms.setOnClickListener(this);
		imgBtnPlay.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnReply) {
			// Without the phone permission, a request is made instead; onRequestPermissionsResult
			// calls startCallReply once it is granted.
			if (AppPermissionChecker.checkPhonePermission(getContext())) {
				startCallReply();
			} else {
				AppLog.showLogD("PERMISSION_MANAGEMENT", "VoiceMessageReply requestActivityPhonePermission");
				AppPermissionChecker.requestPhonePermission(VoiceMails.this);
			}
		} else if (id == R.id.btnReplySms) {
			startSmsReply();

		} else if (id == R.id.imgBtnPlay) {
			// The button's selected state doubles as the play/pause toggle, and onCompletion and
			// pausePlayBack clear it.
			if (imgBtnPlay.isSelected()) {
				imgBtnPlay.setSelected(false);
				pauseVoiceMailPlayBack();
				((CustomTabsActivity) getActivity()).turnOffProximitySensor();
			} else {
				imgBtnPlay.setSelected(true);
				// Bluetooth routing is switched on before playback starts, so the audio reaches a
				// connected headset from its first frame.
				routeAudioToBluetoothHeadsetDevice(true);
				startVoiceMailPlayBack();
				// The proximity sensor is used only for earpiece listening, meaning the speaker is
				// off and no wired headset is reported.
				if(!btnSpeaker.isSelected() && headsetState != 1) {
					AppLog.showLogI(TAG,"#### onClick imgBtnPlay turnOnProximitySensor");
					((CustomTabsActivity) getActivity())
							.turnOnProximitySensor();
				}
				GoogleAnalyticsTrackingHelper.sendEvent(getActivity(),
						getActivity().getString(
								R.string.voicemail_screen_category),
						getActivity()
								.getString(R.string.event_voicemail_play));

			}
		} else if (id == R.id.btn_left_side) {
			mFragmentManager.popBackStack();

		} else if (id == R.id.btn_right_side) {
			// Turning the speaker off rebuilds the player on the voice-call stream; the proximity
			// sensor comes back only if audio is actually playing and no headset is plugged in.
			if (btnSpeaker.isSelected()) {
				btnSpeaker.setSelected(false);
				setSpeakerOn(false);
				if (headsetState != 1) {
					if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
						AppLog.showLogI(TAG,
								"#### speaker button  turnOnProximitySensor");
						((CustomTabsActivity) getActivity())
								.turnOnProximitySensor();
					}
				}

				routeAudioToBluetoothHeadsetDevice(true);
			} else {
				btnSpeaker.setSelected(true);
				setSpeakerOn(true);
				((CustomTabsActivity) getActivity()).turnOffProximitySensor();
			}

		} else if (id == R.id.btnForward) {
			// Passes the local file path, which stays null until the cache scan or the download
			// sets it.
			startForwardVoicemailProcess(mVoiceMailFilePath);
		} else if (id == R.id.btnDelete) {
			GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getActivity()
					.getString(R.string.voicemail_screen_category),
					getActivity().getString(R.string.event_voicemail_delete));
			deleteSelectedMessages();
		} else if (id == R.id.btnAddToContacts) {
			callAddContact();
		}
	}

	private void callAddContact() {
		CommonWebApiCall.insertContactAction(textVoicemailNumber.getText().toString(), 36, getActivity(), this);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLog.showLogD("VoiceMails","onResume()");
		// The speaker button keeps its selected state across pause and resume, so the sensor is
		// turned off again for speaker playback.
		if (btnSpeaker.isSelected() && headsetState != 1) {
			((CustomTabsActivity) getActivity()).turnOffProximitySensor();
		}
		// Runs on every resume, so the contact lookup picks up a contact added on another screen.
		setValuesToViews();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// This registration is matched by the unregister in onPause; each resume and pause pair
		// registers and removes the receiver once.
		mCustomTabsActivity.registerReceiver(headsetReceiver, new IntentFilter(
				"android.intent.action.HEADSET_PLUG"));
	}

	@Override
	public void onPause() {
		super.onPause();
		AppLog.showLogD("VoiceMails","onPause()");
		// Bluetooth routing is dropped and audio paused whenever the fragment leaves the
		// foreground.
		routeAudioToBluetoothHeadsetDevice(false);
		pausePlayBack();
		mCustomTabsActivity.unregisterReceiver(headsetReceiver);
	}

	/**
	 * Turns Bluetooth A2DP and SCO routing on or off together and starts or stops the SCO link to
	 * match; the voice-call stream is always taken out of solo mode. A null audio manager makes
	 * this do nothing.
	 */
	private void routeAudioToBluetoothHeadsetDevice(boolean enable) {
		if (mAudioManager != null) {
			mAudioManager.setBluetoothA2dpOn(enable);
			mAudioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, false);
			mAudioManager.setBluetoothScoOn(enable);
			if (enable) {
				mAudioManager.startBluetoothSco();
			} else {
				mAudioManager.stopBluetoothSco();
			}
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		BackgroundAsyncTask.hideProgressDialog();
		// Stops the 100 ms refresh loop before the player is released, so the Runnable cannot
		// query a released player.
		mSkVoiceMail.removeCallbacks(mUpdateTimeTask);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		((CustomTabsActivity) getActivity()).turnOffProximitySensor();
	}

	private Intent getVoiceReplyScreenIntent() {
		Intent voiceReplyIntent = new Intent(getActivity(),
				VoiceMessageReplyScreen.class);
		voiceReplyIntent.putExtra("messageKey",
				VoiceMessageReplyScreen.REPLY_BY);

		// The first space-separated token of the sender field is taken as the number, so
		// "5551234567 Home" gives "5551234567" before cleaning.
		String mobileNumber = Utils.numberCleaner(messageFrom.split(" ")[0],true);
		voiceReplyIntent.putExtra("VoiceMainNUmber",
				mobileNumber);
		return voiceReplyIntent;
	}

	private void startCallReply() {
		GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getActivity()
				.getString(R.string.voicemail_screen_category), getActivity()
				.getString(R.string.event_voicemail_call_reply));
		Intent callReplyIntent = getVoiceReplyScreenIntent();
		callReplyIntent.putExtra("StartCall", true);
		// Call reply, SMS reply and plain reply all launch the same screen with the same request
		// code; only the extra added first selects the action.
		getActivity().startActivityForResult(callReplyIntent, 40);
	}

	private void startSmsReply() {
		// SMS reply opens only when SMS is enabled; otherwise an upgrade prompt is shown when the
		// rate plan allows it, or else a notice that SMS is not active.
		if (VoiceApplication.isSMSEnable()) {
			GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getActivity()
					.getString(R.string.voicemail_screen_category),
					getActivity().getString(
							R.string.event_voicemail_text_reply));
			Intent smsReplyIntent = getVoiceReplyScreenIntent();
			smsReplyIntent.putExtra("StartSMS", true);
			getActivity().startActivityForResult(smsReplyIntent, 40);
		} else if (VoiceApplication.isAllowRatePlanUpgrade()) {
			DialogHelper.showTwoButtonDialog(null, this, getString(
					R.string.msg_free_uses), "", getString(R.string.cancel), getString(R.string.upgrade), 2);

		} else {
			DialogHelper.showOneButtonDialog(null, this,
					getString(R.string.sms_not_active_dialog_title),
					getString(R.string.sms_not_active_msg),
					getString(R.string.ok),0);
		}

	}

	private void startVoiceReplyScreen() {
		Intent voiceReplyIntent = getVoiceReplyScreenIntent();
		getActivity().startActivityForResult(voiceReplyIntent, 40);
	}

	private void deleteSelectedMessages() {
		DeleteMessageRequest deleteRequest = new DeleteMessageRequest();
		deleteRequest.setIsDelete(false);
		// The user key comes from the login preferences; when it is absent the request carries
		// "0".
		deleteRequest.setmUserKey((String.valueOf(VoiceApplication
				.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE)
				.getInt("userKey", 0))));
		DeleteMessageRequest.MailHeaderDelete mailHeaderDelete = deleteRequest.new MailHeaderDelete();

		mailHeaderDelete.setmMessageID(messageId);
		mailHeaderDelete.setmMailFolder(mMessageFolder);
		// The SMS flag is sent as the string "false", marking the entry as a voicemail.
		mailHeaderDelete.setSMS(String.valueOf(false));

		ArrayList<DeleteMessageRequest.MailHeaderDelete> mailDeletion = new ArrayList<DeleteMessageRequest.MailHeaderDelete>();
		mailDeletion.add(mailHeaderDelete);
		deleteRequest.setmMailHeaderDeleteList(mailDeletion);
		// The outcome arrives in apiResponseProcessing under SINGLE_MESSAGE_DELETE.
		HttpWebApiCall.deleteMessage(VoiceApplication.getServerUrl(),
				getActivity().getString(R.string.dialogMsgAuthUser),
				deleteRequest, this, getActivity(), WebServiceURLCode.SINGLE_MESSAGE_DELETE);

	}

	private void startForwardVoicemailProcess(String localFilePath) {
		try {
			GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getActivity()
					.getString(R.string.voicemail_screen_category), getActivity()
					.getString(R.string.event_voicemail_forward));
			startActivity(Messages.getSendEmailIntent(getActivity(), "",
					getString(R.string.voicemail), "", localFilePath));
		} catch (Exception e) {
			VoiceApplication
					.showGeneralToast(getString(R.string.no_gmail_app_found));
		}
	}

	@Override
	public void apiResponseProcessing(String urlString, String response,
			int requestId, String errorMsg, boolean isNoResponse) {

		// The progress dialog is hidden for every response; an empty string then does nothing
		// more, and a null response shows the server-error dialog only when isNoResponse is set.
		BackgroundAsyncTask.hideProgressDialog();
		if (response != null && response.length() > 0) {
			Gson gson = new Gson();
			switch (requestId) {
			// For this request the parsed result is only logged; malformed JSON shows the
			// server-error dialog.
			case WebServiceURLCode.GET_SMS_MESSAGE_DETAIL:
				try {
					GetSMSMessageDetailsResultResponse messageDetailsResultResponse = gson
							.fromJson(response,
									GetSMSMessageDetailsResultResponse.class);

					AppLog.showLogI(
							"LOG_TAG",
							"Size of Array size"
									+ messageDetailsResultResponse
											.mGetSMSMessageDetailResults.size()
									+ "Element StatusId"
									+ messageDetailsResultResponse
											.mGetSMSMessageDetailResults
											.get(0).StatusID);

				} catch (JsonSyntaxException e) {
					StringHelper.showServerErrorReasonDialog(
							getActivity(), false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case WebServiceURLCode.GET_VOICE_MAIL_DETAIL:
				// The response holds the local path of the downloaded voicemail
				if (!response.equalsIgnoreCase("false")) {
					// A "false" response keeps the previous path, which is null after a cache
					// miss, so the initializeMediaPlayer call below then creates no player.
					mVoiceMailFileName = response.substring(response.lastIndexOf("/")+1);
					mVoiceMailFilePath = response;
				}
				initializeMediaPlayer(0);
				break;

			case WebServiceURLCode.SINGLE_MESSAGE_DELETE:
				try {
					DeleteMessageResponse deleteMessageResponse = gson
							.fromJson(response, DeleteMessageResponse.class);
					// A return code of "0" counts as success: the row at msgPosition is removed
					// from the list and this screen is popped.
					if (deleteMessageResponse.getReturnCode().equalsIgnoreCase("0")) {

						Messages messages = (Messages) getFragmentManager().findFragmentByTag("MessagesFragment");
						if (null != messages && msgPosition != -1) {
							messages.deleteMessageFromArray(msgPosition);
						}
						getFragmentManager().popBackStack();
					} else {
						// Error dialogs are shown only when this callback runs on the main thread.
						if (Looper.getMainLooper().getThread() == Thread
								.currentThread()) {
							DialogHelper.showOneButtonDialog(null, this,
									getString(R.string.error),
									deleteMessageResponse.getErrorDescription(),
									getString(R.string.ok),0);
						}
					}
				} catch (Exception e) {
					// When parsing fails, the raw response text is shown as the error message.
					if (Looper.getMainLooper().getThread() == Thread
							.currentThread()) {
						DialogHelper.showOneButtonDialog(null, this,
								getString(R.string.error), response,
								getString(R.string.ok),0);

					}
				}

				break;
			}
		} else if (response == null) {
			if (isNoResponse) {
				StringHelper.showServerErrorReasonDialog(getActivity(), true);
			}

		}
	}

	@Override
	public void apiNoIntenet_ConnectionTimeout(int reqId) {

	}

	private void getVoiceMail() {
		GetVoiceMailRequest voiceMailRequest = new GetVoiceMailRequest();
		// The mailbox key is preferred; when it is 0 the login user key is sent instead, so
		// UserMailBoxKey 0 with userKey 77 sends "77".
		int AccountInfoKey = VoiceApplication.getSharedPreference(
				"loginUserInfo", Context.MODE_PRIVATE).getInt("UserMailBoxKey",
				0);
		AppLog.showLogE(TAG,"userKey ::>> "+AccountInfoKey+"\nMessageId :: "+messageId);
		voiceMailRequest.setmUserKey(String.valueOf(AccountInfoKey==0?VoiceApplication.getSharedPreference("loginUserInfo", Context.MODE_PRIVATE).getInt("userKey", 0):AccountInfoKey));
		voiceMailRequest.setmMessageID(messageId);
		voiceMailRequest.setmFolderName(mMessageFolder);
		voiceMailRequest.setmChildMimeEntityIndex("0,1");

		HttpWebApiCall.getVoicemail(VoiceApplication.getServerUrl(),
				getString(R.string.dialogMsgAuthUser), voiceMailRequest, this,
				getActivity(), WebServiceURLCode.GET_VOICE_MAIL_DETAIL);
	}

	private void setValuesToViews() {
		// Index 0 of the formatted timestamp fills the date label and index 1 the time label.
		String[] formattedTime = Utils.getFormattedTimeStamp(messageDate);
		txtTextVoicemailDate.setText(formattedTime[0]);
		textVoicemailTime.setText(formattedTime[1]);

		String strPhoneNumber = Utils.numberFormatter(messageFrom.split(" ")[0],true);
		Bundle newContactValues = null;
		// A number that resolves to a saved contact shows the contact name and hides the Add to
		// Contacts button; otherwise the formatted number is shown.
		if (!TextUtils.isEmpty(strPhoneNumber)) {
			newContactValues = ContactsSdkHelper
					.getContactIdFromNumber(strPhoneNumber);
		}
		if (null != newContactValues) {
			btnAddToContacts.setVisibility(View.GONE);
			textVoicemailNumber.setText(""
					+ newContactValues.getString("contactName").toString());
		} else {
			textVoicemailNumber.setText(strPhoneNumber);
		}

		if (VoiceApplication.isV2TActive()) {
			v2tTranscriptionLayout.setBackgroundColor(Color.WHITE);
			v2tTranscriptionTitle
					.setText(getString(R.string.voicemail_transcription_title));
			// Carriage returns and line feeds are removed with no space added, so "Hi,\r\ncall me"
			// becomes "Hi,call me".
			String xpmiFormatReplaceString = messageXPMIV2TText.replace("\r",
					"");
			String finalString = xpmiFormatReplaceString.replace("\n", "");

			txtVoicemailV2T.setAutoLinkMask(0);
			txtVoicemailV2T.setText(finalString);

		} else {
			v2tTranscriptionTriangle.setVisibility(View.GONE);
			v2tTranscriptionTitle
					.setText(getString(R.string.voicemail_transcription_no_v2t_title));
			txtVoicemailV2T.setAutoLinkMask(4);
			// Without transcription, the notice includes a customer-service number chosen by
			// whether the locale is US.
			int v2tNumber = VoiceApplication.isUSLocale() ? R.string.evoice_customer_service_number
					: R.string.evoice_customer_service_number_intl;
			txtVoicemailV2T.setText(String.format(
					getString(R.string.voicemail_transcription_no_v2t_contents),
					getString(v2tNumber)));

		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN is consumed, so each Back press pops once and the matching key-up
		// returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			sendToBackFragment();
			return true;
		}
		return false;
	}

	public void sendToBackFragment() {
		mFragmentManager.popBackStack();
	}

	private void initializeMediaPlayer(int outputMode) {

		// Remember the current position so playback can resume there after re-preparing
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
			currentPostionLeft =  mMediaPlayer.getCurrentPosition();
			setCurrent = true;
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// A null or empty path, or a missing file, returns and leaves mMediaPlayer null; the play,
		// pause and seek guards then all do nothing.
		if(mVoiceMailFilePath != null && !mVoiceMailFilePath.equals("")) {
			File file = new File(mVoiceMailFilePath);
			if(!file.exists()){
				return;
			}
			mMediaPlayer = new MediaPlayer();
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(file);

				// MediaPlayer lets the caller close the descriptor once setDataSource has
				// returned, which is why the stream is closed in finally.
				mMediaPlayer.setDataSource(fileInputStream.getFD());
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				currentOutputMode = outputMode;
				mMediaPlayer.setAudioStreamType(currentOutputMode);
				// Preparation finishes later in onPrepared, which starts or holds playback; no
				// call here starts the audio.
				mMediaPlayer.prepareAsync();
			} catch (IllegalStateException ise) {
				// An illegal-state failure releases the new player and leaves the field null,
				// while an IOException keeps the unprepared player.
				mMediaPlayer.release();
				mMediaPlayer = null;
			} catch (IOException ioe) {
				AppLog.showLogE(TAG, "IOException=>" + ioe);
			} finally {
				IOUtils.closeQuietly(fileInputStream);
			}

			Log.d("SPEAKEROUTPUT", "outputMode:" + outputMode + " playbackState:"
					+ playbackState);
		}
	}

	private void startVoiceMailPlayBack() {

		// Sets PLAY before rebuilding, so onPrepared seeks the new player back to the saved
		// position and starts it; for example, a pause at 12 s resumes from 12000 ms.
		if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
			playbackState = PLAY;
			initializeMediaPlayer(currentOutputMode);
			updateProgressBar();
		}
	}

	private void pauseVoiceMailPlayBack() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getActivity()
					.getString(R.string.voicemail_screen_category),
					getActivity().getString(R.string.event_voicemail_pause));
			// Rebuilding with PAUSE lets onPrepared restore the saved position and hold it, so the
			// next play continues from the same spot.
			playbackState = PAUSE;
			initializeMediaPlayer(currentOutputMode);
			updateProgressBar();
			routeAudioToBluetoothHeadsetDevice(false);
		}
	}

	private void setSpeakerOn(boolean isSpeakerOn) {
		if (isSpeakerOn) {
			// The stream type must be chosen before a player is prepared, so switching speaker or
			// earpiece rebuilds the player at its current position.
			initializeMediaPlayer(AudioManager.STREAM_MUSIC);
		} else {
			initializeMediaPlayer(AudioManager.STREAM_VOICE_CALL);
		}
		updateProgressBar();
	}

	@Override
	public void onPrepared(MediaPlayer media) {

		if (mMediaPlayer != null && media != null) {
			// Labels reset only for a player prepared at position 0; a rebuilt player keeps the
			// labels that mUpdateTimeTask last wrote.
			if (media.getCurrentPosition() == 0) {
				mTxtVoicemailVoiceStart.setText("0:00");
				mTxtVoicemailVoiceEnd.setText(Utils.milliSecondsToTimer(mMediaPlayer.getDuration()));
			}

			// The start-seek-pause sequence moves the replacement player to the saved offset;
			// after it, IDLE leaves the player paused there.
			if (setCurrent) {
				media.start();
				media.seekTo(currentPostionLeft);
				media.pause();
				setCurrent = false;
			}
			if (playbackState == PLAY)
				media.start();
			else if (playbackState == PAUSE)
				media.pause();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		if (mMediaPlayer != null && mp != null) {
			mSkVoiceMail.removeCallbacks(mUpdateTimeTask);
			imgBtnPlay.setSelected(false);
			mSkVoiceMail.setProgress(0);
			mTxtVoicemailVoiceStart.setText("0:00");
			mTxtVoicemailVoiceEnd.setText(Utils.milliSecondsToTimer(mMediaPlayer.getDuration()));
			// Bluetooth routing is dropped and the player rewound only while the state is not
			// already IDLE.
			if (playbackState != IDLE) {
				routeAudioToBluetoothHeadsetDevice(false);
				playbackState = IDLE;
				mp.seekTo(0);
			}
			((CustomTabsActivity) getActivity()).turnOffProximitySensor();
		}
	}

	public void updateProgressBar() {
		// Schedules the first refresh tick; mUpdateTimeTask then re-posts itself only while the
		// player is playing.
		mSkVoiceMail.postDelayed(mUpdateTimeTask, 100);
	}
	
	/**
	 * Pauses in place without rebuilding and leaves playbackState unchanged; onPause uses it,
	 * unlike pauseVoiceMailPlayBack, which re-prepares the player.
	 */
	private void pausePlayBack(){
		if(mMediaPlayer != null && mMediaPlayer.isPlaying() ){
			mMediaPlayer.pause();
			mTxtVoicemailVoiceEnd.setText(Utils.milliSecondsToTimer(mMediaPlayer.getDuration()));
		}
		
		mSkVoiceMail.removeCallbacks(mUpdateTimeTask);
		imgBtnPlay.setSelected(false);
		((CustomTabsActivity) getActivity()).turnOffProximitySensor();
	}

	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {

			if (mMediaPlayer != null) {
				long totalDuration = mMediaPlayer.getDuration();
				long currentDuration = mMediaPlayer.getCurrentPosition();
				// Remaining time drives the end label: with a duration of 65000 and a position of
				// 20000, the start label shows the elapsed 20000 ms and the end label the
				// remaining 45000 ms.
				long diff = totalDuration - currentDuration;

				if (totalDuration > currentDuration) {
					mTxtVoicemailVoiceStart.setText(Utils
							.milliSecondsToTimer(currentDuration));
				}

				if (diff > 0) {
					mTxtVoicemailVoiceEnd.setText(Utils
							.milliSecondsToTimer(diff));
				}

				int progress = (int) (Utils.getProgressPercentage(
						currentDuration, totalDuration));

				// Re-posting happens only while playing, so the loop ends by itself on pause or
				// completion, and the bar does not move when stopped.
				if (mMediaPlayer.isPlaying()) {
					mSkVoiceMail.postDelayed(this, 100);
					mSkVoiceMail.setProgress(progress);
				}
			}
		}
	};

	private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle reqBundle = intent.getExtras();
			if (reqBundle != null) {
				// A plugged-in headset turns the sensor off; when unplugged, the sensor turns on
				// only if the speaker is off and audio is playing.
				headsetState = reqBundle.getInt("state");
				if (headsetState == 1) {
					((CustomTabsActivity) getActivity())
							.turnOffProximitySensor();
				} else {
					if (btnSpeaker.isSelected()) {
						// do nothing
					} else {
						if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
							AppLog.showLogI(TAG,"####  Broadcast receiver turnOnProximitySensor");
							((CustomTabsActivity) getActivity())
									.turnOnProximitySensor();
						}
					}
				}
			}
		}
	};

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mMediaPlayer != null) {
			int totalDuration = mMediaPlayer.getDuration();
			// Converts the bar's 0–100 progress back to a millisecond offset with the duration,
			// then restarts the refresh loop so the labels follow the seek.
			int currentPositon = Utils.progressToTimer(seekBar.getProgress(),
					totalDuration);
			AppLog.showLogE(TAG,"onStopTrackingTouch :: "+seekBar.getProgress());
			mMediaPlayer.seekTo(currentPositon);
			updateProgressBar();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		
	}

	@Override
	public void apiResponseError(int err, int id) {
		((CustomTabsActivity) getActivity()).logout();
	}

	 @Override
     public void onSensorChanged(SensorEvent event) {
	  }
	
	 @Override
     public void onAccuracyChanged(Sensor sensor, int accuracy) {
     }
	 
	 @Override
		public boolean onLongClick(View v) {
			// Returning true consumes the long press, so only the context menu responds.
			v.showContextMenu();
			return true;
		}
	 
	 public void onContextMenuClose() {
			getView().requestFocus();
		}
	 
	 @Override
		public void onDestroyView() {
			AppLog.showLogE(TAG, "onDestroyView");
			// Closes any open context menu and unregisters the transcription view before the view
			// hierarchy is destroyed.
			mCustomTabsActivity.closeContextMenu();
			unregisterForContextMenu(txtVoicemailV2T);
			super.onDestroyView();
		}

	@Override
	public void onDialogButtonClick(int requestCode) {
	}

	@Override
	public void onBtnPositiveClick(int dialogIdentifier) {
	}

	@Override
	public void onBtnNegativeClick(int dialogIdentifier) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		boolean isAllPermissionGranted = false;
	switch (requestCode) {

	case 205:
		// An empty result array, as when the permission request is cancelled, does nothing; only
		// the first result is checked.
		if (grantResults.length > 0) {
			isAllPermissionGranted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
			if (isAllPermissionGranted) {
				startCallReply();
			}else{
				AppLog.showLogD("PERMISSION_MANAGEMENT", "VoiceMail checkCallPhoneRationalPermission");
				AppPermissionChecker.checkCallPhoneRationalPermission(
						VoiceMails.this,
						null,
						grantResults,
						requestCode,
						true);
			}
		}
		break;

		case 203:
			if (grantResults.length > 0) {
				isAllPermissionGranted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
				if (isAllPermissionGranted) {
					// A granted contacts permission repeats the add-contact action that needed it;
					// a refusal goes to the rationale check.
					callAddContact();
				}else{
					AppPermissionChecker.checkReadWriteContactRationalPermission(
							VoiceMails.this, grantResults);
				}
			}
			break;
		}
	}
}
