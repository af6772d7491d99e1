/*
 * Gson target for the login reply. It returns company and user keys, SIP credentials, feature
 * flags and a nested user list. Boolean and int fields fall back to false and 0 when their JSON
 * key is absent, and mUsers stays null when "Users" is missing.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AuthenticateUserResponse {
	
	/**
	 * The company key arrives as a String, whereas the rate plan ID below is an int.
	 */
	@SerializedName("CompanyKey")
	public String companyKey;
	@SerializedName("CompanyName")
	public String companyName;
	@SerializedName("ErrorDescription")
	public String errorDescription;
	@SerializedName("IsAdmin")
	public boolean isAdmin;
	@SerializedName("AllowOverage")
	public boolean isAllowOverage;
	@SerializedName("AllowRatePlanUpgrade")
	public boolean isAllowRatePlanUpgrade;
	@SerializedName("ShowRatingPrompt")
	public boolean isShowRatingPrompt;
	@SerializedName("PrimaryNumber")
	public String primaryNumber;
	@SerializedName("ReturnCode")
	public String returnCode;
	@SerializedName("SipDomain")
	public String sipDomain;
	@SerializedName("SipName")
	public String sipName;
	@SerializedName("SipPassword")
	public String sipPassword;
	/**
	 * Top-level UserKey is a String, but Users.userKey is an int, so comparing them needs a
	 * conversion.
	 */
	@SerializedName("UserKey")
	public String userKey;
	@SerializedName("CompanyRatePlanID")
	public int mCompanyRatePlanID;
	@SerializedName("Users")
	public ArrayList<Users> mUsers;
	/**
	 * The field name keeps the capital "Is" and matches its JSON key.
	 */
	@SerializedName("IsMobileVerified")
	public boolean IsMobileVerified;

	/**
	 * Static nested, so Gson can build each list element without an outer instance. The element
	 * holds one user's profile, feature flags and phone numbers.
	 */
	public static class Users {
		@SerializedName("AccountStatus")
		public String accountStatus;
		@SerializedName("CallRecordingActive")
		public boolean callRecordingActive;
		@SerializedName("CallerID")
		public String callerID;
		@SerializedName("CompanyAdmin")
		public boolean companyAdmin;
		@SerializedName("ConferenceAccessCode")
		public String conferenceAccessCode;
		@SerializedName("EmailDomain")
		public String emailDomain;
		@SerializedName("FirstName")
		public String firstName;
		/**
		 * Held as an int, with no meaning assigned to its values here.
		 */
		@SerializedName("FolderStruct")
		public int folderStruct;
		@SerializedName("FwdEmailAddr")
		public String fwdEmailAddr;
		@SerializedName("LastName")
		public String lastName;
		@SerializedName("LeaderPin")
		public String leaderPin;
		@SerializedName("MailBoxDN")
		public String mailBoxDN;
		@SerializedName("OutBoundCallsActive")
		public boolean outBoundCallsActive;
		@SerializedName("SmsActive")
		public boolean smsActive;
		@SerializedName("UserKey")
		public int userKey;
		@SerializedName("V2TActive")
		public boolean v2TActive;
		@SerializedName("VoiceMessageActive")
		public boolean voiceMessageActive;
		@SerializedName("VoipActive")
		public boolean voipActive;
		/**
		 * Plain strings, one per number; null if the key is absent.
		 */
		@SerializedName("UserPhoneNumbers")
		public ArrayList<String> userPhoneNumbers;
		@SerializedName("TimeZone")
		public String timeZone;
	}
}
