/*
 * Request carrying one state name for the cities lookup. It is posted through the inherited
 * getHttpPostEntity under the "State" parameter.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class GetCitiesByStateRequest extends BaseApiPostRequest {

	@FieldName(parameter = "State") 
    public String mState;

	public String getmState() {
		return mState;
	}

	public void setmState(String mState) {
		this.mState = mState;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
