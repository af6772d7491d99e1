package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.baseapi.BaseApiResponse;

import java.util.ArrayList;

/**
 * Gson model for the first search reply. It has the same shape as GetMessageHeaderResponse,
 * which parses the later search pages. ReturnCode and ErrorDescription come from
 * BaseApiResponse.
 */
public class SearchMessagesResponse extends BaseApiResponse {

    /**
     * This is null, not empty, when the reply omits "MailHeaders".
     */
    @SerializedName("MailHeaders")
    private ArrayList<GetMessageHeaderResponse.MailHeaders> mailHeaders;

    public String getReturnCode() {
        return returnCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public ArrayList<GetMessageHeaderResponse.MailHeaders> getMailHeaders() {
        return mailHeaders;
    }
}
