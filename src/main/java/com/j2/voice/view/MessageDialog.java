package com.j2.voice.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;

/**
 * Each instance takes its layout type from the static mDialogType when it is constructed and keeps
 * it. The listeners are static, so all instances share them. Whichever newInstance ran last
 * decides the callbacks.
 */
public class MessageDialog extends DialogFragment implements View.OnClickListener {
	
	public interface MessageDialogListener {
		public void onDialogPositiveCallBack(DialogFragment df);

		public void onDialogNagativeCallBack(DialogFragment df);

	}

	public interface MessageDialogListenerOneButton {
		public void onDialogButtonCallBack(DialogFragment df);
	}

	/**
	 * This is replaced by each two-button newInstance that gets a non-null fragment or activity.
	 * It is kept otherwise.
	 */
	static MessageDialogListener messageDialogListener;
	private TextView mTxtTitle, mTxtDialogMsg;
	private Button mBtnPositive, mBtnNegative, mBtn_signIn_edit;
	private String strTitle, strSubTitle, mSrcBtnName, mstrTitle,
			mStrPositiveBtn, mStrNagativeBtn, mStrSubTitle;
	private View mViewLayout;

	/**
	 * When passed as the "dialogMessage" argument, this selects the message-receive layout, with
	 * its text read from MESSAGE_KEY.
	 */
	public static final int DIALOG_TYPE_MSG = 101;

	private int messageType = -1;

	static DialogType mDialogType;

	private DialogType mType = mDialogType;

	private enum DialogType {
		TwoButton, OneButton, MessageReceive, PROGRESSDIALOG
	}

	public MessageDialog() {
		// required empty constructor
	}

	public MessageDialog(String title, String subTitle, String srcBtnName) {
		strTitle = title;
		strSubTitle = subTitle;
		mSrcBtnName = srcBtnName;
	}

