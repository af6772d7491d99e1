/*
 * Gson target for area codes of a city: return code, error text and a list of prefixes.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetAreaCodesByCityResponse {

	@SerializedName("ErrorDescription")
	public String errorDescription;

	@SerializedName("ReturnCode")
	public String returnCode;

	@SerializedName("AreaCodes")
	public ArrayList<AreaCode> areaCodesList;

	/**
	 * Each element wraps one prefix String from "AreaCodePrefix".
	 */
	public static class AreaCode {
		@SerializedName("AreaCodePrefix")
		public String areaCodePrefix;
	}
}
