/*
 * Gson target for the reply to a fax send. Every field, the success flag included, is kept as a
 * string.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * @Title: SendFaxResponse
 * @Package com.j2.voice.http.model
 * @Description: 发送传真的响应实体类
 */
public class SendFaxResponse {

    @SerializedName("IsSendSuccessful")
    public String isSendSuccessful;
    @SerializedName("ReturnCode")
    public String returnCode;
    @SerializedName("ErrorDescription")
    public String errorDescription;
}
