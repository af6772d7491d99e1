/*
 * Request with a single int user key tagged as userkey, set through setUserkey or the public
 * field; an unset key is 0, not null, and getHttpPostEntity passes this object to the inherited
 * overload.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class GetSpeedDialRequest extends BaseApiPostRequest {
    @FieldName(
            parameter = "userkey")
    public int userkey;

    public void setUserkey(int userkey) {
        this.userkey = userkey;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
