/*
 * Gson target for cities in a state, holding one name per element.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetCitiesByStateResponse {

	@SerializedName("ReturnCode")
	public String returnCode;

	@SerializedName("ErrorDescription")
	public String errorDescription;

	@SerializedName("Cities")
	public ArrayList<City> cityList;

	/**
	 * Static nested, so Gson can build list elements directly.
	 */
	public static class City {
		@SerializedName("Name")
		public String name;
	}
}
