/*
 * Gson model for the lock reply: a return code, error text and a LockID string.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class LockNumberResponse {

	@SerializedName("ReturnCode")
	public String returnCode;

	@SerializedName("ErrorDescription")
	public String errorDescription;

	@SerializedName("LockID")
	public String lockID;
}
