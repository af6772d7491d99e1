/*
 * Gson model for the call-options reply. The option string, the integer return code and the error
 * text all sit inside the nested api_results object.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class GetUserCallOptionsResponse {

    public ApiResults api_results;

    public static class ApiResults {

        @SerializedName("callOption")
        public String callOption;

        @SerializedName("returncode")
        public int returnCode;

        @SerializedName("errordescription")
        public String errorDescription;
    }
}
