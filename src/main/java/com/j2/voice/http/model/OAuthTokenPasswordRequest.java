package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

/**
 * Password grant for an access token. The OAuth fields go out under their standard lowercase
 * keys, the product under the same key as in OAuthGetSecretRequest.
 */
public class OAuthTokenPasswordRequest extends BaseApiPostRequest {

	@FieldName(parameter = "grant_type")
	public String mGrantType;

	@FieldName(parameter = "username")
	public String mUserName;

	@FieldName(parameter = "password")
	public String mPassword;

	@FieldName(parameter = "product")
	public String mProduct;

	public void setGrantType(String grantType) {
		mGrantType = grantType;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public void setProduct(String product) {
		mProduct = product;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
