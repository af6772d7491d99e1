/*
 * Plain holder for one message row: a type, a contact name and a description. All three are set
 * together in the constructor and can be changed later through setters. No JSON mapping or
 * validation is applied, so nulls are stored as given.
 */
package com.j2.voice.http.model;

public class Message {
	
	private String msgType;
	private String msgContactName;
	private String msgDescription;
	
	public Message(String msgType, String msgContactName, String msgDescription) {
		this.msgType=msgType;
		this.msgContactName = msgContactName;
		this.msgDescription = msgDescription;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getMsgContactName() {
		return msgContactName;
	}
	public void setMsgContactName(String msgContactName) {
		this.msgContactName = msgContactName;
	}
	public String getMsgDescription() {
		return msgDescription;
	}
	public void setMsgDescription(String msgDescription) {
		this.msgDescription = msgDescription;
	}
}
