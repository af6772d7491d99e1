/*
 * Request for a user's contact data, carrying group key and user key as Strings. It is the only
 * request here with getters as well as setters. getHttpPostEntity hands it to the base builder.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class GetAllContactDataRequest extends BaseApiPostRequest {


    /**
     * The field name and its parameter are both "iGroupKey", with a lowercase "i".
     */
    @FieldName(parameter = "iGroupKey")
    public String iGroupKey;
    
    @FieldName(parameter = "UserKey")
    public String UserKey;
    

	public String getUserKey() {
		return UserKey;
	}

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

	public String getiGroupKey() {
		return iGroupKey;
	}

	public void setiGroupKey(String iGroupKey) {
		this.iGroupKey = iGroupKey;
	}


	@Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
