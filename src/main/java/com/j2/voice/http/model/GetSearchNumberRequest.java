/*
 * Carries the query for a phone number search: category, a bureaunumbertype value, a number
 * prefix, a record count and spnum, each a String tagged through @FieldName. The fields are public
 * and also have getters and setters, so either path reaches the same value. getHttpPostEntity
 * passes this object to the inherited overload to build the request.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class GetSearchNumberRequest extends BaseApiPostRequest {

    @FieldName(
            parameter = "category")
    public String mCategory;

    @FieldName(
            parameter = "bureaunumbertype")
    public String mBureauNumberType;

    @FieldName(
            parameter = "numberprefix")
    public String mNumberPrefix;

    /**
     * The record count is a String, so no check here stops a non-numeric or negative count.
     */
    @FieldName(
            parameter = "recordcount")
    public String mRecordCount;

    @FieldName(
            parameter = "spnum")
    public String mSPNum;

    public String getmSPNum() {
        return mSPNum;
    }

    public void setmSPNum(String mSPNum) {
        this.mSPNum = mSPNum;
    }

    public String getmBureauNumberType() {
        return mBureauNumberType;
    }

    public void setmBureauNumberType(String mBureauNumberType) {
        this.mBureauNumberType = mBureauNumberType;
    }

    public String getmCategory() {
        return mCategory;
    }

    public void setmCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public String getmNumberPrefix() {
        return mNumberPrefix;
    }

    public void setmNumberPrefix(String mNumberPrefix) {
        this.mNumberPrefix = mNumberPrefix;
    }

    public String getmRecordCount() {
        return mRecordCount;
    }

    public void setmRecordCount(String mRecordCount) {
        this.mRecordCount = mRecordCount;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
