/*
 * Gson target for the password e-mail reply; IsPasswordEmailed defaults to false when absent.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class EmailPasswordResponse {
    @SerializedName("ReturnCode")
    public String mReturnCode;
    @SerializedName("ErrorDescription")
    public String mErrorDescription;
    @SerializedName("IsPasswordEmailed")
    public boolean mIsPasswordEmailed;

}
