/*
 * Gson model for a user's settings. Caller ID, time zone and temporary override location are
 * strings. The do-not-disturb and caller-ANI pass-through flags are booleans that stay false if
 * absent. It also holds a return code and error text.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class GetUserSettingsDataResponse {

	@SerializedName(value = "UserCallerID")
	public String mUserCallerID;
	
	@SerializedName(value = "UserTimeZone")
	public String mUserTimeZone;
	
	@SerializedName(value = "TempOverrideLocation")
	public String mTempOverrideLocation;
	
	@SerializedName(value = "UserDoNotDisturb")
	public boolean mUserDoNotDisturb;
	
	@SerializedName(value = "PassThroughCallerAni")
	public boolean mPassThroughCallerAni;
	
	@SerializedName(value = "ReturnCode")
	public String mReturnCode;
	
	@SerializedName(value = "ErrorDescription")
	public String mErrorDescription;
}
