/*
 * Names the thread by three values: the user, the folder the thread sits in and its thread id.
 * Each is set through its setter before getHttpPostEntity turns this object into the post body.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

/**
 * Loads one text thread. Sent as a form, so only the FieldName keys matter.
 */
public class GetSMSMessageDetailsRequest extends BaseApiPostRequest {

	@FieldName(parameter = "UserKey")
	public String UserKey;

	@FieldName(parameter = "FolderName")
	public String FolderName;

	@FieldName(parameter = "ThreadID")
	public String ThreadID;

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

	public void setFolderName(String folderName) {
		FolderName = folderName;
	}

	public void setThreadID(String threadID) {
		ThreadID = threadID;
	}

	/**
	 * Passes itself, so the base class builds the body from these annotated fields.
	 */
	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
