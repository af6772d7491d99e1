/*
 * Request that sends a user key, a notify flag, a device type and a device token, each tagged with
 * a lowercase parameter name. Callers set them through the setters. getHttpPostEntity then passes
 * the instance to the base class overload to build the body.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

/**
 * @Title: UpdateDeviceTokenRequest
 * @Package com.j2.voice.http.model
 */
public class UpdateDeviceTokenRequest extends BaseApiPostRequest {

    @FieldName(parameter = "userkey")
    public String mUserKey;

    /**
     * A primitive, so it holds false unless setmNotifydevice is called.
     */
    @FieldName(parameter = "notifydevice")
    public boolean mNotifydevice;

    @FieldName(parameter = "devicetype")
    public String mDevicetype;

    @FieldName(parameter = "devicetoken")
    public String mDevicetoken;

    public void setmUserKey(String mUserKey) {
        this.mUserKey = mUserKey;
    }

    public boolean ismNotifydevice() {
        return mNotifydevice;
    }

    public void setmNotifydevice(boolean mNotifydevice) {
        this.mNotifydevice = mNotifydevice;
    }

    public String getmDevicetype() {
        return mDevicetype;
    }

    public void setmDevicetype(String mDevicetype) {
        this.mDevicetype = mDevicetype;
    }

    public String getmDevicetoken() {
        return mDevicetoken;
    }

    public void setmDevicetoken(String mDevicetoken) {
        this.mDevicetoken = mDevicetoken;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }

}
