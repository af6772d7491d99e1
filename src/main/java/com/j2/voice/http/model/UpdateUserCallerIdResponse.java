/*
 * Gson target for the caller id update reply, with the return code and error description.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * @Title: UpdateUserCallerIdResponse
 * @Package com.j2.voice.http.model
 */
public class UpdateUserCallerIdResponse {
    @SerializedName("ReturnCode")
    public String returnCode;

    @SerializedName("ErrorDescription")
    public String errorDescription;
}
