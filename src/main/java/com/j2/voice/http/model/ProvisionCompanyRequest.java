package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

/**
 * Turns a prospect into a company, keyed like AddProspectCompanyRequest. The prospect key is the
 * one AddProspectCompanyResponse returns. Nothing in the app builds this request yet, so the
 * field is public with no accessors.
 */
public class ProvisionCompanyRequest extends BaseApiPostRequest {

	@FieldName(parameter = "prospectkey")
	public String mProspectKey;

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
