package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

/**
 * Client-credentials grant for an access token, using the id and secret a push delivered. Each
 * field goes out under its standard lowercase OAuth key.
 */
public class OAuthTokenCredentialRequest extends BaseApiPostRequest {

	@FieldName(parameter = "grant_type")
	public String mGrantType;

	@FieldName(parameter = "client_secret")
	public String mClientSecret;

	@FieldName(parameter = "client_id")
	public String mClientId;

	public void setGrantType(String grantType) {
		mGrantType = grantType;
	}

	public void setClientSecret(String clientSecret) {
		mClientSecret = clientSecret;
	}

	public void setClientId(String clientId) {
		mClientId = clientId;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
