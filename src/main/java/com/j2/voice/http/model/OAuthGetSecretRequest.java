/*
 * Request that identifies the app and device: product, device type, device token, device ID, OS
 * version and app version. Each is a string sent under its lower-case FieldName parameter once the
 * POST entity is built.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class OAuthGetSecretRequest extends BaseApiPostRequest {


	@FieldName(parameter = "product")
	public String mProduct;

	@FieldName(parameter = "devicetype")
	public String mDeviceType;

	@FieldName(parameter = "devicetoken")
	public String mDeviceToken;

	@FieldName(parameter = "deviceid")
	public String mDeviceId;

	@FieldName(parameter = "osversion")
	public String mOsversion;

	@FieldName(parameter = "appversion")
	public String mAppversion;

	public void setProduct(String product) {
		mProduct = product;
	}

	public void setDeviceType(String deviceType) {
		mDeviceType = deviceType;
	}

	public void setDeviceToken(String deviceToken) {
		mDeviceToken = deviceToken;
	}

	public void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}

	public void setOsversion(String osversion) {
		mOsversion = osversion;
	}

	public void setAppversion(String appversion) {
		mAppversion = appversion;
	}

	/**
	 * Hands this object to the inherited overload. Any field not set is left null rather than
	 * given a default here.
	 */
	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