	public MessageDialog(String title, String subTitle, String positiveBtn,
			String nagativeBtn) {
		mstrTitle = title;
		mStrPositiveBtn = positiveBtn;
		mStrNagativeBtn = nagativeBtn;
		mStrSubTitle = subTitle;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedIntanceState) {
		Dialog dialog = super.onCreateDialog(savedIntanceState);
		// With no title bar, only the inflated layout is shown.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_positive:
			// This relies on the listener stored by the matching newInstance. A dialog built only
			// through a constructor uses whatever listener was stored last.
			if (messageDialogListener != null)
				messageDialogListener.onDialogPositiveCallBack(MessageDialog.this);
			break;
		case R.id.btn_negative:
			if (messageDialogListener != null)
				messageDialogListener.onDialogNagativeCallBack(MessageDialog.this);
			break;
		case R.id.btn_signIn_error_edit:
			if (messageDialogButtonListener != null)
				messageDialogButtonListener.onDialogButtonCallBack(MessageDialog.this);
			break;

		default:
			break;
		}

	}

	public static final String MESSAGE_KEY = "messageKey";

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		AppLog.showLogI("MessageDialog", "Dialog View Being Created");

		if (getArguments() != null) {
			// Arguments override newInstance: the value DIALOG_TYPE_MSG switches the shared
			// mDialogType to MessageReceive.
			messageType = getArguments().getInt("dialogMessage", -1);
		}

		String messageString = "";
		if (messageType == DIALOG_TYPE_MSG) {
			mDialogType = DialogType.MessageReceive;
			mType = DialogType.MessageReceive;
			messageString = getArguments().getString(MESSAGE_KEY);
		}

		getDialog().setOnKeyListener(searchPreventedKeyListener);
		// below line is used for no background color for dialog window:
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// mType comes from a newInstance, the message argument or the saved state. Without any of
		// them, no layout is inflated.
		if (mType == DialogType.OneButton) {
			/**
			 * It is used for load sign in error layout.
			 */
			mViewLayout = inflater.inflate(R.layout.sign_in_error_dialog_layout,
					container, false);
			DialogOne(mViewLayout);
		} else if (mType == DialogType.TwoButton) {
			/**
			 * It is used for load message dialog layout.
			 */
			mViewLayout = inflater.inflate(R.layout.message_dialog_layout,
					container, false);
			DialogTwo(mViewLayout, "", -1);
		} else if (mType == DialogType.MessageReceive) {
			/**
			 * It is used for load message dialog layout.
			 */
			mViewLayout = inflater.inflate(R.layout.message_dialog_layout,
					container, false);
			DialogTwo(mViewLayout, messageString, DIALOG_TYPE_MSG);
		} else if (mType == DialogType.PROGRESSDIALOG) {
			mViewLayout = inflater.inflate(R.layout.dialog_animation_layout,
					container, false);
			DialogMessageInit(mViewLayout);
		}

		return mViewLayout;
	}

	DialogInterface.OnKeyListener searchPreventedKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the first press of the search key is consumed. Repeats and all other keys pass
			// through to the dialog.
			return (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0);
		}
	};

	static MessageDialogListenerOneButton messageDialogButtonListener;

	/**
	 * An empty title keeps the layout's own text. An empty subtitle is hidden but still takes its
	 * space. The button's tag holds the same name as its text.
	 */
	private void DialogOne(View viewLayout) {
		mBtn_signIn_edit = (Button) viewLayout
				.findViewById(R.id.btn_signIn_error_edit);
		mBtn_signIn_edit.setOnClickListener(this);
		mBtn_signIn_edit.setText(mSrcBtnName);
		mBtn_signIn_edit.setTag(mSrcBtnName);
		mTxt_Title = (TextView) viewLayout
				.findViewById(R.id.txt_signIn_error_title);
		mTxt_subTitle = (TextView) viewLayout
				.findViewById(R.id.txt_signIn_error_subtitle);

		if (!TextUtils.isEmpty(strTitle))
			mTxt_Title.setText(strTitle);

		if (!TextUtils.isEmpty(strSubTitle)) {
			mTxt_subTitle.setText(strSubTitle);
		} else {
			mTxt_subTitle.setVisibility(View.INVISIBLE);
		}

	}

	private void DialogTwo(View viewLayout, String message, int messageType) {

		mTxtTitle = (TextView) viewLayout.findViewById(R.id.txt_dialog_title);
		mTxtDialogMsg = (TextView) viewLayout
				.findViewById(R.id.txt_message_dialog_msgtxt);

		if (messageType == DIALOG_TYPE_MSG) {
			mTxtDialogMsg.setVisibility(View.VISIBLE);
			mTxtDialogMsg.setText(message);
		} else {
			mTxtDialogMsg.setVisibility(View.INVISIBLE);
		}

		if (mStrSubTitle != null) {
			mTxtDialogMsg.setVisibility(View.VISIBLE);
			mTxtDialogMsg.setText(mStrSubTitle);
		} else if (messageType != DIALOG_TYPE_MSG) {
			mTxtDialogMsg.setVisibility(View.INVISIBLE);
		}

		mBtnPositive = (Button) viewLayout.findViewById(R.id.btn_positive);
		mBtnNegative = (Button) viewLayout.findViewById(R.id.btn_negative);
		mBtnPositive.setText(mStrPositiveBtn);
		mBtnNegative.setText(mStrNagativeBtn);

		mTxtTitle.setText(mstrTitle);
		mBtnPositive.setOnClickListener(this);
		mBtnNegative.setOnClickListener(this);
	}

	private TextView mTxt_Title, mTxt_subTitle;

	private TextView txt_msg_dialog;

	private String strDialogMessage;

	public MessageDialog(String message) {
		strDialogMessage = message;
	}

	/**
	 * The progress layout shows only the message given to newInstance(String).
	 */
	private void DialogMessageInit(View viewLayout) {
		txt_msg_dialog = (TextView) viewLayout.findViewById(R.id.txt_msg_dialog);
		txt_msg_dialog.setText(strDialogMessage);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			strTitle = savedInstanceState.getString("strTitle");
			strSubTitle = savedInstanceState.getString("strSubTitle");
			mSrcBtnName = savedInstanceState.getString("mSrcBtnName");
			mstrTitle = savedInstanceState.getString("mstrTitle");
			mStrPositiveBtn = savedInstanceState.getString("mStrPositiveBtn");
			mStrNagativeBtn = savedInstanceState.getString("mStrNagativeBtn");
			mStrSubTitle = savedInstanceState.getString("mStrSubTitle");
			strDialogMessage = savedInstanceState.getString("strDialogMessage");
			mType = (DialogType) savedInstanceState.getSerializable("mType");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("strTitle", strTitle);
		outState.putString("strSubTitle", strSubTitle);
		outState.putString("mSrcBtnName", mSrcBtnName);
		outState.putString("mstrTitle", mstrTitle);
		outState.putString("mStrPositiveBtn", mStrPositiveBtn);
		outState.putString("mStrNagativeBtn", mStrNagativeBtn);
		outState.putString("mStrSubTitle", mStrSubTitle);
		outState.putString("strDialogMessage", strDialogMessage);
		outState.putSerializable("mType", mType);
	}

	/**
	 * This method is used for init constructor of this class for two button of
	 * dialog par.
	 * 
	 * @param activity
	 *            This arguments give a Activity when called dialog form
	 *            activity.
	 * @param fragment
	 *            This arguments give a Fragment when called dialog form
	 *            fragment.
	 * @param title
	 *            This arguments give a Title of dialog.
	 * @param subTitle
	 *            This arguments a SubTitle of dialog.
	 * @param positiveButton
	 *            This is String for Positive Button.
	 * @param nagativeButton
	 *            This is String for Nagative Button.
	 * @return return MessageDialog object when this method being call.
	 */
	public static MessageDialog newInstance(Activity activity,
			Fragment fragment, String title, String subTitle,
			String positiveButton, String nagativeButton) {

		try {
			mDialogType = DialogType.TwoButton;
			// The fragment is used ahead of the activity as the listener. With both null, the
			// previously stored listener stays.
			if (fragment != null) {

				messageDialogListener = (MessageDialogListener) fragment;

			} else if (activity != null) {
				messageDialogListener = (MessageDialogListener) activity;
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(String.valueOf(fragment != null ? fragment : activity)
					+ " must implement MessageDialogListener");
		}

		return new MessageDialog(title, subTitle, positiveButton,
				nagativeButton);
	}

	/**
	 * This method is used for init constructor of this class for one button par.
	 * 
	 * @param activity
	 *            This ragument give a activity when called dialog from
	 *            activity.
	 * @param title
	 *            This arguments give a Title of dialog.
	 * @param subTitle
	 *            This arguments a SubTitle of dialog.
	 * @param srcButtonName
	 *            This is String for the single button, shown as its text.
	 * @return return MessageDialog object when this method being call.
	 */
	public static MessageDialog newInstance(Activity activity, String title,
			String subTitle, String srcButtonName) {

		try {
			mDialogType = DialogType.OneButton;
			// With a null activity, the listener stored earlier stays in use.
			if (activity != null) {

				messageDialogButtonListener = (MessageDialogListenerOneButton) activity;
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "you must implements MessageDialogListenerOneButton");
		}

		return new MessageDialog(title, subTitle, srcButtonName);
	}

	/**
	 * This method is init constructor of this class for one button par is
	 * calling from fragment.
	 * 
	 * @param activity
	 *            This arguments give a activity when called dialog from
	 *            activity.
	 * @param fragment
	 *            This arguments give a Fragment when called dialog from
	 *            fragment.
	 * @param title
	 *            This is Title of Dialog.
	 * @param subTitle
	 *            This is SubTitle of Dialog.
	 * @param srcButtonName
	 *            This is String for the single button, shown as its text.
	 * @return return MessageDialog object when this method being call.
	 */
	public static MessageDialog newInstance(Activity activity,
			Fragment fragment, String title, String subTitle,
			String srcButtonName) {
		try {

			mDialogType = DialogType.OneButton;
			// The fragment takes precedence over the activity. With both null, the earlier
			// one-button listener is kept.
			if (fragment != null) {

				messageDialogButtonListener = (MessageDialogListenerOneButton) fragment;
			} else if (activity != null) {
				messageDialogButtonListener = (MessageDialogListenerOneButton) activity;
			}
		} catch (ClassCastException e) {
			throw new ClassCastException(String.valueOf(fragment != null ? fragment : activity)
					+ "you must implements MessageDialogListenerOneButton");
		}

		return new MessageDialog(title, subTitle, srcButtonName);
	}

	/**
	 * This method is init constructor of this class for showing a progress
	 * animation with a message.
	 * 
	 * @param message
	 *            The message shown on screen.
	 * @return return MessageDialog object when this method being call.
	 */
	public static MessageDialog newInstance(String message) {
		// No listener is set here, since the progress layout has no buttons.
		mDialogType = DialogType.PROGRESSDIALOG;
		return new MessageDialog(message);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DialogType.PROGRESSDIALOG.equals(mDialogType);
	}

	@Override
	public void onDestroyView() {
		// This runs only for retained instances. The dismiss callback is detached before super
		// tears the view down, so that dismissal does not reach this fragment. If clearing fails,
		// the dismiss message is dropped instead.
		if (getDialog() != null && getRetainInstance()) {
			// clearing the dismiss listener may throw, so it is surrounded
			// with try catch
			try {
				getDialog().setOnDismissListener(null);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				getDialog().setDismissMessage(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onDestroyView();
	}

}
