package com.j2.voice.model;

/**
 * This model is use for carry the value of email and password from login screen
 * 
 * 
 */
public class LoginScreenModel {

	/**
	 * Both fields stay null until their setters are called.
	 */
	private String mUserName;
	/**
	 * Kept as plain text; nothing here clears or masks it.
	 */
	private String mPassword;

	/**
	 * Set user name
	 * 
	 * @param mUserName
	 *            user
	 */
	public void setUsername(String mUserName) {
		this.mUserName = mUserName;
	}

	/**
	 * Get user name
	 * 
	 * @return name of user
	 */
	public String getUsername() {
		return mUserName;
	}

	/**
	 * Set plane pasword
	 * 
	 * @param mPassword
	 *            plane password
	 */
	public void setPassword(String mPassword) {
		this.mPassword = mPassword;
	}

	/**
	 * Get password
	 * 
	 * @return plane password
	 */
	public String getPassword() {
		return mPassword;
	}
}
