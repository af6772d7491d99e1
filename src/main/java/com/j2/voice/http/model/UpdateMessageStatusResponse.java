/*
 * Gson target for the reply. UpdateSuccessful is parsed as a boolean alongside the return code and
 * description strings.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class UpdateMessageStatusResponse {

    @SerializedName("ReturnCode")
    public String returnCode;

    @SerializedName("ErrorDescription")
    public String errorDescription;

    @SerializedName("UpdateSuccessful")
    public boolean mUpdateSuccessful;

}
