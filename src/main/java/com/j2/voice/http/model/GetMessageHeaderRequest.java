/*
 * Carries the parameters for listing message headers in a folder: user key, folder name, message
 * types, a start and end range and a sort type. Each field is tagged through @FieldName with a
 * lowercase parameter name. getHttpPostEntity hands this object to the inherited overload to build
 * the request body, so the needed setters should be called before that. Every field is a String
 * and unset ones stay null.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class GetMessageHeaderRequest extends BaseApiPostRequest {

    @FieldName(parameter = "userkey")
    private String mUserKey;

    @FieldName(parameter = "foldername")
    private String mFolderName;

    @FieldName(parameter = "mailmessagetypes")
    private String mMailMessageType;

    /**
     * The range bounds are Strings, so nothing here checks that they are numeric or that the start
     * is not above the end.
     */
    @FieldName(parameter = "startrange")
    private String mStartRange;

    @FieldName(parameter = "endrange")
    private String mEndRange;

    @FieldName(parameter = "messagesorttype")
    private String mMessageSortType;

    public String getmUserKey() {
        return mUserKey;
    }

    public void setmUserKey(String mUserKey) {
        this.mUserKey = mUserKey;
    }

    public String getmFolderName() {
        return mFolderName;
    }

    public void setmFolderName(String mFolderName) {
        this.mFolderName = mFolderName;
    }

    public String getmMailMessageType() {
        return mMailMessageType;
    }

    public void setmMailMessageType(String mMailMessageType) {
        this.mMailMessageType = mMailMessageType;
    }

    public String getmStartRange() {
        return mStartRange;
    }

    public void setmStartRange(String mStartRange) {
        this.mStartRange = mStartRange;
    }

    public String getmEndRange() {
        return mEndRange;
    }

    public void setmEndRange(String mEndRange) {
        this.mEndRange = mEndRange;
    }

    public String getmMessageSortType() {
        return mMessageSortType;
    }

    public void setmMessageSortType(String mMessageSortType) {
        this.mMessageSortType = mMessageSortType;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
