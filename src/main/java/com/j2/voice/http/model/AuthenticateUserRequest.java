/*
 * Login request carrying credentials, product and device details, plus source IP. Every field is
 * public and also has a setter, so callers may assign either way. getHttpPostEntity passes this
 * object to the inherited builder, which names each value by its @FieldName parameter.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class AuthenticateUserRequest extends BaseApiPostRequest{
	
	/**
	 * Sent as "user_name", the only key here with an underscore.
	 */
	@FieldName(parameter="user_name") 
	public String mUsername;
	
	@FieldName(parameter="password") 
	public String mPassword;
	
	@FieldName(parameter = "product")
	public String mProduct;

	@FieldName(parameter = "devicetype")
	public String mDeviceType;

	@FieldName(parameter = "devicemodel")
	public  String mDevicemodel;
	
	@FieldName(parameter = "deviceid")
	public  String mDeviceid;

	@FieldName(parameter = "notifydevice")
	public  String mNotifydevice;

	@FieldName(parameter = "osversion")
	public String mOsversion;

	/**
	 * Unlike its siblings, this field has no "m" prefix, so its setter is setAppversion.
	 */
	@FieldName(parameter = "appversion")
	public String appversion;

	/**
	 * Sent as "sourceip". The value is supplied by the caller and not derived here.
	 */
	@FieldName(parameter = "sourceip")
	public String mSourceip;

	public void setmSourceip(String mSourceip){
		this.mSourceip = mSourceip;
	}

	public void setmUsername(String mUsername) {
		this.mUsername = mUsername;
	}

	public void setmPassword(String mPassword) {
		this.mPassword = mPassword;
	}

	public void setmProduct(String mProduct){
		this.mProduct = mProduct;
	}

	public void setmDeviceType(String mDeviceType) {
		this.mDeviceType = mDeviceType;
	}

	public void setmDevicemodel (String mDevicemodel) {
		this.mDevicemodel = mDevicemodel;
	}

	public void setmDeviceid (String mDeviceid) {
		this.mDeviceid = mDeviceid;
	}

	public void setmNotifydevice (String mNotifydevice) {
		this.mNotifydevice = mNotifydevice;
	}

	public void setmOsversion (String mOsversion) {
		this.mOsversion = mOsversion;
	}

	public void setAppversion (String appversion) {
		this.appversion = appversion;
	}


	/**
	 * The body is built from this object, so a field left unset stays null when it is handed to
	 * the builder.
	 */
	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
