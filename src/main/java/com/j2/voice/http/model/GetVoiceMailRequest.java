/*
 * Request that names one voicemail by user key, folder, message ID and child MIME entity index.
 * The fields are private and set through accessors, then sent under their FieldName parameter
 * names when the POST entity is built.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class GetVoiceMailRequest extends BaseApiPostRequest {
	
	@FieldName(parameter = "UserKey")
	private String mUserKey;
	
	@FieldName(parameter = "FolderName")
	private String mFolderName;
	
	/**
	 * Held as a string, so the caller converts the index number before setting it.
	 */
	@FieldName(parameter = "ChildMimeEntityIndex")
	private String mChildMimeEntityIndex;
	
	@FieldName(parameter = "MessageID")
	private String mMessageID;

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
	 * Builds the body by handing this object to the inherited overload.
	 */
	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
