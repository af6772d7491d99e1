/*
 * Gson target for the click-to-call reply. It adds a relay number and its lifetime, both kept as
 * Strings.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class ClickToCallSPAResponse {

    @SerializedName("ReturnCode")
    public String mReturnCode;

    @SerializedName("ErrorDescription")
    public String mErrorDescription;

    @SerializedName("RelayNumber")
    public String mRelayNumber;

    @SerializedName("RelayNumberLife")
    public String mRelayNumberLife;
}
