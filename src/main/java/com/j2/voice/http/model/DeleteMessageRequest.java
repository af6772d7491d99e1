/*
 * Request to delete or mark messages, built from a user key, an IsDelete flag and a list of
 * message headers. Each field carries both a Gson name and a @FieldName parameter, so the object
 * can go to JSON or to the base form builder under the same key. getHttpPostEntity uses the form
 * route.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class DeleteMessageRequest extends BaseApiPostRequest {

    @SerializedName("UserKey")
    @FieldName(parameter = "UserKey")
    public String mUserKey;

    /**
     * Package-private with no "m" prefix; its setter is setIsDelete.
     */
    @SerializedName("IsDelete")
    @FieldName(parameter = "IsDelete")
    boolean IsDelete;

    /**
     * A list whose elements are the inner class below.
     */
    @SerializedName("MailHeader")
    @FieldName(parameter = "MailHeader")
    public List<MailHeaderDelete> mMailHeaderDeleteList;

    public void setmUserKey(String mUserKey) {
        this.mUserKey = mUserKey;
    }

    public void setIsDelete(boolean isDelete) {
        IsDelete = isDelete;
    }

    public void setmMailHeaderDeleteList(List<MailHeaderDelete> mMailHeaderDeleteList) {
        this.mMailHeaderDeleteList = mMailHeaderDeleteList;
    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }

    /**
     * Non-static inner class, so each header must be created from an existing request, for example
     * request.new MailHeaderDelete(). It names one message by ID, folder and SMS marker.
     */
    public class MailHeaderDelete {

        @SerializedName("MessageID")
        @FieldName(parameter = "MessageID")
        public String mMessageID;

        @SerializedName("MailFolder")
        @FieldName(parameter = "MailFolder")
        public String mMailFolder;

        /**
         * Held as a String and sent as given.
         */
        @SerializedName("SMS")
        @FieldName(parameter = "SMS")
        public String SMS;


        public void setmMessageID(String mMessageID) {
            this.mMessageID = mMessageID;
        }

        public void setmMailFolder(String mMailFolder) {
            this.mMailFolder = mMailFolder;
        }

        public void setSMS(String SMS) {
            this.SMS = SMS;
        }
    }


}
