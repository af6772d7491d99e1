/*
 * Asks for the area codes of one city; the two fields carry the FieldName keys State and City, so
 * set both before getHttpPostEntity hands this object over to build the post body.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class GetAreaCodesByCityRequest extends BaseApiPostRequest {

	@FieldName(parameter = "State")
	public String mState;

	@FieldName(parameter = "City")
	public String mCity;

	public void setmState(String mState) {
		this.mState = mState;
	}

	public void setmCity(String mCity) {
		this.mCity = mCity;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
