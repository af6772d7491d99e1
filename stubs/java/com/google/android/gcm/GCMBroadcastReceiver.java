// Stand-in for the GCM client library: the receiver for the push service's broadcasts, which
// passes each intent on to the app's push service.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "GCMBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String className = getGCMIntentServiceClassName(context);
		Intent serviceIntent = new Intent(intent);
		serviceIntent.setClassName(context, className);
		try {
			if (context.startService(serviceIntent) == null) {
				Log.e(TAG, "Could not start " + className);
			}
		} catch (RuntimeException e) {
			// Starting a service may be refused while the app is in the background.
			Log.e(TAG, "Could not start " + className + ": " + e);
		}
	}

	/** Fully qualified name of the service that handles the intents. */
	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
