/*
 * Request to hold one phone number for a lock period, sent as phonenumber and lockperiod. Both are
 * plain strings passed through exactly as the caller sets them.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class LockNumberRequest extends BaseApiPostRequest {

	@FieldName(parameter = "phonenumber")
	public String phoneNumber;

	@FieldName(parameter = "lockperiod")
	public String lockPeriod;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getLockPeriod() {
		return lockPeriod;
	}

	public void setLockPeriod(String lockPeriod) {
		this.lockPeriod = lockPeriod;
	}

	/**
	 * Builds the body by handing this object to the inherited overload.
	 */
	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
