/*
 * Keeps the running Application as a static singleton so that static helpers can read and write
 * shared preferences and show toasts without a Context being passed in. The instance is only set
 * in onCreate, so every static helper throws IllegalStateException if it is called before the
 * platform has created the application. Server settings share one private preferences file.
 */
package com.j2.lib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.j2.lib.utility.AppLog;

public class J2Application extends Application
{
	public static final String	LOG_TAG				= "J2Application";
	/**
	 * Null until onCreate runs and set once there.
	 */
	private static J2Application			instance;
	/**
	 * Nothing here updates it, so it stays false until a caller sets it.
	 */
	private boolean				isAppInForeground	= false;

	public static J2Application getInstance()
	{
		checkInstance();
		return instance;
	}

	private static void checkInstance()
	{
		if (instance == null)
			throw new IllegalStateException("Application not created yet!");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		AppLog.showLogD(LOG_TAG, "onCreate");
		instance = this;

	}

	public static SharedPreferences getSharedPreference(String preferenceName,int mode)
	{
		return getInstance().getSharedPreferences(preferenceName,mode);
	}

	public static SharedPreferences.Editor getSharedPreferenceEditor(String preferenceName,int mode)
	{
		return getInstance().getSharedPreferences(preferenceName,mode).edit();
	}

	public static void setSelectedUrlCode(int urlCode)
	{
		// commit writes synchronously before returning. The value goes into the same preferences
		// file as the server URL.
		getSharedPreferenceEditor("serverUrlConfig", Context.MODE_PRIVATE).putInt("selectedUrlCodeKey", urlCode).commit();
	}

	public static String getServerUrl()
	{
		// Returns an empty string when no URL has been stored yet.
		return getSharedPreference("serverUrlConfig", Context.MODE_PRIVATE).getString("serverUrlKey", "");
	}

	public static void setServerUrl(String url)
	{
		getSharedPreferenceEditor("serverUrlConfig", Context.MODE_PRIVATE).putString("serverUrlKey", url).commit();
	}

	public static void showGeneralToast(String message)
	{
		Toast.makeText(getInstance(), message, Toast.LENGTH_LONG).show();
	}

	public boolean isAppInForeground()
	{
		return isAppInForeground;
	}

	public void setAppInForeground(boolean isAppInForeground)
	{
		this.isAppInForeground = isAppInForeground;
	}

}
