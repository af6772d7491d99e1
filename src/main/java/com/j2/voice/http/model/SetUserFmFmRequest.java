/*
 * Request with two private string parameters that can only be set through setters, with no getters
 * or field-taking constructor. getHttpPostEntity hands the instance to the base class overload to
 * build the body.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class SetUserFmFmRequest extends BaseApiPostRequest {

    @FieldName(parameter = "UserKey")
    private String UserKey;

    @FieldName(parameter = "TempOverrideLocation")
    private String TempOverrideLocation;

    public SetUserFmFmRequest() {
    }

    public void setUserKey(String userKey) {
        UserKey = userKey;
    }

    public void setTempOverrideLocation(String tempOverrideLocation) {
        TempOverrideLocation = tempOverrideLocation;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
