/*
 * Request pairing a private user key with a public caller id string. Both are set through setters,
 * and the instance is handed to the base class's getHttpPostEntity overload to build the body.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

/**
 * @Title: UpdateUserCallerIdRequest
 * @Package com.j2.voice.http.model
 */
public class UpdateUserCallerIdRequest extends BaseApiPostRequest {

    @FieldName(parameter = "UserKey")
    private String userKey;

    @FieldName(parameter = "callerid")
    public String mCallerid;

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setmCallerid(String mCallerid) {
        this.mCallerid = mCallerid;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
