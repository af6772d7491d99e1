/*
 * Request holding a phone-and-extension user name and an sctp value, which are sent under the
 * parameters phone_and_extension and sctp when the POST entity is built.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class GetUserAndCompanyVOIPInfoRequest extends BaseApiPostRequest {

    @FieldName(parameter = "phone_and_extension")
    private String mUserName;

    @FieldName(parameter = "sctp")
    private String mSctp;

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getSctp() {
        return mSctp;
    }

    public void setSctp(String sctp) {
        this.mSctp = sctp;
    }

    /**
     * Builds the body by handing this object to the inherited overload. An
     * UnsupportedEncodingException passes straight to the caller.
     */
    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
