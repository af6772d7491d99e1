/*
 * Request with four private string parameters: a user key and three temporary override settings.
 * From outside they can be set but not read back. getHttpPostEntity passes the instance to the
 * base class overload to build the POST body, so it sees whatever the setters have stored at that
 * moment.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

/**
 * @Title: UpdateTempOverrideLocationRequest
 * @Package com.j2.voice.http.model
 */
public class UpdateTempOverrideLocationRequest extends BaseApiPostRequest {

    /**
     * Each field is null until its setter runs.
     */
    @FieldName(parameter = "UserKey")
    private String userKey;

    @FieldName(parameter = "TempOverridetoVoicemail")
    private String mTempOverridetoVoicemail;

    @FieldName(parameter = "TempOverridetoPhonenumber")
    private String mTempOverridetoPhonenumber;

    @FieldName(parameter = "TempOverrideLocation")
    private String mTempOverrideLocation;

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setmTempOverridetoVoicemail(String mTempOverridetoVoicemail) {
        this.mTempOverridetoVoicemail = mTempOverridetoVoicemail;
    }

    public void setmTempOverridetoPhonenumber(String mTempOverridetoPhonenumber) {
        this.mTempOverridetoPhonenumber = mTempOverridetoPhonenumber;
    }

    public void setmTempOverrideLocation(String mTempOverrideLocation) {
        this.mTempOverrideLocation = mTempOverrideLocation;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
