package com.j2.voice.http.model;

import com.j2.lib.baseapi.BaseApiResponse;

/**
 * Gson model for a delete reply. ReturnCode and ErrorDescription come from BaseApiResponse, so
 * they must not be declared again here; absent keys leave null.
 */
public class DeleteMessageResponse extends BaseApiResponse {

    public String getReturnCode() {
        return returnCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
