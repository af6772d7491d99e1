/*
 * Carries the parameters of an SMS send and builds its POST body by handing itself to the base
 * class's getHttpPostEntity overload. Fields start as null and are set through the five-argument
 * constructor or the setters before the entity is requested.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SendSMSMessageRequest extends BaseApiPostRequest {

    @SerializedName("CompanyKey")
    @FieldName(parameter = "CompanyKey")
    public String CompanyKey;

    @SerializedName("UserKey")
    @FieldName(parameter = "UserKey")
    public String UserKey;

    @SerializedName("FromAddress")
    @FieldName(parameter = "FromAddress")
    public String FromAddress;

    /**
     * A list, so one message can name several recipients. The constructor and setter store the
     * caller's list itself, so later changes to that list show up in this request.
     */
    @SerializedName("ToAddress")
    @FieldName(parameter = "ToAddress")
    public ArrayList<String> ToAddress;

    @SerializedName("MessageBody")
    @FieldName(parameter = "MessageBody")
    public String MessageBody;

    public SendSMSMessageRequest() {

    }

    public SendSMSMessageRequest(String mCompanyKey, String mUserKey, String mFromAddress, ArrayList<String> mToAddress, String mMessageBody) {
        this.CompanyKey = mCompanyKey;
        this.UserKey = mUserKey;
        this.FromAddress = mFromAddress;
        this.ToAddress = mToAddress;
        this.MessageBody = mMessageBody;
    }

    public void setCompanyKey(String mCompanyKey) {
        this.CompanyKey = mCompanyKey;
    }

    public void setUserKey(String mUserKey) {
        this.UserKey = mUserKey;
    }

    public void setFromAddress(String mFromAddress) {
        this.FromAddress = mFromAddress;
    }

    public void setToAddress(ArrayList<String> mToAddress) {
        this.ToAddress = mToAddress;
    }

    public void setMessageBody(String mMessageBody) {
        this.MessageBody = mMessageBody;
    }


    /**
     * Passes this instance, so the base overload receives the fields declared here.
     */
    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
