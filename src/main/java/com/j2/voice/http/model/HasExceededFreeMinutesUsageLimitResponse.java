/*
 * Gson model for the free-minutes check: error text, a return code and an IsSuccess flag that
 * stays false if absent.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class HasExceededFreeMinutesUsageLimitResponse {
	
	@SerializedName("ErrorDescription")
	public String errorDescription;
	
	@SerializedName("IsSuccess")
	public boolean mIsSuccess;
	
	@SerializedName("ReturnCode")
	public String returnCode;
}
