/*
 * Form request for a click-to-call post: user key, call-back number and caller ID number and name.
 * getHttpPostEntity hands this object to the base builder.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class ClickToCallSPARequest extends BaseApiPostRequest {

    /**
     * An int, unlike the String user keys in other requests; it stays 0 if setmUserKey is never
     * called.
     */
    @FieldName(parameter = "UserKey")
    public int mUserKey;

    @FieldName(parameter = "CallBackNumber")
    public String mCallBackNumber;

    @FieldName(parameter = "CallerIdNumber")
    public String mCallerIdNumber;

    @FieldName(parameter = "CallerIdName")
    public String mCallerIdName;

    public void setmUserKey(int mUserKey){
        this.mUserKey = mUserKey;
    }

    public void setmCallBackNumber(String mCallBackNumber){
        this.mCallBackNumber = mCallBackNumber;
    }

    public void setmCallerIdNumber(String mCallerIdNumber){
        this.mCallerIdNumber = mCallerIdNumber;
    }

    public void setmCallerIdName(String mCallerIdName){
        this.mCallerIdName = mCallerIdName;
    }

    /**
     * Each of the four fields is public, so it can be set directly or through its setter before
     * this is called.
     */
    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
