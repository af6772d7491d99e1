/*
 * Decides from server release metadata whether the app needs no update, an optional one or a
 * mandatory one, shows the matching dialog and tells the listener. checkForUpdates starts the
 * network call with this object as callback. onSuccess stores the server's type and version,
 * clearing preferences when they change, then calls continueWithAppUpdate; onFailure calls it with
 * previously held metadata. Decisions read the shared releaseMetadate field and the preferences
 * object.
 */
package com.j2.updatemanagement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.j2.updatemanagement.dialog.UpdateManagerDialog;
import com.j2.updatemanagement.event.ApiCallUpdateListener;
import com.j2.updatemanagement.event.UpdateCheckListener;
import com.j2.updatemanagement.network.UpdateMangerApiClient;
import com.j2.updatemanagement.preferences.UpdateManagerPreferences;
import com.j2.updatemanagement.response.ReleaseMetadate;
import com.j2.updatemanagement.utils.DateUtils;
import com.j2.updatemanagement.utils.L;
import com.j2.updatemanagement.utils.LibraryUtils;
import com.j2.updatemanagement.utils.Utility;

public class UpdateChecker implements UpdateMangerApiClient.ApiResponseListener {

	@SuppressLint("StaticFieldLeak")
	private static volatile UpdateChecker singleton = null;
	Context mContext = null;
	ReleaseMetadate releaseMetadate = null;
	boolean androidUpdateRequired = false;
	private final UpdateManagerPreferences sharedPreference;
	UpdateCheckListener mListener = null;

	private Dialog dialogInstance;

	public UpdateChecker(Context context) {
		mContext = context;
		sharedPreference = UpdateManagerPreferences.getInstance(LibraryUtils.getPreferenceContext());
	}

	/**
	 * The volatile field and the second null check inside the lock give one instance; only the
	 * context from the first call is kept.
	 */
	public static UpdateChecker getInstance(Context _context) {
		if (singleton == null) {
			synchronized (UpdateChecker.class) {
				if (singleton == null)
					singleton = new UpdateChecker(_context);
			}
		}
		return singleton;
	}

	public void checkForUpdates(Activity activity, boolean removeLoader, ApiCallUpdateListener mApiCallUpdateListener) {
		LibraryUtils.printLogs(L.LogType.InfoLog, "Checking for updates at " + LibraryUtils.endPointJsonFileUrl);
		UpdateMangerApiClient.makeApiCall(this, mApiCallUpdateListener, activity, removeLoader);
	}

