// Stand-in for the Google Play services API client library: the callback of a PendingResult.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

	void onResult(R result);
}
