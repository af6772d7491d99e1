/*
 * Request carrying only the user key, sent as UserKey. getHttpPostEntity hands this object to the
 * inherited overload to build the POST body.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class GetUserSettingsDataRequest extends BaseApiPostRequest {

	@FieldName(parameter = "UserKey")
	public String mUserKey;

	public void setmUserKey(String mUserKey) {
		this.mUserKey = mUserKey;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
