/*
 * Request carrying an int user key and a time zone string, set by the two-argument constructor or
 * the setters. It becomes a POST body by passing itself to the base class's getHttpPostEntity
 * overload.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

/**
 * @Title: UpdateUserTimeZoneRequest
 * @Package com.j2.voice.http.model
 */
public class UpdateUserTimeZoneRequest extends BaseApiPostRequest {

    /**
     * An int here, unlike the string keys of most other requests, and 0 until set.
     */
    @FieldName(parameter = "UserKey")
    public int UserKey;

    @FieldName(parameter = "TimeZone")
    public String TimeZone;

    public UpdateUserTimeZoneRequest() {

    }

    public UpdateUserTimeZoneRequest(int userkey, String timeZone) {
        this.UserKey = userkey;
        this.TimeZone = timeZone;
    }

    public void setTimeZone(String timeZone) {
        TimeZone = timeZone;
    }

    public void setUserKey(int userkey) {
        this.UserKey = userkey;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }

}
