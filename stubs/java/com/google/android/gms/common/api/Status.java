// Stand-in for the Google Play services API client library: the status of a finished call.
package com.google.android.gms.common.api;

public final class Status {

	private final int mStatusCode;

	/** Status code 0 means success. */
	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public boolean isSuccess() {
		return mStatusCode <= 0;
	}
}
