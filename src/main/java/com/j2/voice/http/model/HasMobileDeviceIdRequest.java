/*
 * Request carrying one device ID under the deviceid parameter. getHttpPostEntity hands this object
 * to the inherited overload to build the POST body.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class HasMobileDeviceIdRequest extends BaseApiPostRequest {
	
	@FieldName(parameter = "deviceid")
	public String deviceid;

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
