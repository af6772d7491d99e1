// Stand-in for the Google Play services API client library: the result of a call that may not
// have finished yet.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R> {

	/**
	 * Delivers the result to the callback once it is ready, or after the given wait at the
	 * latest.
	 */
	public abstract void setResultCallback(ResultCallback<? super R> callback, long time,
			TimeUnit units);
}
