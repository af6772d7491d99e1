package com.j2.voice.http.model;

/**
 * Same as the SendSMSMessage response; adds nothing.
 */
public class SendEmergencySMSMessageResponse extends SendSMSMessageResponse {

}
