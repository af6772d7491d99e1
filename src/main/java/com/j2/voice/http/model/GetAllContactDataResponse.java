/*
 * Gson target for contact data. It holds a list of contact records and an optional error pair in
 * place of the usual return code.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetAllContactDataResponse {

	@SerializedName("GetAllContactDataResult")
	public ArrayList<GetAllContactDataResult> mGetAllContactDataResults;

	@SerializedName("CustomError")
	public CustomError mCustomError;

	public static class GetAllContactDataResult {

		@SerializedName("ContactKey")
		public int ContactKey;

		@SerializedName("CompanyName")
		public String CompanyName;

		@SerializedName("FirstName")
		public String FirstName;

		@SerializedName("LastName")
		public String LastName;

		/**
		 * A single String, so several numbers arrive in one value and are not split here.
		 */
		@SerializedName("PhoneNumbers")
		public String PhoneNumbers;

		@SerializedName("Emails")
		public String Emails;

		/**
		 * The JSON key is spelled "DelivaryMethod" and must stay so to match.
		 */
		@SerializedName("DelivaryMethod")
		public String DelivaryMethod;
	}

	/**
	 * A key-name/value pair; null when the reply has no "CustomError".
	 */
	public static class CustomError {

		@SerializedName("KeyName")
		public String KeyName;

		@SerializedName("KeyValue")
		public String KeyValue;
	}
}
