/*
 * Gson model for the call-history reply. It holds a return code, error text and the records under
 * MobileCallHistoryRecords, each with two numbers, start and end times as strings, and an integer
 * log type.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetUserCallHistoryResponse {

    @SerializedName("ReturnCode")
    public String returnCode;

    @SerializedName("ErrorDescription")
    public String errorDescription;

    @SerializedName("MobileCallHistoryRecords")
    public List<CallHistoryRecords> mListCallHistoryRecords;

    public class CallHistoryRecords {

        @SerializedName("Ani")
        public String mAni;

        @SerializedName("Dnis")
        public String mDnis;

        @SerializedName("CallStart")
        public String mCallStart;

        @SerializedName("CallEnd")
        public String mCallEnd;

        @SerializedName("CallLogType")
        public int mCallLogType;

    }

}
