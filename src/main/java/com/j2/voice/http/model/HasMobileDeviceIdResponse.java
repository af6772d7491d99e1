/*
 * Gson model saying whether a device ID is on record, with that ID, a return code and error text.
 * HasDeviceID reads false if absent.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class HasMobileDeviceIdResponse {

	@SerializedName(value = "HasDeviceID")
	public boolean mHasDeviceID;
	
	@SerializedName(value = "DeviceID")
	public String mDeviceID;
	
	@SerializedName(value = "ReturnCode")
	public String mReturnCode;
	
	@SerializedName(value = "ErrorDescription")
	public String mErrorDescription;

}
