/*
 * Gson target for the unlock reply: a boolean result plus return code and error description
 * strings.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class UnlockNumberResponse {

    @SerializedName("IsUnlocked")
    public boolean IsUnlocked;

    @SerializedName("ReturnCode")
    public String returnCode;

    @SerializedName("ErrorDescription")
    public String errorDescription;

}
