/*
 * Gson target for the VoIP activate/deactivate reply. IsSuccess is held as a String, so no boolean
 * parsing happens here.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class ActivateDeactivateVoipResponse {
	
	@SerializedName("ErrorDescription")
	public String mErrorDescription;
	@SerializedName("ReturnCode")
	public String mReturnCode;
	@SerializedName("IsSuccess")
	public String mIsSuccess;
}
