/*
 * Country-list request; it declares no fields of its own, so the body holds only what the
 * inherited builder adds.
 */
package com.j2.voice.http.model;

import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class GetCountriesRequest extends BaseApiPostRequest {

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
