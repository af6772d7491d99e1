/*
 * Holds the four values of a fax fetch request (user key, message id, folder name and child MIME
 * entity index) as String fields, each tagged with a parameter name through @FieldName. It turns
 * itself into an HTTP entity by handing this object to the inherited getHttpPostEntity overload,
 * so callers fill the fields through the setters before asking for the entity. Any field left
 * unset stays null.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class GetFaxRequest extends BaseApiPostRequest {

    /**
     * Parameter names here use leading capitals (UserKey, MessageID, FolderName,
     * ChildMimeEntityIndex), unlike the lowercase names GetMessageDetailsRequest tags its matching
     * fields with.
     */
    @FieldName(
            parameter = "UserKey")
    private String mUserKey;

    @FieldName(
            parameter = "MessageID")
    private String mMessageID;

    @FieldName(parameter = "FolderName")
    private String mFolderName;

    /**
     * Kept as a String, not a number, so no parsing or range check happens here.
     */
    @FieldName(parameter = "ChildMimeEntityIndex")
    private String mChildMimeEntityIndex;

    public String getmUserKey() {
        return mUserKey;
    }

    public void setmUserKey(String mUserKey) {
        this.mUserKey = mUserKey;
    }

    public String getmMessageID() {
        return mMessageID;
    }

    public void setmMessageID(String mMessageID) {
        this.mMessageID = mMessageID;
    }

    public String getmFolderName() {
        return mFolderName;
    }

    public void setmFolderName(String mFolderName) {
        this.mFolderName = mFolderName;
    }

    public String getmChildMimeEntityIndex() {
        return mChildMimeEntityIndex;
    }

    public void setmChildMimeEntityIndex(String mChildMimeEntityIndex) {
        this.mChildMimeEntityIndex = mChildMimeEntityIndex;
    }

    /**
     * Any UnsupportedEncodingException from the inherited overload passes straight to the caller;
     * nothing is caught here.
     */
    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
