package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

/**
 * Asks for the message list type of the one user named by UserKey.
 */
public class GetMessageListTypeRequest extends BaseApiPostRequest {

	@FieldName(parameter = "UserKey")
	public String userKey;

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
