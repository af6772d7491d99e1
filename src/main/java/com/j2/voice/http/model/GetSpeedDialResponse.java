/*
 * Gson target for a speed dial reply whose entries, under the JSON key List, each hold a
 * description and a phone number bound to lowercase keys.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetSpeedDialResponse {
    @SerializedName("ReturnCode")
    public String mReturnCode;

    @SerializedName("ErrorDescription")
    public String mErrorDescription;

    @SerializedName("List")
    public ArrayList<SpeedDial> mSpeedDialList;

    public static class SpeedDial {
        @SerializedName("description")
        public String description;

        @SerializedName("phonenumber")
        public String phonenumber;
    }
}
