/*
 * Gson target for the country list: return code, error text and one name per element.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetCountriesResponse {

	@SerializedName("ReturnCode")
	public String returnCode;
	
	@SerializedName("ErrorDescription")
	public String errorDescription;
	
	@SerializedName("Countries")
	public ArrayList<Country> countryList;
	
	public static class Country {
		/**
		 * The inner field uses key "Country", while the list itself uses "Countries".
		 */
		@SerializedName("Country")
		public String country;
	}
}
