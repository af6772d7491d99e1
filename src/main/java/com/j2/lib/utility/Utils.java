package com.j2.lib.utility;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j2.lib.J2Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by the app: phone number cleaning and grouping, dates and media timers,
 * device, network and app information, the saved mailbox user list, and the remembered password
 * cipher. Members without a Context parameter use the J2Application instance, so they work only
 * after the application's onCreate.
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * Patterns tried, in order, on date and time text coming from the server. A pattern counts
     * only when it reads the whole text.
     */
    private static final String[] DATE_TIME_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd hh:mm:ss a", "yyyy-MM-dd hh:mm a", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
            "MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy hh:mm a", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm"};
    private static final String[] DATE_PATTERNS = {
            Constants.MessageHeaderRequest.SOURCE_FORMAT, Constants.MessageHeaderRequest.DESTINATION_FORMAT};
    private static final String[] TIME_PATTERNS = {"hh:mm:ss a", "hh:mm a", "HH:mm:ss", "HH:mm"};
    private static final String TIME_DISPLAY_FORMAT = "h:mm a";

    /**
     * Keys of the saved list file: the class name of the elements and the elements as JSON.
     */
    private static final String SAVED_LIST_TYPE = "type";
    private static final String SAVED_LIST_ITEMS = "items";

    // ------------------------------------------------------------------ phone numbers

    /**
     * Strips the grouping a number may carry: white space, "(", ")", "-" and ".". With removePlus
     * every "+" goes too. Other characters, such as letters or commas, are kept. Null gives "".
     * For example "+1 (555) 123-4567" gives "+15551234567", or "15551234567" with removePlus.
     */
    public static String numberCleaner(String number, boolean removePlus) {
        if (number == null) {
            return "";
        }
        StringBuilder cleaned = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (Character.isWhitespace(c) || c == '(' || c == ')' || c == '-' || c == '.'
                    || (removePlus && c == '+')) {
                continue;
            }
            cleaned.append(c);
        }
        return cleaned.toString();
    }

    /**
     * Display form of a number, as formatPhoneNumber gives it for the trimmed text. Null gives "".
     */
    public static String numberFormatter(String number, boolean isUSFormat) {
        if (number == null) {
            return "";
        }
        return formatPhoneNumber(number.trim(), isUSFormat);
    }

    /**
     * Groups a North American number. Ten digits give "(555) 123-4567". Eleven digits starting
     * with 1 give "(555) 123-4567" with isUSFormat, where the country code is implied, and
     * "1 (555) 123-4567" (or "+1 (555) 123-4567" when the number had a "+") without it. Any
     * other text, such as short codes, foreign numbers or names, comes back unchanged.
     */
    public static String formatPhoneNumber(String number, boolean isUSFormat) {
        if (number == null) {
            return null;
        }
        String cleaned = numberCleaner(number, false);
        boolean hasPlus = cleaned.startsWith("+");
        String digits = hasPlus ? cleaned.substring(1) : cleaned;
        if (!isDigits(digits)) {
            return number;
        }
        if (digits.length() == 10 && !hasPlus) {
            return groupTenDigits(digits);
        }
        if (digits.length() == 11 && digits.startsWith("1")) {
            if (isUSFormat) {
                return groupTenDigits(digits.substring(1));
            }
            return (hasPlus ? "+" : "") + "1 " + groupTenDigits(digits.substring(1));
        }
        return number;
    }

    /**
     * Groups a number without a leading 1 as "(555) 123-4567" while it is typed, starting with
     * "+(" when the text starts with "+". "(", ")", "+", "-" and spaces are stripped first, so
     * grouped text can be passed back in. Text shorter than four characters once "+" is removed
     * comes back unchanged. Examples: "5551234567" gives "(555) 123-4567", "55512" gives
     * "(555) 12" and "5551" gives "(555) 1".
     */
    public static String getFormattedNo(String number) {
        String formattedNo = number;
        String digits = number.replace("(", "").replace(")", "").replace("+", "").replace("-", "")
                .replace(" ", "");
        if (number.replace("+", "").length() >= 4 && digits.length() >= 3) {
            String prefix = number.startsWith("+") ? "+(" : "(";
            String areaCode = digits.substring(0, 3);
            if (digits.length() >= 7) {
                formattedNo = prefix + areaCode + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
            } else {
                formattedNo = prefix + areaCode + ") " + digits.substring(3);
            }
        }
        return formattedNo;
    }

    /**
     * Groups a number whose first digit is 1 as "1 (555) 123-4567" while it is typed, with a "+"
     * in front only when the text began with one, and writes the result into editText. Once a
     * twelfth digit makes the grouped text 17 characters long (18 with "+"), the cleaned form is
     * used instead. With fewer than four characters after cleaning, the field is left alone and
     * "" is returned.
     */
    public static String getFormattedNoForOne(String number, EditText editText) {
        String formattedNo = "";
        String digits = numberCleaner(number, true);

        if (digits.length() >= 4) {
            String plus = number.startsWith("+") ? "+" : "";
            String head = plus + digits.substring(0, 1) + " (" + digits.substring(1, 4) + ") ";
            if (digits.length() >= 7) {
                formattedNo = head + digits.substring(4, 7) + "-" + digits.substring(7);
            } else {
                formattedNo = head + digits.substring(4);
            }

            if (formattedNo.length() >= (plus.length() > 0 ? 18 : 17)) {
                formattedNo = numberCleaner(formattedNo, false);
            }
            editText.setText(formattedNo);
        }
        return formattedNo;
    }

    /**
     * The number of digits in the text; grouping characters and "+" are not counted.
     */
    public static int getNumberCountOnly(String number) {
        int count = 0;
        if (number != null) {
            for (int i = 0; i < number.length(); i++) {
                if (Character.isDigit(number.charAt(i))) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Drops the US country code from an eleven character number that starts with "1", so
     * "15551234567" gives "5551234567". Anything else comes back unchanged.
     */
    public static String removeLeadingOne(String number) {
        if (number != null && number.length() == 11 && number.startsWith("1")) {
            return number.substring(1);
        }
        return number;
    }

    /**
     * True when the recipient field holds a typed number rather than a picked contact: once the
     * grouping, "+" and the ",", ";" separators are removed, only digits remain.
     */
    public static boolean isNumberOnlySms(String text) {
        if (text == null) {
            return false;
        }
        String cleaned = numberCleaner(text.replace(",", "").replace(";", ""), true);
        return cleaned.length() > 0 && isDigits(cleaned);
    }

    /**
     * The display name of the phone contact that has this number, found through
     * ContactsContract.PhoneLookup, or null when none matches or the contacts cannot be read.
     */
    public static String getContactNameAndImage(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        String contactName = null;
        ContentResolver resolver = J2Application.getInstance().getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        } catch (Exception e) {
            AppLog.showLogE(TAG, "getContactNameAndImage() Exception=>" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactName;
    }

    // ------------------------------------------------------------------ app and device

    /**
     * True when the app's version name contains "snapshot" in any case, e.g. "3.0.5-SNAPSHOT".
     */
    public static boolean isSnapshotBuild() {
        return getAppVersionName().toLowerCase(Locale.US).contains(Constants.ConstantStrings.SNAPSHOT_STRING_LC);
    }

    /**
     * True when there is an active, connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when this app's process is running with foreground importance.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && packageName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The app's version name from its package info, or "" when it cannot be read.
     */
    public static String getAppVersionName() {
        Context context = J2Application.getInstance();
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.showLogE(TAG, "getAppVersionName() NameNotFoundException=>" + e);
            return "";
        }
    }

    /**
     * The Android release, e.g. "14".
     */
    public static String getOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Maker and model, e.g. "Samsung SM-G960F"; the maker is not repeated when the model already
     * starts with it.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
        String model = Build.MODEL != null ? Build.MODEL : "";
        if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    /**
     * The device's Settings.Secure.ANDROID_ID, or "" when there is none.
     */
    public static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId != null ? deviceId : "";
    }

    /**
     * The first address of a non-loopback interface: IPv4 with useIPv4, otherwise IPv6 in upper
     * case without its zone suffix. "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String hostAddress = address.getHostAddress();
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        return hostAddress;
                    }
                    if (!useIPv4 && !isIPv4) {
                        int zone = hostAddress.indexOf('%');
                        return (zone < 0 ? hostAddress : hostAddress.substring(0, zone)).toUpperCase(Locale.US);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.showLogE(TAG, "getIPAddress() Exception=>" + e);
        }
        return "";
    }

    /**
     * Converts density-independent pixels to pixels with the display density.
     */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    // ------------------------------------------------------------------ dates and timers

    /**
     * Today one year ago in the given pattern, e.g. "M-d-yyyy".
     */
    public static String getOneYearAgoDate(String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    /**
     * Tomorrow in the given pattern, e.g. "M-d-yyyy".
     */
    public static String getTommorowDate(String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    /**
     * Re-formats a date from one pattern to another, e.g. "12/31/2019" with "MM/dd/yyyy" and
     * "MMMM d, yyyy" gives "December 31, 2019". Text that does not parse comes back unchanged.
     */
    public static String getDateFormateFromString(String date, String fromPattern, String toPattern) {
        Date parsed = parse(date, fromPattern);
        if (parsed == null) {
            return date;
        }
        return new SimpleDateFormat(toPattern, Locale.getDefault()).format(parsed);
    }

    /**
     * The date part (the text before the first space) as "MM/dd/yyyy"; the caller appends the
     * time itself. A date part that does not parse comes back as it is.
     */
    public static String getStandardFormatedDate(String dateTime) {
        if (dateTime == null) {
            return "";
        }
        String datePart = dateTime.trim().split(" ", 2)[0];
        Date parsed = parseFirst(datePart, DATE_PATTERNS);
        if (parsed == null) {
            return datePart;
        }
        return new SimpleDateFormat(Constants.MessageHeaderRequest.DESTINATION_FORMAT, Locale.US).format(parsed);
    }

    /**
     * The list form of a message date: the time ("3:05 PM") for today's messages, otherwise the
     * date as "MM/dd/yyyy". Text that does not parse comes back unchanged.
     */
    public static String getOrganizedDate(String dateTime) {
        if (dateTime == null) {
            return "";
        }
        Date parsed = parseFirst(dateTime.trim(), DATE_TIME_PATTERNS);
        if (parsed != null) {
            Calendar message = Calendar.getInstance();
            message.setTime(parsed);
            Calendar today = Calendar.getInstance();
            if (message.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && message.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                return new SimpleDateFormat(TIME_DISPLAY_FORMAT, Locale.getDefault()).format(parsed);
            }
        } else {
            parsed = parseFirst(dateTime.trim().split(" ", 2)[0], DATE_PATTERNS);
            if (parsed == null) {
                return dateTime;
            }
        }
        return new SimpleDateFormat(Constants.MessageHeaderRequest.DESTINATION_FORMAT, Locale.US).format(parsed);
    }

    /**
     * Splits a message date into [0] the date as "MMM d, yyyy" and [1] the time as "h:mm a". A
     * part that does not parse is returned as it is; [1] is "" when there is no time.
     */
    public static String[] getFormattedTimeStamp(String dateTime) {
        String[] result = new String[]{"", ""};
        if (dateTime == null) {
            return result;
        }
        String[] parts = dateTime.trim().split(" ", 2);
        result[0] = parts[0];
        result[1] = parts.length > 1 ? parts[1] : "";

        Date parsed = parseFirst(dateTime.trim(), DATE_TIME_PATTERNS);
        Date datePart = parsed != null ? parsed : parseFirst(parts[0], DATE_PATTERNS);
        Date timePart = parsed != null ? parsed : parseFirst(result[1], TIME_PATTERNS);
        if (datePart != null) {
            result[0] = new SimpleDateFormat(Constants.MessageHeaderRequest.ALTERNATE_DESTINATION_FORMAT,
                    Locale.getDefault()).format(datePart);
        }
        if (timePart != null) {
            result[1] = new SimpleDateFormat(TIME_DISPLAY_FORMAT, Locale.getDefault()).format(timePart);
        }
        return result;
    }

    /**
     * A media position as "m:ss", or "h:mm:ss" from one hour on, e.g. 65000 gives "1:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = Math.max(0, milliseconds) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * The position in milliseconds for a 0 to 100 progress value within the duration.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }

    /**
     * The position as a whole percentage, 0 to 100, of the duration; 0 for an empty duration.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        return (int) (currentDuration * 100 / totalDuration);
    }

    // ------------------------------------------------------------------ I/O and storage

    /**
     * Reads the stream to its end as UTF-8, line breaks included. The stream is not closed. A
     * read error ends the text at what was read so far.
     */
    public static String convertStreamToString(InputStream inputStream) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        try {
            int read;
            while ((read = inputStream.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
        } catch (IOException e) {
            AppLog.showLogE(TAG, "convertStreamToString() IOException=>" + e);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The URL-decoded value of a query-string parameter, the name compared ignoring case, or null
     * when the URL has no such parameter.
     */
    public static String extractQSValue(String url, String name) {
        if (url == null || name == null) {
            return null;
        }
        int queryStart = url.indexOf('?');
        if (queryStart < 0) {
            return null;
        }
        String query = url.substring(queryStart + 1);
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            if (key.equalsIgnoreCase(name)) {
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                try {
                    return URLDecoder.decode(value, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * The text after the last "/", e.g. "/sdcard/Download/a.pdf" gives "a.pdf".
     */
    public static String getFileNameFromFilePath(String filePath) {
        return filePath.substring(filePath.lastIndexOf('/') + 1);
    }

    /**
     * Removes all white space; null stays null.
     */
    public static String removeSpaces(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("\\s", "");
    }

    /**
     * Saves the list as JSON in the app's files directory under fileName, replacing an earlier
     * save. The file records the class of the first element, and all elements are read back as
     * that class; an empty list is saved as empty.
     */
    public static void serializeObjectArrayList(String fileName, ArrayList<?> list) {
        Gson gson = new Gson();
        JsonObject saved = new JsonObject();
        saved.addProperty(SAVED_LIST_TYPE, list.isEmpty() ? "" : list.get(0).getClass().getName());
        saved.add(SAVED_LIST_ITEMS, gson.toJsonTree(list));

        File file = new File(J2Application.getInstance().getFilesDir(), fileName);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(saved, writer);
        } catch (Exception e) {
            AppLog.showLogE(TAG, "serializeObjectArrayList() Exception=>" + e);
        }
    }

    /**
     * Reads a list saved by serializeObjectArrayList into a new instance of listClass (an
     * ArrayList when listClass is not a concrete List). The instance is empty when nothing was
     * saved or the file cannot be read.
     */
    @SuppressWarnings("unchecked")
    public static Object getSavedObjectArrayList(String fileName, Class<?> listClass) {
        List<Object> result;
        try {
            result = List.class.isAssignableFrom(listClass)
                    ? (List<Object>) listClass.getDeclaredConstructor().newInstance()
                    : new ArrayList<Object>();
        } catch (Exception e) {
            result = new ArrayList<Object>();
        }

        File file = new File(J2Application.getInstance().getFilesDir(), fileName);
        if (!file.exists()) {
            return result;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject saved = JsonParser.parseReader(reader).getAsJsonObject();
            String type = saved.get(SAVED_LIST_TYPE).getAsString();
            JsonArray items = saved.getAsJsonArray(SAVED_LIST_ITEMS);
            if (!TextUtils.isEmpty(type) && items != null) {
                Class<?> elementClass = Class.forName(type, true, Utils.class.getClassLoader());
                Gson gson = new Gson();
                for (JsonElement item : items) {
                    result.add(gson.fromJson(item, elementClass));
                }
            }
        } catch (Exception e) {
            AppLog.showLogE(TAG, "getSavedObjectArrayList() Exception=>" + e);
            result.clear();
        }
        return result;
    }

    // ------------------------------------------------------------------ cipher

    /**
     * Encrypts with Constants.CIPHER_STRING under a key made from userKey and the salt, and
     * returns Base64 text; "" if the cipher fails.
     */
    public static String encrypt(String plainText, String userKey) {
        try {
            Cipher cipher = Cipher.getInstance(Constants.CIPHER_STRING);
            cipher.init(Cipher.ENCRYPT_MODE, buildKey(userKey));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            AppLog.showLogE(TAG, "encrypt() GeneralSecurityException=>" + e);
            return "";
        }
    }

    /**
     * Reverses encrypt for the same userKey. Throws when the text is not valid Base64 or was made
     * with another key.
     */
    public static String decrypt(String cipherText, String userKey) throws Exception {
        Cipher cipher = Cipher.getInstance(Constants.CIPHER_STRING);
        cipher.init(Cipher.DECRYPT_MODE, buildKey(userKey));
        byte[] decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    /**
     * A 128-bit AES key: the first 16 bytes of SHA-256 over userKey followed by the salt.
     */
    private static SecretKeySpec buildKey(String userKey) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest((userKey + Constants.SALT_EVOICE).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    // ------------------------------------------------------------------ private helpers

    private static boolean isDigits(String text) {
        if (text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static String groupTenDigits(String digits) {
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }

    private static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * Parses the whole text with the pattern, strictly; null when it does not fit.
     */
    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        if (date == null || position.getIndex() != text.length()) {
            return null;
        }
        return date;
    }

    private static Date parseFirst(String text, String[] patterns) {
        for (String pattern : patterns) {
            Date date = parse(text, pattern);
            if (date != null) {
                return date;
            }
        }
        return null;
    }
}
