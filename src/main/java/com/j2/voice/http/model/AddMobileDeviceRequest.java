package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

/**
 * Same keys as GetMobileDeviceRequest. The fields are public with no accessors; nothing in the
 * app builds this request yet.
 */
public class AddMobileDeviceRequest extends BaseApiPostRequest {
    @FieldName(parameter = "UserKey")
    public String userKey;

    @FieldName(parameter = "DeviceID")
    public String deviceId;

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
