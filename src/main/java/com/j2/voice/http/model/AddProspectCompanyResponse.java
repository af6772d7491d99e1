/*
 * Gson target for the add-prospect reply. An absent ProspectKey leaves the int field at 0.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class AddProspectCompanyResponse {
    @SerializedName("ErrorDescription")
    public String errorDescription;

    @SerializedName("ProspectKey")
    public int mProspectKey;

    @SerializedName("ReturnCode")
    public String returnCode;
}
