/*
 * Gson model for an OAuth token reply. A success fills access_token, token_type and expires_in,
 * while a failure fills error and error_description.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

public class OAuthTokenResponse {
	@SerializedName("access_token")
	public String accessToken;

	@SerializedName("token_type")
	public String tokenType;

	@SerializedName("expires_in")
	public long expires;

	@SerializedName("error")
	public String error;

	@SerializedName("error_description")
	public String errorDescription;
}
