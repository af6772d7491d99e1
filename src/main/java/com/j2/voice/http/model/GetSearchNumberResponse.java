/*
 * Gson target for a number search reply: a return code, an error description and a PhoneNumbers
 * list whose entries carry city, state and the number itself.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetSearchNumberResponse {
    @SerializedName("ReturnCode")
    public String returnCode;

    @SerializedName("ErrorDescription")
    public String errorDescription;

    @SerializedName("PhoneNumbers")
    public ArrayList<PhoneNumber> phoneNumberList;

    public static class PhoneNumber {
        @SerializedName("City")
        public String city;

        @SerializedName("State")
        public String state;

        /**
         * The JSON key Number lands in the field called value.
         */
        @SerializedName("Number")
        public String value;
    }
}
