/*
 * Gson target for the reply, holding only the error description and return code as strings.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * @Title: UpdateInboundCallerIDResponse
 * @Package com.j2.voice.http.model
 */
public class UpdateInboundCallerIDResponse {

    @SerializedName("ErrorDescription")
    public String errorDescription;

    @SerializedName("ReturnCode")
    public String returnCode;

}
