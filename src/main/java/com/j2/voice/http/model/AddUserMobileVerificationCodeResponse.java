/*
 * Gson target for the verification-code reply: return code plus error text.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class AddUserMobileVerificationCodeResponse {

	@SerializedName("ReturnCode")
	public String returnCode;

	@SerializedName("ErrorDescription")
	public String errorDescription;
}
