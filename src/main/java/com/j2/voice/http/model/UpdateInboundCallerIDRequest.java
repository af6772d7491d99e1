/*
 * Request holding a user key and a boolean flag, filled through setters. It becomes a POST body by
 * passing the instance to the base class's getHttpPostEntity overload.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

/**
 * @Title: UpdateInboundCallerIDRequest
 * @Package com.j2.voice.http.model
 */
public class UpdateInboundCallerIDRequest extends BaseApiPostRequest {

    @FieldName(parameter = "UserKey")
    public String mUserKey;

    /**
     * A primitive boolean, so it is false, not absent, when never set.
     */
    @FieldName(parameter = "Iscallerphonenumber")
    public boolean mIscallerphonenumber;

    public void setmUserKey(String mUserKey) {
        this.mUserKey = mUserKey;
    }

    public void setmIscallerphonenumber(boolean mIscallerphonenumber) {
        this.mIscallerphonenumber = mIscallerphonenumber;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
