package com.j2.voice.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static string access to a named private preference file, e.g. "oauth" or "devConfig". Writes
 * use commit, so a following read sees the new value at once.
 */
public class SharedPrefsHelper {

    public static String getString(Context context, String prefFile, String key, String defaultValue) {
        return getPreferences(context, prefFile).getString(key, defaultValue);
    }

    /**
     * A null value removes the key, so the next getString returns its default.
     */
    public static void setString(Context context, String prefFile, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context, prefFile).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.commit();
    }

    private static SharedPreferences getPreferences(Context context, String prefFile) {
        return context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
    }
}
