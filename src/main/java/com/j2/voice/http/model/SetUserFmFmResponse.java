/*
 * Gson target for the reply, holding the return code and error description strings.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class SetUserFmFmResponse {

    @SerializedName("ReturnCode")
    public String returnCode;

    @SerializedName("ErrorDescription")
    public String errorDescription;

}
