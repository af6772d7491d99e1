/*
 * Gson model for the VOIP info reply. Every returned value sits in the nested api_results object,
 * so readers go through api_results to reach the SIP name, password, domain, company name and
 * return code.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetUserAndCompanyVOIPInfoResponse {

    public ApiResults api_results;

    public static class Users {
        public ArrayList<User> user;
    }

    public static class ApiResults {
        @SerializedName(value = "sip_password")
        public String sipPassword;

        @SerializedName("sip_domain")
        public String sipDomain;

        @SerializedName("company_name")
        public String companyName;

        /**
         * Mapped to an int, unlike the String ReturnCode of GetStatesResponse, so a missing key
         * leaves 0.
         */
        @SerializedName("returncode")
        public int returnCode;

        @SerializedName("errordescription")
        public String errorDescription;

        @SerializedName("sip_name")
        public String sipName;

    }

    public static class User {

        @SerializedName("display_name")
        public boolean displayName;

        @SerializedName("available")
        public String available;

        @SerializedName("sip_address")
        public boolean sipAddress;
    }

}
