/*
 * Request carrying a user key and a mobile verification code, both private and only writable
 * through setters. getHttpPostEntity passes the instance to the base class overload to build the
 * POST body.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class ValidateUserMobileVerificationCodeRequest extends BaseApiPostRequest {

    @FieldName(parameter = "UserKey")
    private String UserKey;

    /**
     * Null until setMobileVerificationCode is called.
     */
    @FieldName(parameter = "MobileVerificationCode")
    private String MobileVerificationCode;

    public ValidateUserMobileVerificationCodeRequest() {
    }

    public void setUserKey(String userKey) {
        UserKey = userKey;
    }

    public void setMobileVerificationCode(String mobileVerificationCode) {
        MobileVerificationCode = mobileVerificationCode;
    }


    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
