/*
 * Holds user key, phone number and send type for a verification-code post. The private fields are
 * written only by setters and read through their @FieldName names when getHttpPostEntity hands
 * this object to the base builder.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class AddUserMobileVerificationCodeRequest extends BaseApiPostRequest {

	/**
	 * Field names start with a capital letter, so each setter assigns without "this.".
	 */
	@FieldName(parameter = "UserKey") 
    private String UserKey;
	@FieldName(parameter = "PhoneNumber") 
    private String PhoneNumber;
	@FieldName(parameter = "SendType") 
    private String SendType;

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public void setSendType(String sendType) {
		SendType = sendType;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
