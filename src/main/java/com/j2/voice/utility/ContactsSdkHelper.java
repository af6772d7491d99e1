/*
 * Reads and edits the device address book through the Android contacts provider. It returns names,
 * emails, organization, phone numbers, photos and lookups by number as strings, lists, bundles or
 * app model objects. Most methods are static and reach the provider through the application
 * singleton's ContentResolver; only getContacts uses the Context given to the constructor. Queries
 * open a cursor, read either the first row or every row, and close it before returning.
 * getOfficeNumber stores the matched work-phone row id in a static field that updateContact reads
 * later, so for a given contact getOfficeNumber must run first for updateContact to update the
 * office number rather than insert a new one.
 */
package com.j2.voice.utility;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.util.SparseArray;

import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.contactindexer.ContactItems;
import com.j2.voice.http.model.ContactInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Static members work only while VoiceApplication.getInstance() returns a live application,
 * because every static query goes through its ContentResolver.
 */
@SuppressLint("InlinedApi")
public class ContactsSdkHelper {

	private static final String TAG = ContactsSdkHelper.class.getSimpleName();
	/**
	 * Read only by getContacts; every static method ignores it.
	 */
	Context context;

	public ContactsSdkHelper(Context context) {
		this.context = context;
	}

	/**
	 * Summary columns of the Contacts table: id, display name, status,
	 * presence, photo id and lookup key.
	 */
	public final static String[] CONTACTS_SUMMARY_PROJECTION = new String[] {
			Contacts._ID, Contacts.DISPLAY_NAME, Contacts.CONTACT_STATUS,
			Contacts.CONTACT_PRESENCE, Contacts.PHOTO_ID, Contacts.LOOKUP_KEY };

	/**
	 * This method is used to get all contacts with a phone number from the
	 * contact list of the device
	 * 
	 * @param chartoFilter
	 * @param contacts
	 * @param contactIds
	 */
	@SuppressWarnings("deprecation")
	public void getContacts(String chartoFilter, ArrayList<String> contacts,
			ArrayList<String> contactIds) {
		// With a null filter, selection and args stay null and the query returns every contact.
		// Otherwise the trimmed filter becomes a prefix pattern, e.g. " An " gives "An%", matching
		// names such as "Anna" and "Andrew".
		String selection = null;
		String[] selectionArgs = null;
		if (chartoFilter != null) {
			selection = Contacts.DISPLAY_NAME + " LIKE ?";
			selectionArgs = new String[] { chartoFilter.trim() + "%" };
		}

		// Rows come back ordered by display name, and the caller's two lists are appended to, not
		// cleared.
		Cursor cur = context.getContentResolver().query(Contacts.CONTENT_URI,
				null, selection, selectionArgs, Contacts.DISPLAY_NAME + " ASC");

		if (cur.getCount() > 0) {
			int nameIndex = cur.getColumnIndex(Contacts.DISPLAY_NAME);
			int idIndex = cur.getColumnIndex(Contacts._ID);
			int phoneNoIndex = cur.getColumnIndex(Contacts.HAS_PHONE_NUMBER);

			while (cur.moveToNext()) {
				String cName = cur.getString(nameIndex);
				String cID = cur.getString(idIndex);
				// HAS_PHONE_NUMBER is read as text and parsed, so "0" skips the contact. Names and
				// ids are added together, so contacts.get(i) always pairs with contactIds.get(i).
				int hasPhoneNumber = Integer.parseInt(cur.getString(phoneNoIndex));
				if (hasPhoneNumber > 0) {				
					contacts.add(cName);
					contactIds.add(cID);
				}
			}
		}
		cur.close();
	}

