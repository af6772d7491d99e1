/*
 * Gson model for a provisioning reply: a return code, error text, a password string, and integer
 * company and user keys that stay 0 if absent.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class ProvisionCompanyResponse {

	@SerializedName("ReturnCode")
	public String returnCode;
	
	@SerializedName("ErrorDescription")
	public String errorDescription;
	
	@SerializedName("CompanyKey")
	public int companyKey;
	
	@SerializedName("UserKey")
	public int userKey;
	
	@SerializedName("Password")
	public String password;
	
}
