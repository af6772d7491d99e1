/*
 * Gson target for the reply, with return code and error description as strings.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class ToggleUserDoNotDisturbResponse {
    @SerializedName("ReturnCode")
    public String returnCode;

    @SerializedName("ErrorDescription")
    public String errorDescription;

}
