package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

/**
 * Releases a number held by LockNumberRequest. The lock ID is the one LockNumberResponse returns.
 * Nothing in the app builds this request yet, so the field is public with no accessors.
 */
public class UnlockNumberRequest extends BaseApiPostRequest {

	@FieldName(parameter = "lockid")
	public String lockID;

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
