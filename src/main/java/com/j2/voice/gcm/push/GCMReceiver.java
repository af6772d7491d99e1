/*
 * Receives GCM broadcasts through the library receiver and routes them to GCMIntentService by its
 * fully qualified class name.
 */
package com.j2.voice.gcm.push;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.j2.voice.gcm.push.GCMIntentService";
	}
}
