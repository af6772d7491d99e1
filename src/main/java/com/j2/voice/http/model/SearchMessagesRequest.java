/*
 * Message-search query holding the user key, folder, message types, a start/end range, sort type,
 * numbers to search and the last message ID seen. Each field carries both a Gson name and a
 * FieldName parameter with the same spelling, so the same key is used whether Gson serializes the
 * object or it is turned into POST parameters.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class SearchMessagesRequest extends BaseApiPostRequest {
	
	@SerializedName(value = "UserKey")
	@FieldName(parameter = "UserKey")
	public String UserKey;

	@SerializedName(value = "FolderName")
	@FieldName(parameter = "FolderName")
	public String FolderName;
	
	@SerializedName(value = "MailMessageTypes")
	@FieldName(parameter = "MailMessageTypes")
	public String MailMessageTypes;

	@SerializedName(value = "StartRange")
	@FieldName(parameter = "StartRange")
	public String StartRange;
	
	@SerializedName(value = "EndRange")
	@FieldName(parameter = "EndRange")
	public String EndRange;
	
	@SerializedName(value = "MessageSortType")
	@FieldName(parameter = "MessageSortType")
	public String MessageSortType;
	
	/**
	 * The only array field. setSearchNumbers stores the caller's array itself, so later edits to
	 * that array show up in the request.
	 */
	@SerializedName(value = "SearchNumbers")
	@FieldName(parameter = "SearchNumbers")
	public String [] SearchNumbers;
	
	@SerializedName(value = "LastMessageID")
	@FieldName(parameter = "LastMessageID")
	public String LastMessageID;

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

	public void setFolderName(String folderName) {
		FolderName = folderName;
	}

	public void setMailMessageTypes(String mailMessageTypes) {
		MailMessageTypes = mailMessageTypes;
	}

	public void setStartRange(String startRange) {
		StartRange = startRange;
	}

	public void setEndRange(String endRange) {
		EndRange = endRange;
	}

	public void setMessageSortType(String messageSortType) {
		MessageSortType = messageSortType;
	}

	public void setSearchNumbers(String[] searchNumbers) {
		SearchNumbers = searchNumbers;
	}

	public void setLastMessageID(String lastMessageID) {
		LastMessageID = lastMessageID;
	}

	/**
	 * Builds the body by passing this object to the inherited overload.
	 */
	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}

}
