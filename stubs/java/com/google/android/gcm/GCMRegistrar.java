// Stand-in for the GCM client library: the registrar's "registered on server" flag, kept in the
// "c2dm_push" SharedPreferences next to the registration id.
package com.google.android.gcm;

import android.content.Context;

import com.j2.lib.utility.Constants;

public final class GCMRegistrar {

	/** Constants has no key for this flag, so the stand-in names its own. */
	private static final String REGISTERED_ON_SERVER_KEY = "registered_on_server";

	private GCMRegistrar() {
	}

	public static boolean isRegisteredOnServer(Context context) {
		return context.getSharedPreferences(Constants.PreferenceNameConstants.PUSH_BASE_PACKAGE,
				Context.MODE_PRIVATE).getBoolean(REGISTERED_ON_SERVER_KEY, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		context.getSharedPreferences(Constants.PreferenceNameConstants.PUSH_BASE_PACKAGE,
				Context.MODE_PRIVATE).edit().putBoolean(REGISTERED_ON_SERVER_KEY, flag).commit();
	}

	/** Nothing is held for the activity, so there is nothing to release. */
	public static void onDestroy(Context context) {
	}
}
