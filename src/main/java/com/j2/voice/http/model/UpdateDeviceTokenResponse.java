/*
 * Gson target for the reply. Its success flag is read from the lowercase JSON key success and the
 * other two fields from capitalised keys.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * @Title: UpdateDeviceTokenResponse
 * @Package com.j2.voice.http.model
 */
public class UpdateDeviceTokenResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("ReturnCode")
    public String returnCode;

    @SerializedName("ErrorDescription")
    public String errorDescription;

}
