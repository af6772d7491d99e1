package com.j2.voice.http.model;

import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

/**
 * The request that HttpWebApiCall.provisionFreeEvoiceMobileCompany takes. Nothing in the app builds one, so it has no fields.
 */
public class ProvisionCompanyRequest extends BaseApiPostRequest {

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
