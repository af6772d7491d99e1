/*
 * Gson model for the voicemail reply: the Voicemail content as one string, a return code and error
 * text. These are kept private behind getters and setters, so the values can also be set outside
 * Gson.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class GetVoiceMailResponse {
	
	@SerializedName("Voicemail")
	 private String mVoicemail;
	 @SerializedName("ReturnCode")
	 private String mReturnCode;
	 @SerializedName("ErrorDescription")
	 private String mErrorDescription;
	
	public String getmVoicemail() {
		return mVoicemail;
	}
	public void setmVoicemail(String mVoicemail) {
		this.mVoicemail = mVoicemail;
	}
	public String getmReturnCode() {
		return mReturnCode;
	}
	public void setmReturnCode(String mReturnCode) {
		this.mReturnCode = mReturnCode;
	}
	public String getmErrorDescription() {
		return mErrorDescription;
	}
	public void setmErrorDescription(String mErrorDescription) {
		this.mErrorDescription = mErrorDescription;
	}
}