	/**
	 * to get multiple email addresses of a contact
	 * 
	 * @param contactId
	 * @return emailAddress and contact type
	 */
	public static ArrayList<ContactInfo> getEmailAddress(String contactId) {
		Cursor emails;
		// Holds one ContactInfo per email row of the contact; it comes back empty when the contact
		// has no email.
		ArrayList<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
		String[] projection = { CommonDataKinds.Email.DATA,
				CommonDataKinds.Email.CONTACT_ID, CommonDataKinds.Email.TYPE, };
		emails = VoiceApplication
				.getInstance()
				.getContentResolver()
				.query(CommonDataKinds.Email.CONTENT_URI, projection,
						CommonDataKinds.Email.CONTACT_ID + " = ? ",
						new String[] { contactId }, null);
		String emailAddress = "";
		String emailType = "";
		while (emails.moveToNext()) {
			int indexEmail = emails.getColumnIndex(CommonDataKinds.Email.DATA);
			if (indexEmail != -1)
				emailAddress = emails.getString(indexEmail);

			int indexEmailType = emails
					.getColumnIndex(CommonDataKinds.Email.TYPE);
			if (indexEmailType != -1)
				emailType = emails.getString(indexEmailType);
			ContactInfo contactInfo=new ContactInfo();
			// The contact type label is the email string resource, a hyphen, then either that same
			// resource again when TYPE is null or the label from getEmailType, e.g. TYPE "2" gives
			// the work label.
			if(emailType==null)
			{
				contactInfo.setmContactType(VoiceApplication.getInstance().getString(R.string.email)+"-"+VoiceApplication.getInstance().getString(R.string.email));
			}
			else
			{
				contactInfo.setmContactType(VoiceApplication.getInstance().getString(R.string.email)+"-"+getEmailType(emailType));
			}
			
			// The raw address is stored as the entry's number, so callers read emails and phone
			// numbers through the same field.
			contactInfo.setmNumber(emailAddress);
			contactInfoList.add(contactInfo);
			AppLog.showLogD(TAG, "emailType :: " + emailType);
		}
		emails.close();
		return contactInfoList;
	}
	/**
	 * to get the first email address of a contact with its type
	 * 
	 * @param contactId
	 * @return emailAddress and contact type separated by semicolon
	 */
	public static String getEmailAddressAndType(String contactId) {
		Cursor emails;

		String[] projection = { CommonDataKinds.Email.DATA,
				CommonDataKinds.Email.CONTACT_ID, CommonDataKinds.Email.TYPE, };
		emails = VoiceApplication
				.getInstance()
				.getContentResolver()
				.query(CommonDataKinds.Email.CONTENT_URI, projection,
						CommonDataKinds.Email.CONTACT_ID + " = ? ",
						new String[] { contactId }, null);
		String emailAddress = "";
		String emailType = "";
		// Only the first email row is read. The result joins the address and the raw numeric type
		// code with ";", e.g. an address with TYPE 1 gives "address;1"; with no email rows the
		// empty string comes back without a separator.
		if (emails.moveToFirst()) {
			int indexEmail = emails.getColumnIndex(CommonDataKinds.Email.DATA);
			if (indexEmail != -1)
				emailAddress = emails.getString(indexEmail);

			int indexEmailType = emails
					.getColumnIndex(CommonDataKinds.Email.TYPE);
			if (indexEmailType != -1)
				emailType = emails.getString(indexEmailType);
			AppLog.showLogD(TAG, "emailType :: " + emailType);
			emailAddress = emailAddress+";"+emailType;
		}
		emails.close();
		return emailAddress;
	}

