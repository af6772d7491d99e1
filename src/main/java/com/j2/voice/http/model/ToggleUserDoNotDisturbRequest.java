/*
 * Request carrying only the user key, under the lowercase parameter name userkey. It builds its
 * POST body by passing itself to the base class's getHttpPostEntity overload. The key is null
 * until set.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

/**
 * @Title: ToggleUserDoNotDisturbRequest
 * @Package com.j2.voice.http.model
 */
public class ToggleUserDoNotDisturbRequest extends BaseApiPostRequest {

    @FieldName(parameter = "userkey")
    public String mUserKey;

    public String getmUserKey() {
        return mUserKey;
    }

    public void setmUserKey(String mUserKey) {
        this.mUserKey = mUserKey;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
