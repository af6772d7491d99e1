/*
 * SMS request that adds the sender's position: latitude, longitude and a timestamp on top of the
 * company key, user key, sender, recipients and body inherited from SendSMSMessageRequest. The two
 * static builders read the last known location from Geolocation and fall back to 0.0, 0.0 and a
 * null timestamp when it returns null, so callers need not check for a location themselves.
 */
package com.j2.voice.http.model;

import android.content.Context;
import android.location.Location;

import com.j2.voice.utility.Geolocation;

import java.util.ArrayList;

public class SendEmergencySMSMessageRequest extends SendSMSMessageRequest {

	private double Latitude;

	private double Longitude;

	/**
	 * Null when no location was found. Otherwise it holds the text
	 * Geolocation.getFormattedTimestamp produced for that location.
	 */
	private String Timestamp;

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public void setTimestamp(String timestamp) {
		Timestamp = timestamp;
	}

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public String getTimestamp() {
		return Timestamp;
	}

	public SendEmergencySMSMessageRequest() {
	}

	public SendEmergencySMSMessageRequest(String companyKey, String userKey, String fromAddress,
										  ArrayList<String> toAddress, String messageBody, double latitude, double longitude, String timestamp) {
		this.CompanyKey = companyKey;
		this.UserKey = userKey;
		this.FromAddress = fromAddress;
		this.ToAddress = toAddress;
		this.MessageBody = messageBody;
		this.Latitude = latitude;
		this.Longitude = longitude;
		this.Timestamp = timestamp;
	}

	/**
	 * Copies the five SMS fields from an existing request. ToAddress becomes the same list object
	 * rather than a copy, so changes to it affect both requests.
	 */
	public SendEmergencySMSMessageRequest(SendSMSMessageRequest request, double latitude, double longitude, String timestamp) {
		this.CompanyKey = request.CompanyKey;
		this.UserKey = request.UserKey;
		this.FromAddress = request.FromAddress;
		this.ToAddress = request.ToAddress;
		this.MessageBody = request.MessageBody;
		this.Latitude = latitude;
		this.Longitude = longitude;
		this.Timestamp = timestamp;
	}

	/**
	 * Builds the SendEmergencySMSMessageRequest object with the last known location, or zero coordinates if there is none.
	 */
	public static SendEmergencySMSMessageRequest buildSendEmergencySMSMessageRequest(Context context, SendSMSMessageRequest request) {
		// Any location returned is used as is; no freshness or accuracy check runs before its
		// coordinates and timestamp are copied in.
		Location location = Geolocation.getLastLocation(context, false);

		if (location == null)
			return new SendEmergencySMSMessageRequest(request, 0.0, 0.0, null);
		else
			return new SendEmergencySMSMessageRequest(request, location.getLatitude(), location.getLongitude(), Geolocation.getFormattedTimestamp(context, location));
	}

	/**
	 * Builds the SendEmergencySMSMessageRequest object with the last known location, or zero coordinates if there is none.
	 */
	public static SendEmergencySMSMessageRequest buildSendEmergencySMSMessageRequest(Context context, String companyKey,
																					 String userKey, String fromAddress, ArrayList<String> toAddress, String messageBody) {
		// Mirrors the builder above but passes the SMS fields straight to the eight-argument
		// constructor instead of copying them from a request.
		Location location = Geolocation.getLastLocation(context, false);

		if (location == null)
			return new SendEmergencySMSMessageRequest(companyKey, userKey, fromAddress,
					toAddress, messageBody, 0.0, 0.0, null);
		else
			return new SendEmergencySMSMessageRequest(companyKey, userKey, fromAddress,
					toAddress, messageBody, location.getLatitude(), location.getLongitude(), Geolocation.getFormattedTimestamp(context, location));
	}
}
