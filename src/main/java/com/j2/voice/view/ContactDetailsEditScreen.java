/*
 * Shows one device contact as an editable form and writes the edits back. onCreateView turns off
 * swiping on the hosting CustomTabsActivity, inflates the form and calls initializeViews.
 * initializeViews fills the fields through ContactsSdkHelper, using the contact_id argument, but
 * only when the read/write contacts permission check passes. Save sends the field text, the cached
 * company name and the cached email type to ContactsSdkHelper.updateContact. Cancel and the
 * hardware back key both pop the back stack.
 */
package com.j2.voice.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.utility.AppPermissionChecker;
import com.j2.voice.utility.ContactsSdkHelper;

import java.io.InputStream;

public class ContactDetailsEditScreen extends Fragment implements View.OnClickListener, View.OnKeyListener
{
	private static final String TAG = ContactDetailsEditScreen.class.getSimpleName();

	/**
	 * Cached in onCreateView and used by both the cancel button and the back-key handler.
	 */
	private FragmentManager mFragmentManager;

	private ImageView imgContactEdit;
	private EditText edtContactFirstName;
	private EditText edtContactLastName;
	private EditText edtCompanyName;
	private EditText edtMobileNo;
	private EditText edtOfficeNo;
	private EditText edtEmail;
	private Button btnSave, btnCancel;
	private TextView txtHeader;
	/**
	 * Set only when the permission check passes and arguments exist. Otherwise it stays null and
	 * is still passed to updateContact on save.
	 */
	private String mContactId;

	SparseArray<String> contactNumbers = new SparseArray<String>();
	private String emailId;
	/**
	 * The form has no type field, so the type read at load time is kept and sent back unchanged
	 * with the save.
	 */
	private String emailType;
	/**
	 * Holds the last known organization name, so updateContact receives it alongside the edited
	 * text.
	 */
	private String companyName;
	private String mobileNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		((CustomTabsActivity) getActivity()).setSwipeValue(false);
		mFragmentManager = getFragmentManager();
		View view = inflater.inflate(R.layout.contactdetail_edit_screen, container, false);
		// The root view is made focusable and given focus so back-key events reach onKey before
		// any field has focus. Each EditText below also gets the listener because a focused child
		// receives key events itself.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(this);
		initializeViews(view);
		return view;
	}

	private void initializeViews(View view)
	{
		txtHeader = (TextView) view.findViewById(R.id.txt_title_in_two_btn);
		txtHeader.setText(R.string.contact_info);
		btnCancel = (Button) view.findViewById(R.id.btn_left_side);
		btnSave = (Button) view.findViewById(R.id.btn_right_side);

		btnSave.setVisibility(View.VISIBLE);
		btnCancel.setText(R.string.cancel);
		btnSave.setText(R.string.save);
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);

		imgContactEdit = (ImageView) view.findViewById(R.id.imgContactEdit);
		edtContactFirstName = (EditText) view.findViewById(R.id.edtContactFirstName);
		edtContactLastName = (EditText) view.findViewById(R.id.edtContactLastName);
		edtCompanyName = (EditText) view.findViewById(R.id.edtCompanyName);
		edtMobileNo = (EditText) view.findViewById(R.id.edtMobileNo);
		edtOfficeNo = (EditText) view.findViewById(R.id.edtOfficeNo);
		edtEmail = (EditText) view.findViewById(R.id.edtEmail);

		edtContactFirstName.setOnKeyListener(this);
		edtContactLastName.setOnKeyListener(this);
		edtCompanyName.setOnKeyListener(this);
		edtMobileNo.setOnKeyListener(this);
		edtOfficeNo.setOnKeyListener(this);
		edtEmail.setOnKeyListener(this);

		Bundle bundle = getArguments();

		// READ_CONTACTS AND WRITE CONTACTS check permission
		if (AppPermissionChecker.checkReadWriteContactPermission(getActivity()))
		{
			if (bundle != null)
			{
				mContactId = bundle.getString("contact_id");

				// Setting Image
				InputStream InStream = ContactsSdkHelper.getContactPhoto(mContactId);
				// A null stream means the contact has no photo, so the layout's default image
				// stays.
				if (InStream != null)
				{
					Bitmap bitmapImage = BitmapFactory.decodeStream(InStream);
					imgContactEdit.setImageBitmap((bitmapImage));
				}

				// Setting Full Name
				edtContactFirstName.setText(ContactsSdkHelper.getContactFirstName(mContactId));
				edtContactLastName.setText(ContactsSdkHelper.getContactLastName(mContactId));

				// Setting Company Name
				companyName = ContactsSdkHelper.getOrganization(mContactId);
				AppLog.showLogE(TAG, "companyName :: " + companyName);
				edtCompanyName.setText(companyName);

				// Setting Mobile Number
				mobileNumber = ContactsSdkHelper.getMobileNumber(mContactId);
				edtMobileNo.setText(mobileNumber);

				/*****************************************************************
				 * Setting Office Number
				 * 
				 */
				edtOfficeNo.setText(ContactsSdkHelper.getOfficeNumber(mContactId));

				/*****************************************************************
				 * Setting Email Address
				 * 
				 */

				String emailTypeAndEmail = ContactsSdkHelper.getEmailAddressAndType(mContactId);
				// The helper's result is either empty or "email;type". For example, "name;1" gives
				// emailId "name" and emailType "1".
				if (true != emailTypeAndEmail.equals(""))
				{
					String[] emailInformation = emailTypeAndEmail.split(";");
					emailId = emailInformation[0];
					edtEmail.setText(emailId);

					emailType = emailInformation[1];
				}
			}
			else
			{
				// Runs when no arguments were supplied, leaving every field empty.
				AppLog.showLogE("Permission_Issue", "not allowed " + getClass().getName());
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_left_side:
				// Cancel leaves without saving any edits.
				mFragmentManager.popBackStack();
				break;

			case R.id.btn_right_side:

				// READ_CONTACTS AND WRITE CONTACTS check permission
				if (AppPermissionChecker.checkReadWriteContactPermission(getActivity()))
				{
					// Update Contact Information

					ContactsSdkHelper.updateContact(mContactId, edtContactFirstName.getText().toString(),
							edtContactLastName.getText().toString(), edtEmail.getText().toString(), emailType,
							edtCompanyName.getText().toString(), companyName, edtMobileNo.getText().toString(),
							edtOfficeNo.getText().toString());
					// Refreshing the cache means a second save on the same screen passes this
					// just-saved name as the previous one.
					companyName = edtCompanyName.getText().toString();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
	{
		// Only ACTION_DOWN is handled, so one press triggers a single pop. Returning true consumes
		// the key so the activity's own back handling does not also run.
		if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
		{
			mFragmentManager.popBackStack();
			return true;
		}
		// Other keys, including typing in the fields, pass through unchanged.
		return false;
	}

}
