/*
 * Static helpers for reading phone contacts and for turning a view into a drawable. getContacts
 * queries every contact sorted by display name and keeps those flagged as having a phone number.
 * It fetches one mobile number for each through getMobileNumber, skips any whose number is already
 * a key in the shared selectedContact map, and then sorts the list by name again.
 * extractBitmapFromTextView measures, lays out and draws a view off-screen, then returns a copy of
 * its drawing cache as a BitmapDrawable.
 */
package com.j2.voice.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.View;
import android.view.View.MeasureSpec;

import com.j2.voice.VoiceApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * This SmsUtil contain some common method which we need to use throw the
 * application.
 * 
 * 
 */
public class SmsUtil {

	/**
	 * Shared by every caller and keyed by phone number; getContacts leaves out any contact whose
	 * number is present here as a key.
	 */
	public static HashMap<String, String> selectedContact = new HashMap<String, String>();

	public static ArrayList<Contact> getContacts(Context context, boolean isGroup) {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		try {
			ContentResolver cr = VoiceApplication.getInstance().getContentResolver();
			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
					ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");

			if (cur.getCount() > 0) {
				int nameColumn = cur.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
				int idColumn = cur.getColumnIndex(BaseColumns._ID);
				int phoneCountColumn = cur
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);

				String name;
				String id;

				while (cur.moveToNext()) {
					name = cur.getString(nameColumn);
					id = cur.getString(idColumn);
					// HAS_PHONE_NUMBER is read as a string and parsed, so a non-numeric value
					// throws; the catch below then logs it and returns the contacts collected so
					// far.
					int phoneCount = Integer.parseInt(cur.getString(phoneCountColumn));

					if (phoneCount > 0) {
						Contact contact = new Contact();
						contact.setContactName(name);
						// Only one mobile-type number per contact is used, and a contact without
						// one gets an empty address.
						String address = getMobileNumber(id);
						contact.setNum(address);
						if (selectedContact.get(address) == null) contacts.add(contact);
					}

				}
			}
			cur.close();
			// This second sort in Java makes the final order independent of the provider's
			// collation. A null name makes compareToIgnoreCase throw, which ends the method
			// through the catch.
			Collections.sort(contacts, new Comparator<Contact>() {
				public int compare(Contact arg1, Contact arg2) {
					return arg1.contactName.compareToIgnoreCase(arg2.contactName);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("contactLength", "" + contacts.size());
		return contacts;
	}


	public static Object extractBitmapFromTextView(View v) {
		// Make width, height dimensions but not using it.
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// A size-0 UNSPECIFIED spec lets the view report its natural size, and layout then applies
		// that size so getWidth and getHeight match it when the bitmap is created.
		v.measure(spec, spec);

		// Execute layout
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

		// Create a bitmap and Canvas
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// Shifting by the negative scroll offset draws the scrolled-to content at the bitmap's
		// origin.
		canvas.translate(0 - v.getScrollX(), 0 - v.getScrollY());
		v.draw(canvas);

		// v.getDrawingCache() is the bitmap in the cache
		v.setDrawingCacheEnabled(true);
		Bitmap cacheBmp;
		BitmapDrawable drawable;

		// Create Drawable from the bitmap in cache so it can be used in the
		// ImageSpan
		cacheBmp = v.getDrawingCache();
		// The cache bitmap is copied as a mutable bitmap before destroyDrawingCache releases the
		// cache, so the returned drawable does not refer to it.
		cacheBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
		v.destroyDrawingCache();
		drawable = new BitmapDrawable(cacheBmp);

		return drawable;
	}

	public static String getMobileNumber(String contactId) {
		String result = "";

		String mobileNumberWhereParams[] = new String[] { contactId,
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, String.valueOf(Phone.TYPE_MOBILE) };
		String mobileNumberWhere = Phone.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? AND "
				+ Phone.TYPE + " = ?";
		Cursor mobileCursor = VoiceApplication.getInstance().getContentResolver()
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, mobileNumberWhere, mobileNumberWhereParams, null);

		// When several mobile numbers match, the first row the provider returns is used; when none
		// match, the initial empty result is returned.
		if (mobileCursor.moveToFirst()) {
			result = mobileCursor.getString(mobileCursor.getColumnIndex(Phone.NUMBER));
		}
		mobileCursor.close();
		return result;
	}
}
