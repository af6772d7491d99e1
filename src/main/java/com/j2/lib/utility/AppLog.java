/*
 * Forwards debug, info and error messages to android.util.Log only while the matching static flag
 * is true.
 */
package com.j2.lib.utility;

import android.util.Log;

public class AppLog extends Object {
	/**
	 * Each flag starts true, and nothing in this class changes it.
	 */
	private static boolean sFlagDebug = true;
	private static boolean sFlagInfo = true;
	private static boolean sFlagErr = true;

	public static void showLogD(String tag, String log) {
		if (sFlagDebug) {
			Log.d(tag, log);
		}
	}

	public static void showLogI(String tag, String log) {
		if (sFlagInfo) {
			Log.i(tag, log);
		}
	}

	public static void showLogE(String tag, String log) {
		if (sFlagErr) {
			Log.e(tag, log);
		}
	}
}
