/*
 * Carries the parameters for fetching one message's details: a message id, folder, user key, child
 * MIME entity index, a download file locator and a download flag. Each field is tagged through
 * @FieldName with a lowercase parameter name. getHttpPostEntity builds the request body by passing
 * this object to the inherited overload, so the setters must be called first. String fields left
 * unset stay null.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class GetMessageDetailsRequest extends BaseApiPostRequest {
    @FieldName(parameter = "downloadfilelocator")
    private String mDownloadFileLocator;

    /**
     * A primitive boolean, so unlike the String fields it can never be null; it is false until
     * setmDownloadAttachment(true) is called.
     */
    @FieldName(parameter = "downloadattachment")
    private boolean mDownloadAttachment;

    @FieldName(parameter = "messageid")
    private String mMessageID;

    @FieldName(parameter = "userkey")
    private String mUserKey;

    /**
     * Tags the same kind of child entity index GetFaxRequest holds as ChildMimeEntityIndex, here
     * under the lowercase name.
     */
    @FieldName(parameter = "childmimeentityindex")
    private String mChildMimeEntityIndex;

    @FieldName(parameter = "foldername")
    private String mFolderName;

    public String getmUserKey() {
        return mUserKey;
    }

    public void setmUserKey(String mUserKey) {
        this.mUserKey = mUserKey;
    }

    public String getmDownloadFileLocator() {
        return mDownloadFileLocator;
    }

    public void setmDownloadFileLocator(String mDownloadFileLocator) {
        this.mDownloadFileLocator = mDownloadFileLocator;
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

    public boolean getmDownloadAttachment() {
        return mDownloadAttachment;
    }

    public void setmDownloadAttachment(boolean mDownloadAttachment) {
        this.mDownloadAttachment = mDownloadAttachment;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