	/**
	 * to get org name of a contact
	 * 
	 * @param contactId
	 * @return
	 */
	public static String getOrganization(String contactId) {
		String name = "";
		Cursor phones = null;
		// Data rows hold every kind of contact detail, so the MIMETYPE condition keeps only
		// organization rows; COMPANY of the first one is returned, or "" when there is none.
		String where = ContactsContract.Data.CONTACT_ID
				+ " = ? AND "
				+ ContactsContract.Data.MIMETYPE
				+ " = ?";

		String[] request = new String[] {
				contactId,
				ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE };
		phones = VoiceApplication
				.getInstance()
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI, null, where, request,
						null);
		if (phones.moveToFirst()) {
			int indexName = phones
					.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY);
			if (indexName != -1)
				name = phones.getString(indexName);
		}
		phones.close();
		return name;
	}

	/**
	 * to get display name of a contact
	 * 
	 * @param contactId
	 * @return
	 */
	public static String getContactName(String contactId) {
		String name = "";
		Cursor cur = null;
		// Matches the exact contact _ID and returns its display name, or "" when no contact has
		// that id.
		cur = VoiceApplication
				.getInstance()
				.getContentResolver()
				.query(ContactsContract.Contacts.CONTENT_URI,
						new String[] { Contacts.DISPLAY_NAME },
						ContactsContract.Contacts._ID + " = ?",
						new String[] { contactId }, null);

		if (cur.moveToFirst()) {
			int indexName = cur
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			if (indexName != -1)
				name = cur.getString(indexName);
		}
		cur.close();
		return name;
	}

	/**
	 * to check whether a contact exist or not
	 * 
	 * @param contactId
	 * @return
	 */
	public static boolean isContactExist(String contactId) {
		Cursor cur = null;
		cur = VoiceApplication
				.getInstance()
				.getContentResolver()
				.query(ContactsContract.Contacts.CONTENT_URI,
						new String[] { Contacts.DISPLAY_NAME },
						ContactsContract.Contacts._ID + " = ?",
						new String[] { contactId }, null);
		// The contact exists exactly when the cursor has at least one row.
		boolean exists = cur.moveToFirst();
		cur.close();
		return exists;
	}

	/**
	 * to get first name of a contact
	 * 
	 * @param contactId
	 * @return
	 */
	public static String getContactFirstName(String contactId) {
		AppLog.showLogD(TAG, "contactId :: " + contactId);
		Cursor phones = null;
		String firstName = "";
		// Same Data and MIMETYPE filter as getOrganization, but on structured-name rows;
		// GIVEN_NAME of the first such row is returned, or "" when none.
		String where = ContactsContract.Data.CONTACT_ID
				+ " = ? AND "
				+ ContactsContract.Data.MIMETYPE
				+ " = ?";
		String[] request = new String[] { contactId,
				CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE };
		phones = VoiceApplication
				.getInstance()
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI, null, where, request,
						null);
		if (phones.moveToFirst()) {
			int indexName = phones
					.getColumnIndex(CommonDataKinds.StructuredName.GIVEN_NAME);
			if (indexName != -1)
				firstName = phones.getString(indexName);

		}
		phones.close();
		return firstName;
	}

	/**
	 * to get last name of a contact
	 * 
	 * @param contactId
	 * @return
	 */
	public static String getContactLastName(String contactId) {
		Cursor phones = null;
		String lastName = "";
		// Same structured-name query as getContactFirstName, reading FAMILY_NAME instead.
		String where = ContactsContract.Data.CONTACT_ID
				+ " = ? AND "
				+ ContactsContract.Data.MIMETYPE
				+ " = ?";
		String[] request = new String[] {
				contactId,
				CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE };
		phones = VoiceApplication
				.getInstance()
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI, null, where, request,
						null);
		if (phones.moveToFirst()) {
			int indexName = phones
					.getColumnIndex(CommonDataKinds.StructuredName.FAMILY_NAME);
			if (indexName != -1)
				lastName = phones.getString(indexName);
		}
		phones.close();
		return lastName;
	}

	/**
	 * to get multiple phone number of a contact
	 * 
	 * @param contactId
	 * @param contactList
	 *            cleared and filled with one entry per phone number
	 */
	public static void getPhoneNumbers(String contactId, ArrayList<ContactInfo> contactList) {
		// Cleared first, so afterwards the list holds only this contact's numbers.
		contactList.clear();
		Cursor phones = null;
		phones = VoiceApplication
				.getInstance()
				.getContentResolver()
				.query(Phone.CONTENT_URI,
						null,
						Phone.CONTACT_ID + " = ?",
						new String[] { contactId },
						null);
		while (phones.moveToNext()) {
			ContactInfo contactListInfo = new ContactInfo();
			int indexPhoneNumber = phones.getColumnIndex(Phone.NUMBER);
			String phoneNumberType = "";
			// Numbers pass through Utils.numberFormatter with true; when the NUMBER column is
			// absent the entry gets an empty string.
			contactListInfo.setmNumber(indexPhoneNumber != -1
					? Utils.numberFormatter(phones.getString(indexPhoneNumber), true) : "");
			int indexPhoneNumberType = phones.getColumnIndex(Phone.TYPE);
			if (indexPhoneNumber != -1) {
				// TYPE is read twice: as text for the localized label from getPhoneNumType, and as
				// an int for the app's type code from getPhoneType.
				phoneNumberType = getPhoneNumType(phones.getString(indexPhoneNumberType));
				contactListInfo.setmType(getPhoneType(phones.getInt(indexPhoneNumberType)));
			}
			contactListInfo.setmContactType(phoneNumberType);
			// Each entry is flagged as number-only, which tells it apart from the email entries
			// built by getEmailAddress.
			contactListInfo.setContactNumberOnly(true);
			contactList.add(contactListInfo);
		}
		phones.close();
	}

	/**
	 * Converts Android Phone.TYPE to the app's numbering by swapping home and mobile: TYPE_HOME 1
	 * becomes 2 and TYPE_MOBILE 2 becomes 1. Codes 3 through 7 pass unchanged, and any other
	 * value, such as TYPE_CUSTOM 0 or TYPE_MAIN 12, becomes 7.
	 */
	private static int getPhoneType(int phoneType) {
		int mixphoneType = 0;
		switch (phoneType) {
		case 1:
			mixphoneType = 2;
			break;
		case 2:
			mixphoneType = 1;
			break;
		case 3:
			mixphoneType = 3;
			break;
		case 4:
			mixphoneType = 4;
			break;
		case 5:
			mixphoneType = 5;
			break;
		case 6:
			mixphoneType = 6;
			break;
		case 7:
			mixphoneType = 7;
			break;
		default:
			mixphoneType = 7;
			break;
		}
		return mixphoneType;
	}

	/**
	 * Maps Phone.TYPE codes 1 to 7 (home, mobile, work, work fax, home fax, pager, other) to
	 * localized labels; any other code gets the other label.
	 */
	private static String getPhoneNumType(String phoneNumberType) {

		// parseInt throws NumberFormatException on null or non-numeric text, so the TYPE value
		// passed in must be numeric.
		int type = Integer.parseInt(phoneNumberType);
		String phoneNumType;
		switch (type) {
		case 1:
			phoneNumType = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_home);
			return phoneNumType;
		case 2:
			phoneNumType = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_mobile);
			return phoneNumType;
		case 3:
			phoneNumType = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_work);
			return phoneNumType;
		case 4:
			phoneNumType = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_workfax);
			return phoneNumType;
		case 5:
			phoneNumType = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_homefax);
			return phoneNumType;
		case 6:
			phoneNumType = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_pager);
			return phoneNumType;
		case 7:
			phoneNumType = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_other);
			return phoneNumType;
		}
		phoneNumType = VoiceApplication.getInstance().getResources()
				.getString(R.string.phonenum_type_other);
		return phoneNumType;
	}

	
	
	/**
	 * Maps Email.TYPE codes 1 home, 2 work, 3 other and 4 mobile to the phone-number label
	 * strings; any other code, e.g. custom type 0, gets the other label. parseInt throws on null,
	 * which is why getEmailAddress handles a null type before calling here.
	 */
	private static String getEmailType(String phoneNumberType) {

		int type = Integer.parseInt(phoneNumberType);
		String phoneNumType;
		switch (type) {
		case 1:
			phoneNumType = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_home);
			return phoneNumType;
		case 2:
			phoneNumType = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_work);
			return phoneNumType;
		case 3:
			phoneNumType = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_other);
			return phoneNumType;
		case 4:
			phoneNumType = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_mobile);
			return phoneNumType;
		
		}
		phoneNumType = VoiceApplication.getInstance().getResources()
				.getString(R.string.phonenum_type_other);
		return phoneNumType;
	}

	/**
	 * to get first number type mobile
	 * 
	 * @param contactId
	 * @return
	 */
	public static String getMobileNumber(String contactId) {
		String mobileNumber = "";
		Cursor phones = null;
		// Filters on contact, phone MIME type and TYPE_MOBILE, passed as its numeric value in text
		// form. Only the first mobile row's number is returned, unformatted, or "" when the
		// contact has no mobile number.
		String where = ContactsContract.Data.CONTACT_ID
				+ " = ? AND "
				+ ContactsContract.Data.MIMETYPE
				+ " = ? AND "
				+ ContactsContract.CommonDataKinds.Phone.TYPE
				+ " = ?";
		String[] request = new String[] {
				contactId,
				CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				String.valueOf(CommonDataKinds.Phone.TYPE_MOBILE) };
		phones = VoiceApplication
				.getInstance()
				.getContentResolver()
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, where, request, null);
		if (phones.moveToFirst()) {
			int index = phones
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			if (index != -1)
				mobileNumber = phones.getString(index);

		}
		phones.close();
		return mobileNumber;
	}
	
	/**
	 * Row _ID of the work phone found by the latest getOfficeNumber call, shared by every caller.
	 * It is empty when that contact had no work number, which makes updateContact insert a new row
	 * instead of updating one.
	 */
	private static String officeNumberId;
	public static String getOfficeNumber(String contactId) {
		String officeNumber = "";
         // Reset before the query, so a contact without a work number does not inherit the id
         // found for the previous contact.
         officeNumberId="";		
		Cursor phones = null;
		String where = ContactsContract.Data.CONTACT_ID
				+ " = ? AND "
				+ ContactsContract.Data.MIMETYPE
				+ " = ? AND "
				+ ContactsContract.CommonDataKinds.Phone.TYPE
				+ " = ?";
		String[] request = new String[] {
				contactId,
				CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				String.valueOf(CommonDataKinds.Phone.TYPE_WORK) };
		phones = VoiceApplication
				.getInstance()
				.getContentResolver()
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, where, request, null);

		if (phones.moveToFirst()) {

			int index = phones
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			if (index != -1)
			{
				officeNumber = phones.getString(index);
				AppLog.showLogD(TAG, "Office Number :: "+ officeNumber);

			}
				
			// Phone._ID is the Data row id, which updateContact matches against Data._ID to update
			// this exact row.
			int idIndex = phones.getColumnIndex(Phone._ID);
			if(idIndex != -1)
				officeNumberId= phones.getString(idIndex);
		}
		phones.close();		
		return officeNumber;
	}

	public static void getContactNumberTypes(String contactId,
			SparseArray<String> numberTypes) {
		Cursor phones = null;
		// Cleared and seeded with empty strings for mobile and work, so callers can read both keys
		// even when the contact lacks those numbers.
		numberTypes.clear();
		numberTypes.put(CommonDataKinds.Phone.TYPE_MOBILE, "");
		numberTypes.put(CommonDataKinds.Phone.TYPE_WORK, "");
		phones = VoiceApplication
				.getInstance()
				.getContentResolver()
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						Phone.CONTACT_ID + " = ?",
						new String[] { contactId },
						null);

		while (phones.moveToNext()) {
			int indexPhoneNumberType = phones
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
			int type = -1;
			if (indexPhoneNumberType != -1) {
				type = phones.getInt(indexPhoneNumberType);
			}
			int indexContactId = phones
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
			String number = "";
			if (indexContactId != -1) {
				number = phones.getString(indexContactId);
			}

			AppLog.showLogD(TAG, "Phone Type :: "+ type);
			AppLog.showLogD(TAG, "Phone Number :: "+ number);

			// Keyed by raw TYPE code. Later rows of the same type overwrite earlier ones, so with
			// two mobile numbers the last in cursor order wins; a missing TYPE column files the
			// number under -1.
			numberTypes.put(type, number);
		}
		phones.close();
	}

	public static InputStream getContactPhoto(String contactId) {
		// The contact id is parsed into a Long, so a non-numeric id throws NumberFormatException
		// before any query runs.
		Uri contactUri = ContentUris.withAppendedId(
				ContactsContract.Contacts.CONTENT_URI, new Long(contactId));
		// The photo subdirectory of the contact URI is queried for its single PHOTO blob column.
		Uri photoUri = Uri.withAppendedPath(contactUri,
				ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		Cursor cursor = VoiceApplication
				.getInstance()
				.getContentResolver()
				.query(photoUri,
						new String[] { ContactsContract.Contacts.Photo.PHOTO },
						null, null, null);
		if (cursor == null) {
			return null;
		}
		// Returns a stream over the blob held in memory, or null when the cursor is null, has no
		// row or the blob is null; the finally block closes the cursor in every case.
		try {
			if (cursor.moveToFirst()) {
				byte[] data = cursor.getBlob(0);
				if (data != null) {
					return new ByteArrayInputStream(data);
				}
			}
		} finally {
			cursor.close();
		}
		return null;
	}

	public static Bundle getContactIdFromNumber(String contactNumber) {
		String contactId = null;
		String contactName = null;
		ContentResolver cr = VoiceApplication.getInstance()
				.getContentResolver();
		// The number is URI-encoded and appended to the PhoneLookup filter URI, so the provider
		// matches contacts by phone number rather than by text.
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(contactNumber));
		String[] projection = new String[] {
				ContactsContract.PhoneLookup.DISPLAY_NAME,
				ContactsContract.PhoneLookup._ID };
		Cursor cursor = null;
		Bundle data = null;
		try {
			cursor = cr.query(uri, projection, null, null, null);
			if (cursor != null) {
				
				// A fresh Bundle is built for each row, so the result holds only the last matching
				// contact's name and id under "contactName" and "contact_id".
				while (cursor.moveToNext()) {
					contactName = cursor
							.getString(cursor
									.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
					contactId = cursor.getString(cursor
							.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
					data = new Bundle();
					data.putString("contactName", contactName);
					data.putString("contact_id", contactId);
				}
				cursor.close();
			}
		} catch (Exception e) {
			AppLog.showLogE(TAG, "getContactIdFromNumber() Exception=>" + e);
		}

		// Null when nothing matched, the cursor was null, or any exception was thrown and logged.
		return data;
	}

	/**
	 * 
	 * @param mSearchedQuery
	 *            prefix of the display name to filter by, or null for all
	 * @param selectedContacts
	 *            numbers whose contacts are marked as selected
	 * @return all device contacts with a phone number, sorted by display name
	 */
	public static List<ContactItems> loadAllDeviceContacts(
			String mSearchedQuery, ArrayList<String> selectedContacts) {
		List<ContactItems> contactsList = new ArrayList<ContactItems>();
		String selection = null;
		String[] selectionArgs = null;
		// Same trimmed prefix filter as getContacts; a null query lists every contact.
		if (mSearchedQuery != null) {
			selection = Contacts.DISPLAY_NAME + " LIKE ?";
			selectionArgs = new String[] { mSearchedQuery.trim() + "%" };
		}
		// COLLATE NOCASE sorts names ignoring case, so "alice" comes before "Bob".
		Cursor cur = VoiceApplication
				.getInstance()
				.getContentResolver()
				.query(Contacts.CONTENT_URI,
						null,
						selection,
						selectionArgs,
						Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");

		if (cur.getCount() > 0) {
			int nameIndex = cur.getColumnIndex(Contacts.DISPLAY_NAME);
			int idIndex = cur.getColumnIndex(Contacts._ID);
			int phoneNoIndex = cur.getColumnIndex(Contacts.HAS_PHONE_NUMBER);

			while (cur.moveToNext()) {
				String cName = cur.getString(nameIndex);
				String Cid = cur.getString(idIndex);
				int hasPhoneNumber = Integer.parseInt(cur.getString(phoneNoIndex));
				if (hasPhoneNumber > 0) {
					ContactItems items = new ContactItems();
					items.setName(cName);
					items.setContactId(Cid);
					// The stored number is the contact's first mobile number, or "" for contacts
					// with only other number types. This costs one extra provider query per listed
					// contact.
					items.setContactNumber(getMobileNumber(Cid));
					// A contact is marked selected only when its mobile number string exactly
					// equals an entry of selectedContacts, so formatting differences such as
					// spaces prevent a match.
					if (selectedContacts != null && !selectedContacts.isEmpty()) {
						String contactNum = getMobileNumber(Cid);
						if (selectedContacts.contains(contactNum)) {
							items.setSelected(true);
						}
					}
					contactsList.add(items);
				}
			}
		}
		cur.close();

		return contactsList;
	}

	 public static void updateRecord(String id, String displayName, String number) 

	    { 
		 AppLog.showLogD(TAG, "updateRecord :: " + displayName);
		 // Batches two updates: the display name on the contact's structured-name row and the
		 // number on its TYPE_MOBILE phone row. An update changes only rows that already exist, so
		 // a contact without a mobile row keeps its numbers unchanged.
		 ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		 
		 String where = ContactsContract.Data.CONTACT_ID + " = ? AND "
				 + ContactsContract.Data.MIMETYPE + " = ?";
		 operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                 .withSelection(where, new String[]{id, StructuredName.CONTENT_ITEM_TYPE})
                 .withValue(StructuredName.DISPLAY_NAME, displayName)
                 .build());
		 operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                 .withSelection(where + " AND " + Phone.TYPE + " = ?",
                         new String[]{id, Phone.CONTENT_ITEM_TYPE, String.valueOf(Phone.TYPE_MOBILE)})
                 .withValue(Phone.NUMBER, number)
                 .build());
		
		 // RemoteException and OperationApplicationException are printed and swallowed, so the
		 // caller gets no signal of failure.
		 try {
			 VoiceApplication.getInstance().getContentResolver()
				.applyBatch(ContactsContract.AUTHORITY, operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		
	    } 
	 
	 public static void updateContact(String id,String firstName,String lastName,String email,String emailType,String companyName,String cbOffice,String cbLands,String firmNum) 

	    { 
		 
		// Builds one batch with name, email and company updates, then either updates or inserts
		// the office number.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		String where = ContactsContract.Data.CONTACT_ID
					+ " = ? AND "
					+ ContactsContract.Data.MIMETYPE
					+ " = ?";
							
								
			String[] request = new String[] {
					id,
					StructuredName.CONTENT_ITEM_TYPE};
								
			operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
					.withSelection(where, request)
					.withValue(StructuredName.GIVEN_NAME, firstName)
					.withValue(StructuredName.FAMILY_NAME, lastName)
					 .build());
			
			String where1 = ContactsContract.Data.CONTACT_ID
					+ " = ? AND "
					+ ContactsContract.Data.MIMETYPE
					+ " = ? AND "
					+ Email.TYPE
					+ " = ?";
							
								
			// The email row is chosen by emailType exactly as passed, which must be numeric
			// Email.TYPE text, e.g. "2" targets the work email; emails of other types stay
			// unchanged.
			String[] request1 = new String[] {
					id,
					Email.CONTENT_ITEM_TYPE,
					emailType};
								
			operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
					.withSelection(where1, request1)
					.withValue(Email.DATA, email)
					.build());
			
			String where2 = ContactsContract.Data.CONTACT_ID
					+ " = ? AND "
					+ ContactsContract.Data.MIMETYPE
					+ " = ?";
							
								
			String[] request2 = new String[] {
					id,
					Organization.CONTENT_ITEM_TYPE};
								
			operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
					.withSelection(where2, request2)
					.withValue(Organization.COMPANY, companyName)
					.build());
			
			
					
			// The office row is selected by Data._ID from officeNumberId plus MIME type and
			// TYPE_WORK, so only the row found by the last getOfficeNumber call changes.
			String where3 = ContactsContract.Data._ID+" = ? AND "
					+ ContactsContract.Data.MIMETYPE
					+ " = ? AND "
					+ CommonDataKinds.Phone.TYPE
					+ " = ?";
							
								
			String[] request3 = new String[] {
					officeNumberId,
					Phone.CONTENT_ITEM_TYPE,
					String.valueOf(Phone.TYPE_WORK)};
			
								

			AppLog.showLogD(TAG, "previousOfficeNumber :: " + officeNumberId);
				
			// A null or empty officeNumberId means no work number was found, so a new TYPE_WORK
			// phone row is inserted under the raw contact returned by getRawContactId.
			if(officeNumberId!=null && !officeNumberId.equals("")) {
				AppLog.showLogD(TAG, "UPDATING :: ");
				operations.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
						.withSelection(where3, request3)
						.withValue(CommonDataKinds.Phone.NUMBER, firmNum)
						.build());
			} else {
				AppLog.showLogD(TAG, "Adding New :: ");
				operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValue(ContactsContract.Data.RAW_CONTACT_ID, getRawContactId(id))
					    .withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					    .withValue(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_WORK)
					    .withValue(CommonDataKinds.Phone.NUMBER, firmNum)		
						.build());
			}
			
			
			// Any exception from the batch is logged and swallowed, and the method returns
			// normally.
			try {
				 VoiceApplication.getInstance().getContentResolver()
					.applyBatch(ContactsContract.AUTHORITY, operations);
			} catch (Exception e) {
				AppLog.showLogE(TAG, "updateRecord :: " + e);
				e.printStackTrace();
			}
			AppLog.showLogD(TAG, "Updated Success...:: ");
		 
		

	}

	/**
	 * Returns RAW_CONTACT_ID of the first Data row of the contact, or null when there are no rows
	 * or the cursor is null. A contact merged from several raw contacts yields whichever one the
	 * provider lists first.
	 */
	private static String getRawContactId(String contactId) {
		String rawContactId = null;
		Cursor cur = VoiceApplication.getInstance().getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						new String[] { ContactsContract.Data.RAW_CONTACT_ID },
						ContactsContract.Data.CONTACT_ID + " = ?",
						new String[] { contactId }, null);
		if (cur != null) {
			if (cur.moveToFirst())
				rawContactId = cur.getString(0);
			cur.close();
		}
		return rawContactId;
	}
}
