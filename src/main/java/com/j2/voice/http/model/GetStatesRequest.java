/*
 * Request carrying a single Country parameter, set through the public field or setmCountry;
 * getHttpPostEntity hands this object to the inherited overload to build the body, and an unset
 * country stays null.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class GetStatesRequest extends BaseApiPostRequest {

    @FieldName(
            parameter = "Country")
    public String mCountry;

    public String getmCountry() {
        return mCountry;
    }

    public void setmCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
