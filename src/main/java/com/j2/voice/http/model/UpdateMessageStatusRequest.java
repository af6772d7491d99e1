/*
 * Request naming a message by folder and id, with a boolean status and the user key. Each field
 * carries the same name in its Gson and its FieldName annotation. The instance is filled through
 * setters, then handed to the base class's getHttpPostEntity overload.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class UpdateMessageStatusRequest extends BaseApiPostRequest {

    @SerializedName("FolderName")
    @FieldName(parameter = "FolderName")
    public String FolderName;

    @SerializedName("MessageId")
    @FieldName(parameter = "MessageId")
    public String MessageId;

    /**
     * A primitive, so it holds false unless setMessageStatus is called.
     */
    @SerializedName("MessageStatus")
    @FieldName(parameter = "MessageStatus")
    public boolean MessageStatus;

    @SerializedName("UserKey")
    @FieldName(parameter = "UserKey")
    public String UserKey;


    public UpdateMessageStatusRequest() {

    }


    public void setUserKey(String userKey) {
        this.UserKey = userKey;
    }

    public void setFolderName(String folderName) {
        this.FolderName = folderName;
    }

    public void setMessageId(String messageId) {
        this.MessageId = messageId;
    }

    public void setMessageStatus(boolean messageStatus) {
        this.MessageStatus = messageStatus;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
