/*
 * Gson-mapped reply carrying a return code, error text and a list of State entries.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetStatesResponse {

	@SerializedName("ReturnCode")
	public String returnCode;

	@SerializedName("ErrorDescription")
	public String errorDescription;

	@SerializedName("States")
	public ArrayList<State> stateList;

	/**
	 * One list entry, whose JSON object holds a single State key.
	 */
	public static class State {
		@SerializedName("State")
		public String state;
	}
}
