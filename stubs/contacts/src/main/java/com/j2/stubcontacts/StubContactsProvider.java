package com.j2.stubcontacts;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the phone's system contacts provider (authority "com.android.contacts"), which
 * Robolectric does not have. It serves the ContactsContract URIs, columns and writes that the app
 * uses, over an in-memory SQLite database that starts empty: every contact comes from an insert
 * through this provider (a RawContacts row, then Data rows with the StructuredName, Phone, Email
 * or Organization mimetype), usually one applyBatch as addContact makes.
 *
 * Each raw contact is its own contact, with the same id, so Data.CONTACT_ID equals
 * Data.RAW_CONTACT_ID. A contact's display name is its name row's DISPLAY_NAME, else its company,
 * else its first number, else its first email. Name rows get DISPLAY_NAME composed from the name
 * parts, or the parts split from DISPLAY_NAME, whichever a write leaves out; phone rows get
 * NORMALIZED_NUMBER in E.164 form for the default locale's country. Photo columns are null, and
 * status and presence are null.
 *
 * URIs: contacts, contacts/#, contacts/#/photo, contacts/filter/* (name word prefix, or digits in
 * a number), raw_contacts (insert), data, data/#, data/phones, data/phones/#, data/emails
 * (query; data and the typed tables also update, data also inserts), phone_lookup/* (numbers
 * equal to the given one as PhoneNumberUtils.compare sees them). Projections, selections with
 * their arguments and sort orders are applied as SQL to views holding the ContactsContract
 * column names. Every write notifies observers of ContactsContract.AUTHORITY_URI.
 *
 * In a Robolectric test: StubContactsProvider.register(); then
 * StubContactsProvider.addContact(context, "Ann Lee", "Acme", new String[]{"2125550100"}, null);
 */
public class StubContactsProvider extends ContentProvider {

    private static final String TABLE_RAW_CONTACTS = "raw_contacts";
    private static final String TABLE_DATA = "data";
    private static final String TABLE_PHONE_LOOKUP = "phone_lookup";
    private static final String VIEW_CONTACTS = "view_contacts";
    private static final String VIEW_DATA = "view_data";
    private static final String VIEW_PHONE_LOOKUP = "view_phone_lookup";

    /** Digits of a number, last first, that a lookup compares before the full comparison. */
    private static final int MIN_MATCH = 7;

    private static final int CONTACTS = 1;
    private static final int CONTACTS_ID = 2;
    private static final int CONTACTS_ID_PHOTO = 3;
    private static final int CONTACTS_FILTER = 4;
    private static final int RAW_CONTACTS = 5;
    private static final int DATA = 6;
    private static final int DATA_ID = 7;
    private static final int PHONES = 8;
    private static final int PHONES_ID = 9;
    private static final int EMAILS = 10;
    private static final int PHONE_LOOKUP = 11;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String authority = ContactsContract.AUTHORITY;
        MATCHER.addURI(authority, "contacts", CONTACTS);
        MATCHER.addURI(authority, "contacts/#", CONTACTS_ID);
        MATCHER.addURI(authority, "contacts/#/photo", CONTACTS_ID_PHOTO);
        MATCHER.addURI(authority, "contacts/filter", CONTACTS_FILTER);
        MATCHER.addURI(authority, "contacts/filter/*", CONTACTS_FILTER);
        MATCHER.addURI(authority, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(authority, "data", DATA);
        MATCHER.addURI(authority, "data/#", DATA_ID);
        MATCHER.addURI(authority, "data/phones", PHONES);
        MATCHER.addURI(authority, "data/phones/#", PHONES_ID);
        MATCHER.addURI(authority, "data/emails", EMAILS);
        MATCHER.addURI(authority, "phone_lookup/*", PHONE_LOOKUP);
    }

    private SQLiteOpenHelper mHelper;

