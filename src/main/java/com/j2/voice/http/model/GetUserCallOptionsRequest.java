package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

/**
 * Names the user the same way as GetUserAndCompanyVOIPInfoRequest. Nothing in the app builds
 * this request yet, so the field is public with no accessors.
 */
public class GetUserCallOptionsRequest extends BaseApiPostRequest {

    @FieldName(parameter = "phone_and_extension")
    public String mUserName;

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
