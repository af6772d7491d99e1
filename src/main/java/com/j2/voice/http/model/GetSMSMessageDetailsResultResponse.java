/*
 * Gson target for an SMS details reply: a return code, an error description and the SMSDetails
 * list, with each SMS a static nested record of public fields bound through @SerializedName. The
 * numeric ids are ints, so any absent one reads as 0.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetSMSMessageDetailsResultResponse {
    @SerializedName("ReturnCode")
    public String returnCode;

    @SerializedName("ErrorDescription")
    public String errorDescription;

    @SerializedName("SMSDetails")
    public ArrayList<GetSMSMessageDetailResult> mGetSMSMessageDetailResults;


    public static class GetSMSMessageDetailResult {

        @SerializedName("SMSKey")
        public int SMSKey;

        @SerializedName("DirectionID")
        public int DirectionID;

        @SerializedName("UserKey")
        public int UserKey;

        @SerializedName("ToAddress")
        public String ToAddress;

        @SerializedName("FromAddress")
        public String FromAddress;

        @SerializedName("StatusID")
        public int StatusID;

        @SerializedName("Body")
        public String Body;

        @SerializedName("IsRead")
        public boolean IsRead;

        @SerializedName("CreationDate")
        public String CreationDate;

        @SerializedName("CompanyKey")
        public int CompanyKey;

        public boolean EmergencySMSFailed = false;
    }
}