    /**
     * Registers a new, empty provider for the contacts authority in the running Robolectric test
     * and returns it.
     */
    public static StubContactsProvider register() {
        return Robolectric.setupContentProvider(StubContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /**
     * Adds one contact through the resolver in a single applyBatch: a raw contact, a name row
     * with the given display name, an organization row when company is not null, then one row per
     * phone number and per email. Phones get the types mobile, work, home in that order and other
     * after that; emails get work, home, then other. phones and emails may be null.
     *
     * @return the new contact's id
     */
    public static long addContact(Context context, String name, String company, String[] phones, String[] emails) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());
        operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name)
                .build());
        if (company != null) {
            operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                    .withValue(Organization.COMPANY, company)
                    .withValue(Organization.TYPE, Organization.TYPE_WORK)
                    .build());
        }
        int[] phoneTypes = { Phone.TYPE_MOBILE, Phone.TYPE_WORK, Phone.TYPE_HOME };
        for (int i = 0; phones != null && i < phones.length; i++) {
            operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, phones[i])
                    .withValue(Phone.TYPE, i < phoneTypes.length ? phoneTypes[i] : Phone.TYPE_OTHER)
                    .build());
        }
        int[] emailTypes = { Email.TYPE_WORK, Email.TYPE_HOME };
        for (int i = 0; emails != null && i < emails.length; i++) {
            operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                    .withValue(Email.ADDRESS, emails[i])
                    .withValue(Email.TYPE, i < emailTypes.length ? emailTypes[i] : Email.TYPE_OTHER)
                    .build());
        }
        try {
            ContentProviderResult[] results = context.getContentResolver()
                    .applyBatch(ContactsContract.AUTHORITY, operations);
            return ContentUris.parseId(results[0].uri);
        } catch (RemoteException | OperationApplicationException e) {
            throw new IllegalStateException("contact not added: " + name, e);
        }
    }

    @Override
    public boolean onCreate() {
        // A null name keeps the database in memory, so each registered provider starts empty.
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createSchema(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static void createSchema(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_RAW_CONTACTS + " ("
                + RawContacts._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + RawContacts.ACCOUNT_NAME + " TEXT, "
                + RawContacts.ACCOUNT_TYPE + " TEXT)");
        // TEXT affinity on data1..data14, as on a phone: a TYPE put as an int is stored as text,
        // so a selection such as "data2 = ?" with the argument "2" matches it.
        StringBuilder data = new StringBuilder("CREATE TABLE " + TABLE_DATA + " ("
                + Data._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Data.RAW_CONTACT_ID + " INTEGER NOT NULL REFERENCES " + TABLE_RAW_CONTACTS + "(" + RawContacts._ID + "), "
                + Data.MIMETYPE + " TEXT NOT NULL, "
                + Data.IS_PRIMARY + " INTEGER NOT NULL DEFAULT 0, "
                + Data.IS_SUPER_PRIMARY + " INTEGER NOT NULL DEFAULT 0");
        for (int i = 1; i <= 14; i++) {
            data.append(", data").append(i).append(" TEXT");
        }
        data.append(", ").append(Data.DATA15).append(" BLOB)");
        db.execSQL(data.toString());
        // One row per phone data row: the number as PhoneNumberUtils.normalizeNumber gives it, and
        // its last MIN_MATCH digits reversed, which a lookup compares first.
        db.execSQL("CREATE TABLE " + TABLE_PHONE_LOOKUP + " ("
                + "data_id INTEGER PRIMARY KEY REFERENCES " + TABLE_DATA + "(" + Data._ID + "), "
                + "raw_contact_id INTEGER NOT NULL, "
                + "normalized_number TEXT NOT NULL, "
                + "min_match TEXT NOT NULL)");
        db.execSQL("CREATE INDEX phone_lookup_min_match ON " + TABLE_PHONE_LOOKUP + " (min_match)");

        String displayName = "COALESCE("
                + firstData(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME) + ", "
                + firstData(Organization.CONTENT_ITEM_TYPE, Organization.COMPANY) + ", "
                + firstData(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER) + ", "
                + firstData(Email.CONTENT_ITEM_TYPE, Email.ADDRESS) + ")";
        db.execSQL("CREATE VIEW " + VIEW_CONTACTS + " AS SELECT "
                + "r." + RawContacts._ID + " AS " + Contacts._ID + ", "
                + displayName + " AS " + Contacts.DISPLAY_NAME + ", "
                + displayName + " AS " + Contacts.SORT_KEY_PRIMARY + ", "
                + "EXISTS (SELECT 1 FROM " + TABLE_DATA + " d WHERE d." + Data.RAW_CONTACT_ID + " = r." + RawContacts._ID
                + " AND d." + Data.MIMETYPE + " = '" + Phone.CONTENT_ITEM_TYPE + "') AS " + Contacts.HAS_PHONE_NUMBER + ", "
                + "CAST(r." + RawContacts._ID + " AS TEXT) AS " + Contacts.LOOKUP_KEY + ", "
                + "NULL AS " + Contacts.PHOTO_ID + ", "
                + "NULL AS " + Contacts.PHOTO_URI + ", "
                + "NULL AS " + Contacts.PHOTO_THUMBNAIL_URI + ", "
                + "NULL AS " + Contacts.CONTACT_STATUS + ", "
                + "NULL AS " + Contacts.CONTACT_PRESENCE
                + " FROM " + TABLE_RAW_CONTACTS + " r");

        StringBuilder dataColumns = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            dataColumns.append("d.data").append(i).append(", ");
        }
        db.execSQL("CREATE VIEW " + VIEW_DATA + " AS SELECT "
                + "d." + Data._ID + " AS " + Data._ID + ", "
                + "d." + Data.RAW_CONTACT_ID + " AS " + Data.RAW_CONTACT_ID + ", "
                + "d." + Data.RAW_CONTACT_ID + " AS " + Data.CONTACT_ID + ", "
                + "d." + Data.MIMETYPE + " AS " + Data.MIMETYPE + ", "
                + "d." + Data.IS_PRIMARY + " AS " + Data.IS_PRIMARY + ", "
                + "d." + Data.IS_SUPER_PRIMARY + " AS " + Data.IS_SUPER_PRIMARY + ", "
                + dataColumns
                + "r." + RawContacts.ACCOUNT_NAME + " AS " + RawContacts.ACCOUNT_NAME + ", "
                + "r." + RawContacts.ACCOUNT_TYPE + " AS " + RawContacts.ACCOUNT_TYPE + ", "
                + contactColumns("c")
                + " FROM " + TABLE_DATA + " d"
                + " JOIN " + TABLE_RAW_CONTACTS + " r ON r." + RawContacts._ID + " = d." + Data.RAW_CONTACT_ID
                + " JOIN " + VIEW_CONTACTS + " c ON c." + Contacts._ID + " = d." + Data.RAW_CONTACT_ID);

        db.execSQL("CREATE VIEW " + VIEW_PHONE_LOOKUP + " AS SELECT "
                + "c." + Contacts._ID + " AS " + PhoneLookup._ID + ", "
                + "c." + Contacts._ID + " AS " + PhoneLookup.CONTACT_ID + ", "
                + "d." + Data._ID + " AS " + PhoneLookup.DATA_ID + ", "
                + "d." + Phone.NUMBER + " AS " + PhoneLookup.NUMBER + ", "
                + "d." + Phone.TYPE + " AS " + PhoneLookup.TYPE + ", "
                + "d." + Phone.LABEL + " AS " + PhoneLookup.LABEL + ", "
                + "d." + Phone.NORMALIZED_NUMBER + " AS " + PhoneLookup.NORMALIZED_NUMBER + ", "
                + contactColumns("c")
                + " FROM " + TABLE_DATA + " d"
                + " JOIN " + VIEW_CONTACTS + " c ON c." + Contacts._ID + " = d." + Data.RAW_CONTACT_ID
                + " WHERE d." + Data.MIMETYPE + " = '" + Phone.CONTENT_ITEM_TYPE + "'");
    }

    /** SQL for the column of the raw contact r's first data row of a mimetype, when not empty. */
    private static String firstData(String mimetype, String column) {
        return "(SELECT d." + column + " FROM " + TABLE_DATA + " d WHERE d." + Data.RAW_CONTACT_ID + " = r." + RawContacts._ID
                + " AND d." + Data.MIMETYPE + " = '" + mimetype + "' AND d." + column + " <> ''"
                + " ORDER BY d." + Data._ID + " LIMIT 1)";
    }

    /** The contact columns that data and phone lookup rows carry, from the contacts view c. */
    private static String contactColumns(String c) {
        String[] columns = { Contacts.DISPLAY_NAME, Contacts.SORT_KEY_PRIMARY, Contacts.HAS_PHONE_NUMBER,
                Contacts.LOOKUP_KEY, Contacts.PHOTO_ID, Contacts.PHOTO_URI, Contacts.PHOTO_THUMBNAIL_URI,
                Contacts.CONTACT_STATUS, Contacts.CONTACT_PRESENCE };
        StringBuilder sql = new StringBuilder();
        for (String column : columns) {
            if (sql.length() > 0) {
                sql.append(", ");
            }
            sql.append(c).append('.').append(column).append(" AS ").append(column);
        }
        return sql.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        String view;
        String where;
        String[] whereArgs;
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                view = VIEW_CONTACTS;
                where = null;
                whereArgs = null;
                break;
            case CONTACTS_ID:
                view = VIEW_CONTACTS;
                where = Contacts._ID + " = ?";
                whereArgs = new String[] { segments.get(1) };
                break;
            case CONTACTS_ID_PHOTO:
                view = VIEW_DATA;
                where = Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?";
                whereArgs = new String[] { segments.get(1), Photo.CONTENT_ITEM_TYPE };
                break;
            case CONTACTS_FILTER:
                view = VIEW_CONTACTS;
                String filter = segments.size() > 2 ? segments.get(2).trim() : "";
                if (filter.isEmpty()) {
                    where = "0";
                    whereArgs = null;
                } else if (filter.matches("[0-9+()\\-. ]*[0-9][0-9+()\\-. ]*")) {
                    // A number, or part of one: contacts with that digit run in a number.
                    where = Contacts._ID + " IN (SELECT raw_contact_id FROM " + TABLE_PHONE_LOOKUP
                            + " WHERE normalized_number LIKE ?)";
                    whereArgs = new String[] { "%" + filter.replaceAll("[^0-9]", "") + "%" };
                } else {
                    // Otherwise a prefix of any word of the name, with no regard to case.
                    where = Contacts.DISPLAY_NAME + " LIKE ? ESCAPE '\\' OR " + Contacts.DISPLAY_NAME + " LIKE ? ESCAPE '\\'";
                    String escaped = filter.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
                    whereArgs = new String[] { escaped + "%", "% " + escaped + "%" };
                }
                break;
            case DATA:
                view = VIEW_DATA;
                where = null;
                whereArgs = null;
                break;
            case DATA_ID:
                view = VIEW_DATA;
                where = Data._ID + " = ?";
                whereArgs = new String[] { segments.get(1) };
                break;
            case PHONES:
                view = VIEW_DATA;
                where = Data.MIMETYPE + " = ?";
                whereArgs = new String[] { Phone.CONTENT_ITEM_TYPE };
                break;
            case PHONES_ID:
                view = VIEW_DATA;
                where = Data.MIMETYPE + " = ? AND " + Data._ID + " = ?";
                whereArgs = new String[] { Phone.CONTENT_ITEM_TYPE, segments.get(2) };
                break;
            case EMAILS:
                view = VIEW_DATA;
                where = Data.MIMETYPE + " = ?";
                whereArgs = new String[] { Email.CONTENT_ITEM_TYPE };
                break;
            case PHONE_LOOKUP:
                view = VIEW_PHONE_LOOKUP;
                List<String> dataIds = lookupNumber(segments.get(1));
                StringBuilder in = new StringBuilder(PhoneLookup.DATA_ID + " IN (");
                for (int i = 0; i < dataIds.size(); i++) {
                    in.append(i == 0 ? "?" : ", ?");
                }
                where = in.append(')').toString();
                whereArgs = dataIds.toArray(new String[0]);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor cursor = mHelper.getReadableDatabase().query(view, projection,
                combine(where, selection), concat(whereArgs, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return cursor;
    }

    /**
     * Ids of the phone data rows whose number PhoneNumberUtils.compare finds equal to the given
     * one; only rows with the same last MIN_MATCH digits are compared.
     */
    private List<String> lookupNumber(String number) {
        List<String> ids = new ArrayList<String>();
        String normalized = PhoneNumberUtils.normalizeNumber(number);
        if (normalized.replace("+", "").isEmpty()) {
            return ids;
        }
        Cursor candidates = mHelper.getReadableDatabase().rawQuery(
                "SELECT l.data_id, d." + Phone.NUMBER + " FROM " + TABLE_PHONE_LOOKUP + " l JOIN " + TABLE_DATA
                        + " d ON d." + Data._ID + " = l.data_id WHERE l.min_match = ?",
                new String[] { minMatch(normalized) });
        try {
            while (candidates.moveToNext()) {
                if (PhoneNumberUtils.compare(number, candidates.getString(1))) {
                    ids.add(candidates.getString(0));
                }
            }
        } finally {
            candidates.close();
        }
        return ids;
    }

    private static String minMatch(String normalized) {
        String reversed = new StringBuilder(normalized.replace("+", "")).reverse().toString();
        return reversed.length() > MIN_MATCH ? reversed.substring(0, MIN_MATCH) : reversed;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Uri result;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                result = ContentUris.withAppendedId(RawContacts.CONTENT_URI,
                        db.insertOrThrow(TABLE_RAW_CONTACTS, null, values));
                break;
            case DATA:
                String rawContactId = values.getAsString(Data.RAW_CONTACT_ID);
                if (values.getAsString(Data.MIMETYPE) == null || rawContactId == null) {
                    throw new IllegalArgumentException(Data.MIMETYPE + " and " + Data.RAW_CONTACT_ID + " are required");
                }
                Cursor rawContact = db.query(TABLE_RAW_CONTACTS, new String[] { RawContacts._ID },
                        RawContacts._ID + " = ?", new String[] { rawContactId }, null, null, null);
                boolean exists = rawContact.moveToFirst();
                rawContact.close();
                if (!exists) {
                    throw new IllegalArgumentException("No raw contact " + rawContactId);
                }
                long id = db.insertOrThrow(TABLE_DATA, null, values);
                completeRow(db, id, values);
                result = ContentUris.withAppendedId(Data.CONTENT_URI, id);
                break;
            default:
                throw new UnsupportedOperationException("Insert not supported on " + uri);
        }
        notifyChange();
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String where;
        String[] whereArgs;
        switch (MATCHER.match(uri)) {
            case DATA:
                where = null;
                whereArgs = null;
                break;
            case PHONES:
                where = Data.MIMETYPE + " = ?";
                whereArgs = new String[] { Phone.CONTENT_ITEM_TYPE };
                break;
            case EMAILS:
                where = Data.MIMETYPE + " = ?";
                whereArgs = new String[] { Email.CONTENT_ITEM_TYPE };
                break;
            default:
                throw new UnsupportedOperationException("Update not supported on " + uri);
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The selection may name view columns such as contact_id, so the rows are found in the
        // data view and then updated one by one in the table.
        List<Long> ids = new ArrayList<Long>();
        Cursor rows = db.query(VIEW_DATA, new String[] { Data._ID }, combine(where, selection),
                concat(whereArgs, selectionArgs), null, null, null);
        try {
            while (rows.moveToNext()) {
                ids.add(rows.getLong(0));
            }
        } finally {
            rows.close();
        }
        db.beginTransaction();
        try {
            for (long id : ids) {
                db.update(TABLE_DATA, values, Data._ID + " = ?", new String[] { String.valueOf(id) });
                completeRow(db, id, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (!ids.isEmpty()) {
            notifyChange();
        }
        return ids.size();
    }

    /**
     * What the platform derives after a data row is written with the given values: a name row's
     * DISPLAY_NAME from its parts or its parts from DISPLAY_NAME, a phone row's NORMALIZED_NUMBER,
     * and the row's place in the phone lookup table.
     */
    private static void completeRow(SQLiteDatabase db, long id, ContentValues written) {
        String[] args = { String.valueOf(id) };
        Cursor row = db.query(TABLE_DATA, new String[] { Data.MIMETYPE, Data.RAW_CONTACT_ID, StructuredName.PREFIX,
                StructuredName.GIVEN_NAME, StructuredName.MIDDLE_NAME, StructuredName.FAMILY_NAME, StructuredName.SUFFIX,
                StructuredName.DISPLAY_NAME }, Data._ID + " = ?", args, null, null, null);
        try {
            if (!row.moveToFirst()) {
                return;
            }
            String mimetype = row.getString(0);
            ContentValues derived = new ContentValues();
            if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
                boolean wroteParts = written.containsKey(StructuredName.PREFIX)
                        || written.containsKey(StructuredName.GIVEN_NAME)
                        || written.containsKey(StructuredName.MIDDLE_NAME)
                        || written.containsKey(StructuredName.FAMILY_NAME)
                        || written.containsKey(StructuredName.SUFFIX);
                boolean wroteDisplayName = written.containsKey(StructuredName.DISPLAY_NAME);
                if (wroteParts && !wroteDisplayName) {
                    // "Dr" "Ann" "B" "Lee" "Jr" gives "Dr Ann B Lee Jr".
                    List<String> parts = new ArrayList<String>();
                    for (int i = 2; i <= 6; i++) {
                        if (!TextUtils.isEmpty(row.getString(i))) {
                            parts.add(row.getString(i).trim());
                        }
                    }
                    derived.put(StructuredName.DISPLAY_NAME, parts.isEmpty() ? null : TextUtils.join(" ", parts));
                } else if (wroteDisplayName && !wroteParts) {
                    // "Ann B Lee" gives given "Ann", middle "B", family "Lee"; one word is a given
                    // name alone.
                    String displayName = row.getString(7);
                    String[] words = displayName == null ? new String[0] : displayName.trim().split("\\s+");
                    boolean named = words.length > 0 && !words[0].isEmpty();
                    derived.putNull(StructuredName.PREFIX);
                    derived.put(StructuredName.GIVEN_NAME, named ? words[0] : null);
                    derived.put(StructuredName.MIDDLE_NAME, words.length > 2
                            ? TextUtils.join(" ", Arrays.copyOfRange(words, 1, words.length - 1)) : null);
                    derived.put(StructuredName.FAMILY_NAME, words.length > 1 ? words[words.length - 1] : null);
                    derived.putNull(StructuredName.SUFFIX);
                }
            }
            if (Phone.CONTENT_ITEM_TYPE.equals(mimetype) && written.containsKey(Phone.NUMBER)
                    && !written.containsKey(Phone.NORMALIZED_NUMBER)) {
                String number = written.getAsString(Phone.NUMBER);
                derived.put(Phone.NORMALIZED_NUMBER, number == null ? null
                        : PhoneNumberUtils.formatNumberToE164(number, Locale.getDefault().getCountry()));
            }
            if (derived.size() > 0) {
                db.update(TABLE_DATA, derived, Data._ID + " = ?", args);
            }

            db.delete(TABLE_PHONE_LOOKUP, "data_id = ?", args);
            if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                Cursor phone = db.query(TABLE_DATA, new String[] { Phone.NUMBER }, Data._ID + " = ?", args,
                        null, null, null);
                String normalized = phone.moveToFirst() && phone.getString(0) != null
                        ? PhoneNumberUtils.normalizeNumber(phone.getString(0)) : "";
                phone.close();
                if (!normalized.replace("+", "").isEmpty()) {
                    ContentValues lookup = new ContentValues();
                    lookup.put("data_id", id);
                    lookup.put("raw_contact_id", row.getLong(1));
                    lookup.put("normalized_number", normalized);
                    lookup.put("min_match", minMatch(normalized));
                    db.insertOrThrow(TABLE_PHONE_LOOKUP, null, lookup);
                }
            }
        } finally {
            row.close();
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // All or nothing, as on a phone.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete not supported on " + uri);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CONTACTS:
            case CONTACTS_FILTER:
                return Contacts.CONTENT_TYPE;
            case CONTACTS_ID:
                return Contacts.CONTENT_ITEM_TYPE;
            case CONTACTS_ID_PHOTO:
                return Photo.CONTENT_ITEM_TYPE;
            case RAW_CONTACTS:
                return RawContacts.CONTENT_TYPE;
            case DATA:
                return Data.CONTENT_TYPE;
            case DATA_ID:
                Cursor row = mHelper.getReadableDatabase().query(TABLE_DATA, new String[] { Data.MIMETYPE },
                        Data._ID + " = ?", new String[] { uri.getLastPathSegment() }, null, null, null);
                try {
                    return row.moveToFirst() ? row.getString(0) : null;
                } finally {
                    row.close();
                }
            case PHONES:
                return Phone.CONTENT_TYPE;
            case PHONES_ID:
                return Phone.CONTENT_ITEM_TYPE;
            case EMAILS:
                return Email.CONTENT_TYPE;
            case PHONE_LOOKUP:
                return PhoneLookup.CONTENT_TYPE;
            default:
                return null;
        }
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null, false);
    }

    /** The URI's own condition and the caller's selection, both in force. */
    private static String combine(String where, String selection) {
        if (TextUtils.isEmpty(selection)) {
            return where;
        }
        if (where == null) {
            return selection;
        }
        return "(" + where + ") AND (" + selection + ")";
    }

    /** Arguments in the order of their '?' in combine's result. */
    private static String[] concat(String[] whereArgs, String[] selectionArgs) {
        if (whereArgs == null) {
            return selectionArgs;
        }
        if (selectionArgs == null) {
            return whereArgs;
        }
        String[] all = Arrays.copyOf(whereArgs, whereArgs.length + selectionArgs.length);
        System.arraycopy(selectionArgs, 0, all, whereArgs.length, selectionArgs.length);
        return all;
    }
}
