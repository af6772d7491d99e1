/*
 * Gson target for the reply to an SMS send. The sent message id is parsed as an int and the other
 * fields as strings.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * @Title: SendSMSMessageResponse
 * @Package com.j2.voice.http.model
 * @Description: 发送短信响应的实体类
 */
public class SendSMSMessageResponse {

    @SerializedName("ErrorDescription")
    public String errorDescription;

    @SerializedName("ReturnCode")
    public String returnCode;

    @SerializedName("SentMessageId")
    public int sentMessageId;
}