	/**
	 * Returns true only on the mandatory path when the update-by check fails, the case logged as a
	 * logout.
	 */
	public boolean continueWithAppUpdate(Activity activity, boolean updateDialogFlag) {

		if (updateDialogFlag)
			closeDialogInstance();

		boolean reminderDateAvailable = isReminderDateAvailable();
		// Also exits when no server version is known, which isInstalledVersionAtLeast counts as
		// installed.
		if (isInstalledVersionAtLeast()) {
			noUpdate();
			if (!getLatestVersionFromServer().isEmpty())
				LibraryUtils.printLogs(L.LogType.InfoLog, "Version " + getLatestVersionFromServer() + " already installed, exiting.");
			return false;
		}

		boolean logout = false;
		androidUpdateRequired = isInstalledAndroidVersionIsLower();
		Boolean rememberMeSelected = getSelectedRemindMeOption();

		String updateType = getAppUpdateType();

		// A stored don't-remind choice for this server version turns any type into NoUpdate.
		if (rememberMeSelected) {
			closeDialogInstance();
			updateType = Utility.UpdateMode.NoUpdate.getValue();
			LibraryUtils.printLogs(L.LogType.InfoLog, "The user has previously selected Don't remind me again.");
		} else if ( (getAppUpdateType().equalsIgnoreCase(Utility.UpdateMode.OptionalUpdate.getValue()) ) && isPreviousMandatoryVersionNotInstalled()) {
			// An optional update becomes mandatory while an earlier mandatory version is newer
			// than the installed one.
			LibraryUtils.printLogs(L.LogType.InfoLog, "Previous Mandatory Version "+previousMandatoryVersion()+" is not installed.");
			updateType = Utility.UpdateMode.MandatoryUpdate.getValue();
		}

		if (updateType.equalsIgnoreCase(Utility.UpdateMode.NoUpdate.getValue())) {
			noUpdate();
			LibraryUtils.printLogs(L.LogType.InfoLog, "Nothing to do, exiting.");
		}

		else if (updateType.equalsIgnoreCase(Utility.UpdateMode.MandatoryUpdate.getValue())) {

			// An empty update-by date makes updateAllowed false and leads to the logout branch.
			boolean updateAllowed = !TextUtils.isEmpty(getUpdateBy())
					&& DateUtils.compareTwoDates(DateUtils.getCurrentDate(true),
							DateUtils.convertToYyyyMMdd_HHmmssZ(getUpdateBy()));

			if (updateAllowed)// logout if updateby date is passed
			{
				// Inside the allowed period the dialog shows only once the reminder date has been
				// reached or none is stored.
				if (reminderDateAvailable) {
					closeDialogInstance();
					new UpdateManagerDialog(mContext, activity).showMandatoryUpdateDialog(androidUpdateRequired, true);
				}
			} else {
				logout = true;
				closeDialogInstance();
				new UpdateManagerDialog(mContext, activity).showMandatoryUpdateDialog(androidUpdateRequired, false);
			}

			if (logout)
				LibraryUtils.printLogs(L.LogType.InfoLog, "User will be logged out of the application.");

			/* Notify Listener */
			if (mListener != null)
				mListener.onMandatoryUpdateAvailable(getLatestVersionFromServer(), !logout);

		}

		else if (updateType.equalsIgnoreCase(Utility.UpdateMode.OptionalUpdate.getValue())) {

			closeDialogInstance();

			if (reminderDateAvailable) {
				new UpdateManagerDialog(mContext, activity).showOptionalDialog(androidUpdateRequired);
			} else {
				LibraryUtils.printLogs(L.LogType.InfoLog, "No reminder to display, exiting.");
			}

			/* Notify Listener */
			if (mListener != null)
				mListener.onOptionalUpdateAvailable(getLatestVersionFromServer(), true);

		}

		else
			noUpdate();

		return logout;
	}

	private void noUpdate() {
		closeDialogInstance();
		if (mListener != null)
			mListener.onNoUpdateRequired();
	}
	

	/**
	 * True when no reminder is stored for this server version; otherwise the date helper compares
	 * today with it.
	 */
	private boolean isReminderDateAvailable() {
		String remDate = getStoredReminderDate();
		String presentDate = DateUtils.getCurrentDate(true);

		return (remDate == null || (remDate != null && DateUtils.isFirstDateGreaterOrEqual(presentDate, remDate)));
	}

	public boolean isInstalledVersionAtLeast() {
		double installed = LibraryUtils.getVersionCode();
		// For example, installed 105 against "104" gives true and against "106" false. A missing
		// server version becomes -1 and counts as installed.
		double latest = TextUtils.isEmpty(getLatestVersionFromServer()) ? -1 : Double.parseDouble(getLatestVersionFromServer());

		return latest == -1 || installed >= latest;
	}

	
	public boolean isPreviousMandatoryVersionNotInstalled() {
		double installed = LibraryUtils.getVersionCode();
		double latest = DateUtils.convertStringToDouble(previousMandatoryVersion());
		// A converted value of zero or below means no previous mandatory version was given.
		return latest > 0 && latest> installed;
	}

	public boolean isInstalledAndroidVersionIsLower() {
		// A missing minimum platform becomes -1, which no device level is below, so the result is
		// false.
		double latest = getMinPlatformTargetFromServer() != null && getMinPlatformTargetFromServer().length() > 0 ? Double.parseDouble(getMinPlatformTargetFromServer()) : -1;
		int deviceSdkVersion = (int)LibraryUtils.getDeviceMinSdkVersion();

		if (deviceSdkVersion < latest)
			return true;
		else
			return false;
	}

