/*
 * Collects a new prospect's sign-up details through setters that store each value unchanged, with
 * no checks. getHttpPostEntity hands this object to the inherited builder, which works from each
 * field's @FieldName parameter name. Fields are private and have no getters, so the annotations
 * are the only route by which their values leave the object. Any setter that is never called
 * leaves its field null.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class AddProspectCompanyRequest extends BaseApiPostRequest {

	@FieldName(parameter = "brand") 
	private String mBrand;

	@FieldName(parameter = "firstname") 
	private String mFirstName;

	@FieldName(parameter = "lastname")
	private String mLastName;

	@FieldName(parameter = "email") 
	private String mEmail;

	@FieldName(parameter = "phonenumber") 
	private String mPhoneNumber;

	/**
	 * The parameter name is spelled "phonenumberchoosen" and is sent exactly as written; changing
	 * the spelling changes the posted key.
	 */
	@FieldName(parameter = "phonenumberchoosen") 
	private String mPhoneNumberChoosen;

	@FieldName(parameter = "phonenumbertype") 
	private String mPhoneNumberType;

	@FieldName(parameter = "plantype") 
	private String mPlanType;

	@FieldName(parameter = "status") 
	private String mStatus;

	/**
	 * Posted as "altsource", all lowercase, matching the other keys here.
	 */
	@FieldName(parameter = "altsource") 
	private String mAltsource;

	public void setmBrand(String mBrand){
		this.mBrand = mBrand;
	}

	public void setmFirstName(String mFirstName){
		this.mFirstName = mFirstName;
	}

	public void setmLastName(String mLastName){
		this.mLastName = mLastName;
	}

	public void setmEmail(String mEmail){
		this.mEmail = mEmail;
	}

	public void setmPhoneNumber(String mPhoneNumber){
		this.mPhoneNumber = mPhoneNumber;
	}
	

	public void setmPhoneNumberChoosen(String mPhoneNumberChoosen){
		this.mPhoneNumberChoosen = mPhoneNumberChoosen;
	}
	
	public void setmPhoneNumberType(String mPhoneNumberType){
		this.mPhoneNumberType = mPhoneNumberType;
	}

	public void setmPlanType(String mPlanType){
		this.mPlanType = mPlanType;
	}

	public void setmStatus(String mStatus){
		this.mStatus = mStatus;
	}

	public void setmAltsource(String mAltsource){
		this.mAltsource = mAltsource;
	}

	
	/**
	 * Delegates to the base overload with this instance, so the fields above are the whole body.
	 */
	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
