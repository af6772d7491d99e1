/*
 * Gson target for the verification reply. The Verified key maps to a boolean, alongside the return
 * code and error description.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class ValidateUserMobileVerificationCodeResponse {

    @SerializedName("Verified")
    public boolean isVerified;

    @SerializedName("ReturnCode")
    public String returnCode;

    @SerializedName("ErrorDescription")
    public String errorDescription;

}
