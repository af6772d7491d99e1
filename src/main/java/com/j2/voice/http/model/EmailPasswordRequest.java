/*
 * Single-field request for the password e-mail post, keyed by phone number and built through the
 * inherited getHttpPostEntity.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class EmailPasswordRequest extends BaseApiPostRequest {
    /**
     * Sent as "phonenumber", lowercase, unlike the capitalised keys of other requests.
     */
    @FieldName(parameter = "phonenumber")
    public String mPhonenumber;

    public void setmPhonenumber(String mPhonenumber) {
        this.mPhonenumber = mPhonenumber;
    }


    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
