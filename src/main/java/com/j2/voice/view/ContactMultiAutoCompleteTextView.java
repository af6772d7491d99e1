package com.j2.voice.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.adapter.ContactNumberPickerAdapter;
import com.j2.voice.model.Contact;
import com.j2.voice.model.RecipientsEditorTokenizer;
import com.j2.voice.model.SmsUtil;
import com.j2.voice.utility.AppPermissionChecker;

import java.util.ArrayList;

/**
 * Recipient field that suggests the phone's contacts as the user types a name or number. Each
 * suggestion is one number of one contact (a Contact); picking it puts the number in the field, and
 * the screen then calls updateChip to show the pick as a chip. Suggestions are loaded once, through
 * the LoaderManager handed to setContactLoaderManager, and only with the contacts permission.
 */
public class ContactMultiAutoCompleteTextView extends MultiAutoCompleteTextView
        implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = ContactMultiAutoCompleteTextView.class.getSimpleName();

    /**
     * Loader id on the activity's LoaderManager for the phone number list.
     */
    private static final int CONTACT_NUMBERS_LOADER = 1001;

    private static final String[] PHONE_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER};

    private Activity mActivity;
    private Context mLoaderContext;
    /**
     * Text size of the chip in sp, or -1 to keep the chip layout's own size.
     */
    private int mChipTextSize = -1;
    /**
     * The text last shown as a chip, or null when there is none.
     */
    private String mChipText;
    /**
     * The number behind the chip: the picked suggestion's number, or the chip text itself when the
     * chip was set without a pick.
     */
    private String mPhoneNumber;
    /**
     * Number of the suggestion just picked, waiting for the chip the screen sets next.
     */
    private String mPickedNumber;

    public ContactMultiAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    public ContactMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Recipients are separated by a comma or semicolon.
        setTokenizer(new RecipientsEditorTokenizer());
        setThreshold(1);
    }

    /**
     * The activity the chip views are built with.
     */
    public void setContext(Activity activity) {
        mActivity = activity;
    }

    public void setChipTextSize(int chipTextSize) {
        mChipTextSize = chipTextSize;
    }

    /**
     * Starts loading the suggestions. Without the contacts permission nothing is loaded; the
     * screen calls this again once the permission is granted.
     */
    public void setContactLoaderManager(LoaderManager loaderManager, Context context) {
        mLoaderContext = context;
        if (loaderManager == null || context == null
                || !AppPermissionChecker.checkReadWriteContactPermission(context)) {
            AppLog.showLogD(TAG, "contact suggestions not loaded");
            return;
        }
        loaderManager.initLoader(CONTACT_NUMBERS_LOADER, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mLoaderContext, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONE_PROJECTION, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }

    /**
     * Builds one Contact per phone number. A contact without a name is listed under its number.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        if (cursor != null && cursor.moveToFirst()) {
            int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            int nameColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            int numberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            do {
                String number = numberColumn >= 0 ? cursor.getString(numberColumn) : null;
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                String name = nameColumn >= 0 ? cursor.getString(nameColumn) : null;
                Contact contact = new Contact();
                contact.setContactName(TextUtils.isEmpty(name) ? number : name);
                contact.setNum(number);
                contact.setContactId(idColumn >= 0 ? cursor.getString(idColumn) : " ");
                contact.setCompany(" ");
                contacts.add(contact);
            } while (cursor.moveToNext());
        }
        AppLog.showLogD(TAG, "contact suggestions loaded: " + contacts.size());
        setAdapter(new ContactNumberPickerAdapter(mLoaderContext, android.R.layout.simple_list_item_1, contacts));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The suggestions are copied out of the cursor, so there is nothing to release.
    }

    /**
     * A picked suggestion puts its number in the field (the adapter converts a Contact to its
     * number); that number is kept as the one behind the chip the screen sets next.
     */
    @Override
    protected void replaceText(CharSequence text) {
        super.replaceText(text);
        mPickedNumber = text.toString().trim();
    }

    /**
     * Replaces the field's text with the given text shown as a chip, for example a contact's name
     * or number. An empty text clears the field.
     */
    public void updateChip(String chipText) {
        if (TextUtils.isEmpty(chipText)) {
            clearPhoneNumber();
            setText("", false);
            return;
        }
        mPhoneNumber = mPickedNumber != null ? mPickedNumber : chipText;
        mPickedNumber = null;
        mChipText = chipText;
        SpannableString chip = new SpannableString(chipText);
        Drawable chipDrawable = createChipDrawable(chipText);
        if (chipDrawable != null) {
            chip.setSpan(new ImageSpan(chipDrawable), 0, chipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // No filtering, so setting the chip does not open the suggestions again.
        setText(chip, false);
        setSelection(length());
    }

    /**
     * Draws the chip layout with the text into a drawable. Returns null when the view cannot be
     * drawn (for example before it has any size); the text is then shown without a chip.
     */
    private Drawable createChipDrawable(String chipText) {
        try {
            ContactListItemView chipView = new ContactListItemView(mActivity != null ? mActivity : getContext());
            chipView.setContact(chipText);
            if (mChipTextSize > 0) {
                TextView chipTextView = (TextView) chipView.findViewById(R.id.edtTxt1);
                if (chipTextView != null) {
                    chipTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mChipTextSize);
                }
            }
            Drawable drawable = (Drawable) SmsUtil.extractBitmapFromTextView(chipView);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        } catch (RuntimeException e) {
            AppLog.showLogE(TAG, "chip not drawn: " + e.toString());
            return null;
        }
    }

    /**
     * Forgets the chip and its number; the text itself is left to the caller.
     */
    public void clearPhoneNumber() {
        mChipText = null;
        mPhoneNumber = null;
        mPickedNumber = null;
    }

    /**
     * The number behind the chip while the chip is still the field's text; otherwise the typed
     * text. For a picked "Ann Lee" (555) 123-4567 shown as its number this is that number, and for
     * typed "ann" it is "ann".
     */
    public String getPhoneNumber() {
        Editable text = getText();
        String typed = text == null ? "" : text.toString().trim();
        if (mChipText != null && mPhoneNumber != null && typed.equals(mChipText)) {
            return mPhoneNumber;
        }
        return typed;
    }
}