	@Override
	public void onSuccess(ReleaseMetadate respObj, Activity activity, boolean removeLoader) {
		String releasetype = getAppUpdateType();
		String appversion = getAppVersion();
		// The server version as a number, 0 when absent; currentReleaseType is the version stored
		// at the last success.
		double newReleaseType = respObj != null && !TextUtils.isEmpty(respObj.getVersionCode())
						? DateUtils.convertStringToDouble(respObj.getVersionCode())
								:0;

		String serverReleaseType = respObj != null && ! TextUtils.isEmpty(respObj.getType())
								? respObj.getType()
										:"";

		double currentReleaseType = (!TextUtils.isEmpty(appversion)? DateUtils.convertStringToDouble(appversion):0);
		releasetype = TextUtils.isEmpty(releasetype)? "": releasetype;
		String updateBy = respObj != null && !TextUtils.isEmpty(respObj.getUpdateBy())
				? ", update by date " + respObj.getUpdateBy()
						: "";

		LibraryUtils.printLogs(L.LogType.InfoLog, "Update found, type " + serverReleaseType + updateBy);

		// clear stored state when the server sends no version or a newer one than stored
		if (newReleaseType==0 || (newReleaseType>currentReleaseType && currentReleaseType!=0))
		{
			// For example, stored 104.0 and server 105 clear preferences; a stored value of 0, as
			// on first run, never triggers this rule.
			sharedPreference.clearAllSession(); 
		}

		// clear preferences if the update type changed for the same version
		if ( newReleaseType==currentReleaseType && ! serverReleaseType.equalsIgnoreCase(releasetype))
			sharedPreference.clearAllSession(); // clearing all preferences here.

		// Written after any clearing so the new values survive it; the version is stored as a
		// double string such as "105.0".
		setAppUpdateType(serverReleaseType);
		setAppVersion(newReleaseType+"");
		// Must be assigned before continueWithAppUpdate, which reads its decision inputs from it.
		releaseMetadate = respObj;

		continueWithAppUpdate(activity, removeLoader);

	}

	@Override
	public void onFailure(String error, Activity activity, boolean removeLoader) {
		closeDialogInstance();
		// The decision uses metadata left from an earlier success, if any; the field is cleared
		// only afterwards.
		continueWithAppUpdate(activity, removeLoader);
		releaseMetadate = null;
	}

	public String getLatestVersionFromServer() {
		// Returns an empty string, never null, when no usable version code is held.
		return releaseMetadate!= null &&
				releaseMetadate.getVersionCode()!=null &&
				releaseMetadate.getVersionCode().length() > 0
				? releaseMetadate.getVersionCode()
						: "";
	}

	public String getMinPlatformTargetFromServer() {
		return releaseMetadate != null ? releaseMetadate.getPlatformMinTarget()
				: "";
	}

	public String getUpdateBy() {
		return releaseMetadate != null ? releaseMetadate.getUpdateBy() : "";
	}

	public String getUpdateUrl() {
		return releaseMetadate != null ? releaseMetadate.getUpdateURL(): "";
	}

	private String getStoredReminderDate() {
		// Reminder date and don't-remind choice are keyed by server version, so a new version
		// starts with neither.
		return sharedPreference.getReminderDate(getLatestVersionFromServer());
	}

	private Boolean getSelectedRemindMeOption() {
		return sharedPreference.getReminderOption(getLatestVersionFromServer());
	}

	public String getReminder() {
		return releaseMetadate != null ? releaseMetadate.getReminders() : "";
	}

	private String previousMandatoryVersion() {
		return releaseMetadate != null ? releaseMetadate.getPreviousMandatoryVersionCode() : "";
	}

	private String getAppUpdateType() {
		return sharedPreference.getAppUpdateType();
	}

	private String getAppVersion()
	{
		return sharedPreference.getAppVersion();
	}

	private void setAppUpdateType(String appUpdateType) {
		sharedPreference.setAppUpdateType(appUpdateType);
	}

	private void setAppVersion(String appUpdateType)
	{
		sharedPreference.setAppVersion(appUpdateType);
	}

	public void setDialogInstance(Dialog mDialogInstance)
	{
		dialogInstance = mDialogInstance;
	}

	public void closeDialogInstance()
	{
		try
		{
			// The reference is cleared only after a successful dismiss; any exception is printed
			// and not rethrown.
			if (dialogInstance!=null)
			{
				dialogInstance.dismiss();
				dialogInstance=null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setListener(UpdateCheckListener mListener_)
	{
		mListener = mListener_;
	}

}
