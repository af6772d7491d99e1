/*
 * Handles Android runtime permissions for location, storage, contacts, phone state, calling,
 * camera, SMS, Bluetooth and audio. Each request method first checks the grant. If it is missing,
 * the method combines the platform's rationale answer with a per-permission "true" flag kept in
 * SharedPreferences to choose between two dialogs: a policy dialog, whose OK button fires the real
 * system request, and a settings dialog, which opens the app's details page. The Rational methods
 * re-run the matching request flow on Marshmallow and later. Two static fields hold the last
 * settings dialog and the last policy dialog, so later calls can close them before opening
 * another.
 */
package com.j2.voice.utility;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;

import com.j2.voice.R;
import com.j2.voice.view.TermsPrivacyScreen;

/**
 * Every member is static, so the dialog references and the declined flag are shared by all callers
 * in the process.
 */
public class AppPermissionChecker {

    /**
     * These request codes serve two roles: they key the switch statements in both dialogs, and
     * they are the requestCode handed to the system. Each must stay distinct so a result
     * identifies which flow asked.
     */
    public static final int LOCATION_PERMISSION_REQUEST = 201;
    public static final int EXTERNAL_STORAGE_ACCESS_PERMISSION_REQUEST = 202;
    public static final int CONTACTS_PERMISSION_REQUEST = 203;
    public static final int READ_PHONE_STATE_PERMISSION_REQUEST = 204;
    public static final int PHONE_PERMISSION_REQUEST = 205;
    public static final int CAMERA_PERMISSION_REQUEST = 206;
    public static final int READ_SMS_PERMISSION_REQUEST = 207;
    public static final int BLUETOOTH_PERMISSION_REQUEST = 208;
    public static final int RECORD_AUDIO_PERMISSION_REQUEST = 209;

    /**
     * Set to true only when the user taps the negative button of the location settings dialog;
     * nothing in this class sets it back to false.
     */
    public static boolean isLocationPermissionDeclined = false;

    /**
     * Name of the private SharedPreferences file that holds one string entry per permission name.
     * setShouldShowStatus writes the entries and getRationaleDisplayStatus reads them.
     */
    static String preferencesName = "GENERIC_PREFERENCES";
    /**
     * Last dialog created by showPermissionSettingsDialog. dismissDialog closes it, and several
     * request methods call that first so settings dialogs do not stack.
     */
    static DialogInterface dialog;
    /**
     * Last dialog shown by showPrivacyDialog, kept apart from the settings dialog so closing one
     * kind leaves the other open.
     */
    static DialogInterface policyDialog;

    //     ------------------- ACCESS READ PHONE STATE ----------------

    public static boolean checkReadPhoneStatePermission(Activity activity) {
        // Closing the settings dialog here is a side effect of a query, so any caller that only
        // checks the grant also dismisses an open settings dialog.
        dismissDialog();
        int readSms = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS);
        int readState = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        // PackageManager.PERMISSION_GRANTED is 0, so below Android O this default counts as
        // granted and only the SMS and phone-state results decide.
        int phoneNumber = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            phoneNumber = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_NUMBERS);
        }
        return readSms == PackageManager.PERMISSION_GRANTED && readState == PackageManager.PERMISSION_GRANTED && phoneNumber == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the array that the policy dialog's OK button hands to Fragment.requestPermissions.
     * READ_PHONE_NUMBERS is added from Android O on, the same version test
     * checkReadPhoneStatePermission uses.
     */
    protected static String[] requestReadPhoneStatePermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS};
        }
        return new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE};
    }

    /**
     * Returns true only when SMS, phone-state and, on O and later, phone-number access are already
     * held. False means either a dialog was opened or nothing was shown; a detached fragment
     * yields false with no dialog.
     */
    public static boolean requestPermission(Fragment fragment) {
        dismissDialog();
        if (fragment.getActivity() == null) {
            return false;
        }
        // Once the grant test fails, every branch below ends with false.
        if (!AppPermissionChecker.checkReadPhoneStatePermission(fragment.getActivity())) {
            // Each flag reads "true" once a rationale was recorded for that permission. This lets
            // a false rationale answer be split into two cases: never asked before, or refused
            // with don't ask again.
            boolean isPermissionAskedSecondTimewithReadOnlyOrPhone = AppPermissionChecker.isPermissionAskedSecondTime(fragment.getActivity(), Manifest.permission.READ_SMS);
            boolean isPermissionAskedSecondTimewithReadPhone = AppPermissionChecker.isPermissionAskedSecondTime(fragment.getActivity(), Manifest.permission.READ_PHONE_STATE);
            boolean isPermissionAskedSecondTimewithReadPhoneNumber = false;
            // The rationale answer is true after a plain refusal, and false both before the first
            // request and after don't ask again; that is why the stored flags are read alongside
            // it.
            boolean shouldShowRequestPermissionRationalewithReadPhone = fragment.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
            boolean shouldShowRequestPermissionRationalewithReadReadOnlyOrPhone = fragment.shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS);
            boolean shouldShowRequestPermissionRationalewithReadPhoneNumber = false;
            // From Android R on, READ_PHONE_NUMBERS takes part in the branch choice. On O through
            // Q it is still checked and requested, but its rationale and flag are not read here.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                isPermissionAskedSecondTimewithReadPhoneNumber = AppPermissionChecker.isPermissionAskedSecondTime(fragment.getActivity(), Manifest.permission.READ_PHONE_NUMBERS);
                shouldShowRequestPermissionRationalewithReadPhoneNumber = fragment.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_NUMBERS);
                // Not denied for good yet: explain and ask
                if (shouldShowRequestPermissionRationalewithReadReadOnlyOrPhone || shouldShowRequestPermissionRationalewithReadPhoneNumber || shouldShowRequestPermissionRationalewithReadPhone
                        || (!isPermissionAskedSecondTimewithReadOnlyOrPhone && !isPermissionAskedSecondTimewithReadPhoneNumber && !isPermissionAskedSecondTimewithReadPhone)) {

                    // A flag is written only the first time a rationale is reported, so it marks
                    // that the user has refused once; the settings branch later depends on it.
                    if (shouldShowRequestPermissionRationalewithReadReadOnlyOrPhone && !isPermissionAskedSecondTimewithReadOnlyOrPhone) {
                        AppPermissionChecker.setShouldShowStatus(fragment.getActivity(), Manifest.permission.READ_SMS);
                    }
                    if (shouldShowRequestPermissionRationalewithReadPhone && !isPermissionAskedSecondTimewithReadPhone) {
                        AppPermissionChecker.setShouldShowStatus(fragment.getActivity(), Manifest.permission.READ_PHONE_STATE);
                    }
                    if (shouldShowRequestPermissionRationalewithReadPhoneNumber && !isPermissionAskedSecondTimewithReadPhoneNumber) {
                        AppPermissionChecker.setShouldShowStatus(fragment.getActivity(), Manifest.permission.READ_PHONE_NUMBERS);
                    }
                    // Passing a null activity makes showPrivacyDialog take the activity from the
                    // fragment, and the fragment is what routes the OK-button request back to
                    // itself.
                    showPrivacyDialog(null, READ_PHONE_STATE_PERMISSION_REQUEST, fragment, false);
                }
                // Denied for good: point to the app settings
                else if (!shouldShowRequestPermissionRationalewithReadReadOnlyOrPhone && !shouldShowRequestPermissionRationalewithReadPhone && !shouldShowRequestPermissionRationalewithReadPhoneNumber
                        && (isPermissionAskedSecondTimewithReadOnlyOrPhone && isPermissionAskedSecondTimewithReadPhone && isPermissionAskedSecondTimewithReadPhoneNumber)) {
                    // This settings dialog keeps its Not now button (isStop false) and does not
                    // finish the activity.
                    showPermissionSettingsDialog(fragment.getActivity(), false, READ_PHONE_STATE_PERMISSION_REQUEST, false);
                }
                // Example: SMS flag true, phone-state flag false, and no rationale for any of the
                // three. The first branch fails because a flag is set, and the second fails
                // because not all three are set, so nothing is shown and false is returned.
                return false;
            }
            // Not denied for good yet: explain and ask
            if (shouldShowRequestPermissionRationalewithReadPhone || shouldShowRequestPermissionRationalewithReadReadOnlyOrPhone
                    || (!isPermissionAskedSecondTimewithReadOnlyOrPhone && !isPermissionAskedSecondTimewithReadPhone)) {

                // This applies the same flag-recording rule as the R branch, limited to the two
                // permissions considered below Android R.
                if (shouldShowRequestPermissionRationalewithReadPhone && !isPermissionAskedSecondTimewithReadPhone) {
                    AppPermissionChecker.setShouldShowStatus(fragment.getActivity(), Manifest.permission.READ_PHONE_STATE);
                }
                if (shouldShowRequestPermissionRationalewithReadReadOnlyOrPhone && !isPermissionAskedSecondTimewithReadOnlyOrPhone) {
                    AppPermissionChecker.setShouldShowStatus(fragment.getActivity(), Manifest.permission.READ_SMS);
                }
                showPrivacyDialog(null, READ_PHONE_STATE_PERMISSION_REQUEST, fragment, false);
            }
            // Denied for good: point to the app settings
            else if (!shouldShowRequestPermissionRationalewithReadReadOnlyOrPhone && !shouldShowRequestPermissionRationalewithReadPhone
                    && (isPermissionAskedSecondTimewithReadOnlyOrPhone && isPermissionAskedSecondTimewithReadPhone)) {
                AppPermissionChecker.showPermissionSettingsDialog(fragment.getActivity(), false, READ_PHONE_STATE_PERMISSION_REQUEST, false);
            }
            return false;
        }
        return true;
    }

    /**
     * Re-enters requestPermission only when the first entry of grantResults is a denial, on
     * Marshmallow or later. grantResults must hold at least one element or the index throws. A
     * denial of a later permission in the same request is not looked at.
     */
    public static void checkReadPhoneStateRationalPermission(Fragment fragment, Activity activity, int[] grantResults) {
        dismissDialog();
        if (grantResults[0] == PackageManager.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppPermissionChecker.requestPermission(fragment);
        }
    }

    /**
     * Single-permission flow for CALL_PHONE driven by a fragment, so the OK-button request reports
     * back to that fragment. Returns true only if CALL_PHONE is already granted.
     */
    public static boolean requestPhonePermission(Fragment fragment) {
        dismissDialog();
        if (fragment.getActivity() == null) {
            return false;
        }
        if (!AppPermissionChecker.checkPhonePermission(fragment.getActivity())) {
            boolean isPermissionAskedSecondTime = AppPermissionChecker.isPermissionAskedSecondTime(fragment.getActivity(), Manifest.permission.CALL_PHONE);
            boolean shouldShowRequestPermissionRationale = fragment.shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE);
            // Not denied for good yet: explain and ask
            if (shouldShowRequestPermissionRationale || !isPermissionAskedSecondTime) {
                // Example: on the first call the rationale is false and the flag unset, so the
                // policy dialog appears and no flag is written. After one refusal the rationale
                // turns true and the flag is written. After a refusal with don't ask again, a
                // false rationale plus a true flag selects the settings dialog.
                if (shouldShowRequestPermissionRationale && !isPermissionAskedSecondTime) {
                    AppPermissionChecker.setShouldShowStatus(fragment.getActivity(), Manifest.permission.CALL_PHONE);
                }
                showPrivacyDialog(null, PHONE_PERMISSION_REQUEST, fragment, false);
            }
            // Denied for good: point to the app settings
            else if (!shouldShowRequestPermissionRationale && isPermissionAskedSecondTime) {
                AppPermissionChecker.showPermissionSettingsDialog(fragment.getActivity(), false, PHONE_PERMISSION_REQUEST, false);
            }
            return false;
        }
        return true;
    }

    /**
     * Activity-driven twin of requestPhonePermission. finishAfterAction is passed to both dialogs,
     * so choosing privacy policy, Settings or Not now can close this activity.
     */
    public static boolean requestActivityPhonePermission(Activity activity, boolean finishAfterAction) {
        dismissDialog();
        if (activity == null) {
            return false;
        }
        if (!AppPermissionChecker.checkPhonePermission(activity)) {
            boolean isPermissionAskedSecondTime = AppPermissionChecker.isPermissionAskedSecondTime(activity, Manifest.permission.CALL_PHONE);
            // ActivityCompat is used because there is no fragment; its answer means the same as
            // the fragment call in requestPhonePermission.
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE);
            // Not denied for good yet: explain and ask
            if (shouldShowRequestPermissionRationale || !isPermissionAskedSecondTime) {
                if (shouldShowRequestPermissionRationale && !isPermissionAskedSecondTime) {
                    AppPermissionChecker.setShouldShowStatus(activity, Manifest.permission.CALL_PHONE);
                }
                showPrivacyDialog(activity, PHONE_PERMISSION_REQUEST, null, finishAfterAction);
            }
            // Denied for good: point to the app settings
            else if (!shouldShowRequestPermissionRationale && isPermissionAskedSecondTime) {
                AppPermissionChecker.showPermissionSettingsDialog(activity, finishAfterAction, PHONE_PERMISSION_REQUEST, false);
            }
            return false;
        }
        return true;
    }


    /**
     * Plain grant check for CALL_PHONE with no dialog side effect, unlike the storage, camera and
     * phone-state checks.
     */
    public static boolean checkPhonePermission(final Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Routes back into the fragment flow when a fragment is given, otherwise into the activity
     * flow with finishAfterAction. Either request method re-checks the grant itself and returns
     * true without a dialog once it is held.
     */
    public static void checkCallPhoneRationalPermission(Fragment fragment, Activity activity, int[] grantResults, int phonePermissionRequest, boolean finishAfterAction) {
        dismissDialog();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (fragment != null)
                AppPermissionChecker.requestPhonePermission(fragment);
            else
                AppPermissionChecker.requestActivityPhonePermission(activity, finishAfterAction);
        }
    }

    //     ------------------- ACCESS FINE LOCATION ----------------

    public static boolean checkLocationPermission(Context context) {
        // Both fine and coarse location must be granted; holding coarse alone still counts as
        // missing.
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int resultLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED
                && resultLocation == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true when both location permissions are held. Otherwise it picks a dialog from the
     * combined rationale answers and stored flags of the two permissions, then returns false.
     */
    public static boolean requestAccessFineLocationPermission(final Activity activity) {
        if (!AppPermissionChecker.checkLocationPermission(activity)) {
            boolean isPermissionAskedSecondTimewithCoarse = AppPermissionChecker.isPermissionAskedSecondTime(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            boolean isPermissionAskedSecondTimewithFine = AppPermissionChecker.isPermissionAskedSecondTime(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            boolean shouldShowRequestPermissionRationalewithCoarse = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            boolean shouldShowRequestPermissionRationalewithFine = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            // Not denied for good yet: explain and ask
            if (shouldShowRequestPermissionRationalewithCoarse || shouldShowRequestPermissionRationalewithFine
                    || (!isPermissionAskedSecondTimewithCoarse && !isPermissionAskedSecondTimewithFine)) {
                // A flag is written per permission, so coarse and fine can reach the asked-before
                // state on different calls.
                if (shouldShowRequestPermissionRationalewithCoarse && !isPermissionAskedSecondTimewithCoarse) {
                    AppPermissionChecker.setShouldShowStatus(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (shouldShowRequestPermissionRationalewithFine && !isPermissionAskedSecondTimewithFine) {
                    AppPermissionChecker.setShouldShowStatus(activity, Manifest.permission.ACCESS_FINE_LOCATION);
                }
                // The OK button of this policy dialog requests fine and coarse together through
                // ActivityCompat, so the result goes to this activity.
                showPrivacyDialog(activity, LOCATION_PERMISSION_REQUEST, null, false);
            }
            // Denied for good: point to the app settings
            else if (!shouldShowRequestPermissionRationalewithCoarse && !shouldShowRequestPermissionRationalewithFine
                    && (isPermissionAskedSecondTimewithCoarse && isPermissionAskedSecondTimewithFine)) {
                // This branch needs both flags set and no rationale for either. A mix such as
                // coarse flagged but fine not, with no rationale, matches neither branch and shows
                // nothing.
                AppPermissionChecker.showPermissionSettingsDialog(activity, false, LOCATION_PERMISSION_REQUEST, false);
            }
            return false;
        }
        return true;
    }

    /**
     * Re-runs the location flow on Marshmallow and later; the settings dialog is closed first so
     * the re-run can open a fresh one.
     */
    public static void checkAccessFineLocationRationalPermission(Activity activity, int[] grantResults) {
        dismissDialog();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestAccessFineLocationPermission(activity);
        }
    }

    //     ------------------- READ CONTACT ----------------

    public static boolean checkReadWriteContactPermission(Context context) {
        // Read and write contacts form one unit: if either is missing, the pair counts as not
        // granted.
        int readContacts = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        int writeContacts = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS);
        return readContacts == PackageManager.PERMISSION_GRANTED && writeContacts == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Activity flavour of the contacts flow. The policy dialog requests through ActivityCompat
     * because no fragment is passed.
     */
    public static boolean requestReadWriteContactPermission(Activity activity) {
        if (!AppPermissionChecker.checkReadWriteContactPermission(activity)) {
            boolean isPermissionAskedSecondTimewithRead = AppPermissionChecker.isPermissionAskedSecondTime(activity, Manifest.permission.READ_CONTACTS);
            boolean isPermissionAskedSecondTimewithWrite = AppPermissionChecker.isPermissionAskedSecondTime(activity, Manifest.permission.WRITE_CONTACTS);
            boolean shouldShowRequestPermissionRationalewithRead = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS);
            boolean shouldShowRequestPermissionRationalewithWrite = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_CONTACTS);
            // Not denied for good yet: explain and ask
            if (shouldShowRequestPermissionRationalewithRead || shouldShowRequestPermissionRationalewithWrite
                    || (!isPermissionAskedSecondTimewithRead && !isPermissionAskedSecondTimewithWrite)) {
                if (shouldShowRequestPermissionRationalewithRead && !isPermissionAskedSecondTimewithRead) {
                    AppPermissionChecker.setShouldShowStatus(activity, Manifest.permission.READ_CONTACTS);
                }
                if (shouldShowRequestPermissionRationalewithWrite && !isPermissionAskedSecondTimewithWrite) {
                    AppPermissionChecker.setShouldShowStatus(activity, Manifest.permission.WRITE_CONTACTS);
                }
                showPrivacyDialog(activity, CONTACTS_PERMISSION_REQUEST, null, false);
            }
            // Denied for good: point to the app settings
            else if (!shouldShowRequestPermissionRationalewithRead && !shouldShowRequestPermissionRationalewithWrite
                    && (isPermissionAskedSecondTimewithRead && isPermissionAskedSecondTimewithWrite)) {
                AppPermissionChecker.showPermissionSettingsDialog(activity, false, CONTACTS_PERMISSION_REQUEST, false);
            }
            return false;
        }
        return true;
    }

    /**
     * Re-runs the activity contacts flow on Marshmallow and later.
     */
    public static void checkReadWriteContactRationalPermission(Activity activity, int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestReadWriteContactPermission(activity);
        }
    }

    /**
     * Fragment flavour of the contacts flow. Rationale answers come from ActivityCompat against
     * the host activity, while the policy dialog's OK button calls fragment.requestPermissions so
     * the result reaches the fragment.
     */
    public static boolean requestReadWriteContactPermission(Fragment fragment) {
        if (fragment.getActivity() == null) {
            return false;
        }
        if (!AppPermissionChecker.checkReadWriteContactPermission(fragment.getActivity())) {
            boolean isPermissionAskedSecondTimewithRead = AppPermissionChecker.isPermissionAskedSecondTime(fragment.getActivity(), Manifest.permission.READ_CONTACTS);
            boolean isPermissionAskedSecondTimewithWrite = AppPermissionChecker.isPermissionAskedSecondTime(fragment.getActivity(), Manifest.permission.WRITE_CONTACTS);
            boolean shouldShowRequestPermissionRationalewithRead = ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), Manifest.permission.READ_CONTACTS);
            boolean shouldShowRequestPermissionRationalewithWrite = ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), Manifest.permission.WRITE_CONTACTS);
            // Not denied for good yet: explain and ask
            if (shouldShowRequestPermissionRationalewithRead || shouldShowRequestPermissionRationalewithWrite
                    || (!isPermissionAskedSecondTimewithRead && !isPermissionAskedSecondTimewithWrite)) {
                if (shouldShowRequestPermissionRationalewithRead && !isPermissionAskedSecondTimewithRead) {
                    AppPermissionChecker.setShouldShowStatus(fragment.getActivity(), Manifest.permission.READ_CONTACTS);
                }
                if (shouldShowRequestPermissionRationalewithWrite && !isPermissionAskedSecondTimewithWrite) {
                    AppPermissionChecker.setShouldShowStatus(fragment.getActivity(), Manifest.permission.WRITE_CONTACTS);
                }
                showPrivacyDialog(null, CONTACTS_PERMISSION_REQUEST, fragment, false);
            }
            // Denied for good: point to the app settings
            else if (!shouldShowRequestPermissionRationalewithRead && !shouldShowRequestPermissionRationalewithWrite
                    && (isPermissionAskedSecondTimewithRead && isPermissionAskedSecondTimewithWrite)) {
                AppPermissionChecker.showPermissionSettingsDialog(fragment.getActivity(), false, CONTACTS_PERMISSION_REQUEST, false);
            }
            return false;
        }
        return true;
    }

    /**
     * This overload is chosen by a Fragment argument and re-runs the fragment contacts flow on
     * Marshmallow and later.
     */
    public static void checkReadWriteContactRationalPermission(Fragment fragment, int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestReadWriteContactPermission(fragment);
        }
    }

    //     ------------------- WRITE EXTERNAL STORAGE ----------------       

    public static boolean checkStoragePermission(Context context) {
        // Checking storage also closes any open settings dialog.
        dismissDialog();
        int write = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Starts at 0, which equals PERMISSION_GRANTED, so below Jelly Bean only the write
        // permission decides.
        int read = 0;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            read = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Permission list used below Jelly Bean, where only the write permission is asked for.
     */
    public static String[] storge_permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Permission list from Jelly Bean on, asking for write and read together.
     */
    public static String[] storge_permissions_16 = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Chooses the list by the same Jelly Bean test as checkStoragePermission, so the request
     * covers exactly what the check inspects.
     */
    public static String[] permissions() {
        String[] p;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            p = storge_permissions_16;
        } else {
            p = storge_permissions;
        }
        return p;
    }

    /**
     * Returns true when storage access is held. Otherwise it runs the two-permission logic from
     * Jelly Bean on and the write-only logic below it, then returns false. finishAfterAction
     * reaches only the settings dialog, since the policy dialog is opened with false.
     */
    public static boolean requestStoragePermission(final Activity activity, boolean finishAfterAction) {
        dismissDialog();
        if (!AppPermissionChecker.checkStoragePermission(activity)) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                boolean isPermissionAskedSecondTimewithWrite = AppPermissionChecker.isPermissionAskedSecondTime(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean isPermissionAskedSecondTimewithRead = AppPermissionChecker.isPermissionAskedSecondTime(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean shouldShowRequestPermissionRationalewithWrite = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean shouldShowRequestPermissionRationalewithRead = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                // Not denied for good yet: explain and ask
                if (shouldShowRequestPermissionRationalewithWrite || shouldShowRequestPermissionRationalewithRead
                        || (!isPermissionAskedSecondTimewithWrite && !isPermissionAskedSecondTimewithRead)) {
                    if (shouldShowRequestPermissionRationalewithWrite && !isPermissionAskedSecondTimewithWrite) {
                        AppPermissionChecker.setShouldShowStatus(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (shouldShowRequestPermissionRationalewithRead && !isPermissionAskedSecondTimewithRead) {
                        AppPermissionChecker.setShouldShowStatus(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    showPrivacyDialog(activity, EXTERNAL_STORAGE_ACCESS_PERMISSION_REQUEST, null, false);
                }
                // Denied for good: point to the app settings
                else if (!shouldShowRequestPermissionRationalewithWrite && !shouldShowRequestPermissionRationalewithRead
                        && (isPermissionAskedSecondTimewithWrite && isPermissionAskedSecondTimewithRead)) {
                    AppPermissionChecker.showPermissionSettingsDialog(activity, finishAfterAction, EXTERNAL_STORAGE_ACCESS_PERMISSION_REQUEST, false);
                }
            } else {
                // Below Jelly Bean only WRITE_EXTERNAL_STORAGE is tracked, with the same
                // single-permission rule as camera and calling.
                boolean isPermissionAskedSecondTimewithWrite = AppPermissionChecker.isPermissionAskedSecondTime(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                boolean shouldShowRequestPermissionRationalewithWrite = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Not denied for good yet: explain and ask
                if (shouldShowRequestPermissionRationalewithWrite || !isPermissionAskedSecondTimewithWrite) {
                    if (shouldShowRequestPermissionRationalewithWrite && !isPermissionAskedSecondTimewithWrite) {
                        AppPermissionChecker.setShouldShowStatus(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    showPrivacyDialog(activity, EXTERNAL_STORAGE_ACCESS_PERMISSION_REQUEST, null, false);
                }
                // Denied for good: point to the app settings
                else if (!shouldShowRequestPermissionRationalewithWrite && isPermissionAskedSecondTimewithWrite) {
                    AppPermissionChecker.showPermissionSettingsDialog(activity, finishAfterAction, EXTERNAL_STORAGE_ACCESS_PERMISSION_REQUEST, false);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Re-runs the storage flow on Marshmallow and later, carrying finishAfterAction through.
     */
    public static void checkStorageRationalPermission(Activity activity, int[] grantResults, boolean finishAfterAction) {
        dismissDialog();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestStoragePermission(activity, finishAfterAction);
    }

    //     ------------------- CAMERA PERMISSION ----------------

    public static boolean checkCameraPermission(Context context) {
        // Any camera check also closes an open settings dialog.
        dismissDialog();
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Single-permission flow for CAMERA from an activity; the policy dialog's OK button requests
     * through ActivityCompat.
     */
    public static boolean requestCameraPermission(final Activity activity) {
        dismissDialog();
        if (!AppPermissionChecker.checkCameraPermission(activity)) {

            boolean isPermissionAskedSecondTime = AppPermissionChecker.isPermissionAskedSecondTime(activity, Manifest.permission.CAMERA);
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
            // Not denied for good yet: explain and ask
            if (shouldShowRequestPermissionRationale || !isPermissionAskedSecondTime) {
                if (shouldShowRequestPermissionRationale && !isPermissionAskedSecondTime) {
                    AppPermissionChecker.setShouldShowStatus(activity, Manifest.permission.CAMERA);
                }
                showPrivacyDialog(activity, CAMERA_PERMISSION_REQUEST, null, false);
            }
            // Denied for good: point to the app settings
            else if (!shouldShowRequestPermissionRationale && isPermissionAskedSecondTime) {
                AppPermissionChecker.showPermissionSettingsDialog(activity, false, CAMERA_PERMISSION_REQUEST, false);
            }
            return false;
        }
        return true;
    }

    /**
     * Re-runs the camera flow on Marshmallow and later.
     */
    public static void checkCameraRationalPermission(Activity activity, int[] grantResults) {
        dismissDialog();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestCameraPermission(activity);
    }

    /**
     * Reads the stored flag for permissionName. An empty string means no entry yet and yields
     * false, and any stored value other than "true" also yields false. Within this class only
     * setShouldShowStatus writes the key, and it writes "true".
     */
    public static boolean isPermissionAskedSecondTime(Activity activity, String permissionName) {
        boolean isPermissionAskedSecondTime = false;
        String rationaleDisplayStatus = getRationaleDisplayStatus(activity, permissionName);
        if (rationaleDisplayStatus.length() > 0) {
            isPermissionAskedSecondTime = rationaleDisplayStatus.equals("true");
        }
        return isPermissionAskedSecondTime;
    }

    /**
     * Marks permissionName as refused once by storing "true" under its Manifest name. Nothing in
     * this class removes the entry, so once set it stays set.
     */
    public static void setShouldShowStatus(Context context, String permissionName) {
        SharedPreferences genPrefs = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = genPrefs.edit();
        editor.putString(permissionName, "true");
        // apply makes the value visible in memory at once and writes to disk asynchronously;
        // commit, taken on older versions, writes synchronously.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
            editor.apply();
        else
            editor.commit();
    }

    /**
     * Returns the stored string, or "" when the key is absent.
     */
    public static String getRationaleDisplayStatus(Context context, String permissionName) {
        SharedPreferences sharedPreference = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return sharedPreference.getString(permissionName, "");
    }

    /**
     * Builds and shows the non-cancelable dialog that sends the user to this app's system settings
     * page. permission_check picks the title and message; a code outside the listed constants
     * leaves both null, which become empty strings. isStop true drops the Not now button, so
     * Settings is the only way out.
     */
    public static void showPermissionSettingsDialog(Context context, boolean finishAfterAction, int permission_check, boolean isStop) {
        dismissDialog();
        String title = null;
        String message = null;
        switch (permission_check) {
            case LOCATION_PERMISSION_REQUEST:
                title = context.getString(R.string.location_permission);
                // The message joins the permission explanation with a shared settings hint,
                // formatted with the permission group's display name.
                message = context.getString(R.string.location_permission_msg)
                        + context.getString(R.string.settings_link_dialog_message, context.getString(R.string.location));
                break;
            case EXTERNAL_STORAGE_ACCESS_PERMISSION_REQUEST:
                title = context.getString(R.string.external_storage_permission);
                message = context.getString(R.string.external_storage_permission_msg) + context.getString(R.string.settings_link_dialog_message, context.getString(R.string.storage));
                break;
            case CONTACTS_PERMISSION_REQUEST:
                title = context.getString(R.string.read_contacts_permission);
                message = context.getString(R.string.read_contacts_permission_msg) + context.getString(R.string.settings_link_dialog_message, context.getString(R.string.contacts));
                break;
            case READ_PHONE_STATE_PERMISSION_REQUEST:
                title = context.getString(R.string.read_phone_state_permission);
                message = context.getString(R.string.read_phone_state_permission_msg) + context.getString(R.string.settings_link_dialog_message, context.getString(R.string.phone));

                break;
            case PHONE_PERMISSION_REQUEST:
                title = context.getString(R.string.phone_permission);
                message = context.getString(R.string.phone_msg) + context.getString(R.string.settings_link_dialog_message, context.getString(R.string.phone));
                break;
            case CAMERA_PERMISSION_REQUEST:
                title = context.getString(R.string.camera_permission);
                message = context.getString(R.string.camera_permission_msg) + context.getString(R.string.settings_link_dialog_message, context.getString(R.string.camera));
                break;
            case READ_SMS_PERMISSION_REQUEST:
                title = context.getString(R.string.read_sms_permission);
                message = context.getString(R.string.read_sms_msg) + context.getString(R.string.settings_link_dialog_message, context.getString(R.string.readsms));
                break;
            case BLUETOOTH_PERMISSION_REQUEST:
                title = context.getString(R.string.bluetooth_permission);
                message = context.getString(R.string.bluetooth_permission_msg) + context.getString(R.string.settings_link_dialog_message, context.getString(R.string.bluetooth_permission_msg));
                break;
            case RECORD_AUDIO_PERMISSION_REQUEST:
                title = context.getString(R.string.record_audio_permission);
                message = context.getString(R.string.record_audio_permission_msg) + context.getString(R.string.settings_link_dialog_message, context.getString(R.string.microphone));
                break;
        }
        // The theme wrapper applies DialogTheme to the dialog without changing the caller's
        // context.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, R.style.DialogTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        // Every literal occurrence of "projectName" is replaced with the app_name string, and a
        // missing title becomes an empty string.
        title = (title != null) ? title.replace("projectName", context.getString(R.string.app_name)) : "";
        builder.setTitle(title);
        message = (message != null) ? message.replace("projectName", context.getString(R.string.app_name)) : "";
        builder.setMessage(message);
        // The Settings button opens the details page for this package. FLAG_ACTIVITY_NEW_TASK is
        // required because context may not be an Activity, and starting an activity from a
        // non-activity context without it throws.
        builder.setPositiveButton(R.string.settings, (dialog, which) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(myAppSettings);
                // With finishAfterAction, the calling activity closes once the settings page is
                // launched.
                if (finishAfterAction)
                    callOnBackPress(context);
            }

        });
        if (!isStop) {
            // Not now records a location refusal in isLocationPermissionDeclined, then closes the
            // dialog; for other codes it only closes it.
            builder.setNegativeButton(R.string.not_now, (dialog, which) -> {
                if (permission_check == LOCATION_PERMISSION_REQUEST)
                    isLocationPermissionDeclined = true;
                dismissDialog();
                if (finishAfterAction)
                    callOnBackPress(context);
            });
        }
        // The dialog is not cancelable, so back presses and outside touches cannot close it; only
        // its buttons can.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // Stored before show so a later dismissDialog reaches this instance.
        setDialogInstance(dialog);
        // The window exists only after create, so the background is cleared here, letting only the
        // themed dialog content draw.
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Finishes the context only when it is an Activity; any other context is left alone.
     */
    private static void callOnBackPress(Context context) {
        if (context instanceof Activity)
            ((Activity) context).finish();
    }

    private static void setDialogInstance(DialogInterface dialogInstance) {
        dialog = dialogInstance;
    }

    private static void setPolicyDialogInstance(DialogInterface policyDialogInstance) {
        policyDialog = policyDialogInstance;
    }

    /**
     * Dismissing can throw when the dialog's window is already gone; the exception is logged and
     * swallowed so callers continue. The field keeps its reference after dismissal.
     */
    public static void dismissDialog() {
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same guarded dismissal, applied to the policy dialog.
     */
    public static void dismissPolicyDialog() {
        try {
            if (policyDialog != null)
                policyDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the non-cancelable explanation dialog for permission_check. Its OK button makes the
     * real system request, and its Privacy policy button opens TermsPrivacyScreen. A given
     * fragment decides where several requests report back. finishAfterAction finishes the activity
     * after the privacy button.
     */
    public static void showPrivacyDialog(Activity activity, int permission_check, Fragment fragment, boolean finishAfterAction) {
        // Only the previous policy dialog is closed here; an open settings dialog stays.
        dismissPolicyDialog();
        // The fragment's activity takes precedence over the activity argument; a detached fragment
        // gives null, and the method then returns without showing anything.
        if (fragment != null)
            activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, R.style.DialogTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
        String title = null;
        String message = null;
        switch (permission_check) {
            case LOCATION_PERMISSION_REQUEST:
                title = activity.getString(R.string.location_permission);
                message = activity.getString(R.string.location_permission_msg)
                        + activity.getString(R.string.settings_link_dialog_message, activity.getString(R.string.location));
                break;
            case EXTERNAL_STORAGE_ACCESS_PERMISSION_REQUEST:
                title = activity.getString(R.string.external_storage_permission);
                message = activity.getString(R.string.external_storage_permission_msg) + activity.getString(R.string.settings_link_dialog_message, activity.getString(R.string.storage));
                break;
            case CONTACTS_PERMISSION_REQUEST:
                title = activity.getString(R.string.read_contacts_permission);
                message = activity.getString(R.string.read_contacts_permission_msg) + activity.getString(R.string.settings_link_dialog_message, activity.getString(R.string.contacts));
                break;
            case READ_PHONE_STATE_PERMISSION_REQUEST:
                title = activity.getString(R.string.read_phone_state_permission);
                message = activity.getString(R.string.read_phone_state_permission_msg) + activity.getString(R.string.settings_link_dialog_message, activity.getString(R.string.phone));
                break;
            case PHONE_PERMISSION_REQUEST:
                title = activity.getString(R.string.phone_permission);
                message = activity.getString(R.string.phone_msg) + activity.getString(R.string.settings_link_dialog_message, activity.getString(R.string.phone));
                break;
            case CAMERA_PERMISSION_REQUEST:
                title = activity.getString(R.string.camera_permission);
                message = activity.getString(R.string.camera_permission_msg) + activity.getString(R.string.settings_link_dialog_message, activity.getString(R.string.camera));
                break;
            case READ_SMS_PERMISSION_REQUEST:
                title = activity.getString(R.string.read_sms_permission);
                message = activity.getString(R.string.read_sms_msg) + activity.getString(R.string.settings_link_dialog_message, activity.getString(R.string.readsms));
                break;
            case BLUETOOTH_PERMISSION_REQUEST:
                title = activity.getString(R.string.bluetooth_permission);
                message = activity.getString(R.string.bluetooth_permission_msg) + activity.getString(R.string.settings_link_dialog_message, activity.getString(R.string.bluetooth_permission_msg));
                break;
            case RECORD_AUDIO_PERMISSION_REQUEST:
                title = activity.getString(R.string.record_audio_permission);
                message = activity.getString(R.string.record_audio_permission_msg) + activity.getString(R.string.settings_link_dialog_message, activity.getString(R.string.microphone));
                break;
        }
        builder.setTitle((title != null) ? title.replace("projectName", activity.getString(R.string.app_name)) : "");
        builder.setMessage((message != null) ? message.replace("projectName", activity.getString(R.string.app_name)) : "");
        // Lambdas need an effectively final variable, and activity may be reassigned above, hence
        // this copy.
        Activity finalActivity = activity;
        // OK requests the permissions behind permission_check, and AlertDialog closes itself after
        // this button.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            switch (permission_check) {
                case LOCATION_PERMISSION_REQUEST:
                    // Location, storage and camera always request through the activity, so their
                    // results reach the activity even when a fragment was given.
                    ActivityCompat.requestPermissions(finalActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
                    break;
                case EXTERNAL_STORAGE_ACCESS_PERMISSION_REQUEST:
                    ActivityCompat.requestPermissions(finalActivity, AppPermissionChecker.permissions(), EXTERNAL_STORAGE_ACCESS_PERMISSION_REQUEST);
                    break;
                case CONTACTS_PERMISSION_REQUEST:
                    if (fragment != null)
                        fragment.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, CONTACTS_PERMISSION_REQUEST);
                    else
                        ActivityCompat.requestPermissions(finalActivity, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, CONTACTS_PERMISSION_REQUEST);
                    break;
                // READ_PHONE_STATE requests go out only through a fragment; with no fragment, OK
                // just closes the dialog.
                case READ_PHONE_STATE_PERMISSION_REQUEST:
                    if (fragment != null) {
                        String[] requestArr = AppPermissionChecker.requestReadPhoneStatePermission();
                        fragment.requestPermissions(requestArr, READ_PHONE_STATE_PERMISSION_REQUEST);
                    }
                    break;
                case PHONE_PERMISSION_REQUEST:
                    // CALL_PHONE goes through the fragment when one was given and through the
                    // activity otherwise, matching which request method opened the dialog.
                    if (fragment != null)
                        fragment.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PHONE_PERMISSION_REQUEST);
                    else
                        ActivityCompat.requestPermissions(finalActivity, new String[]{Manifest.permission.CALL_PHONE}, PHONE_PERMISSION_REQUEST);
                    break;
                case CAMERA_PERMISSION_REQUEST:
                    ActivityCompat.requestPermissions(finalActivity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
                    break;
                case READ_SMS_PERMISSION_REQUEST:
                    if (fragment != null)
                        fragment.requestPermissions(new String[]{Manifest.permission.READ_SMS}, READ_SMS_PERMISSION_REQUEST);
                    else
                        ActivityCompat.requestPermissions(finalActivity, new String[]{Manifest.permission.READ_SMS}, READ_SMS_PERMISSION_REQUEST);
                    break;
                // Requests BLUETOOTH_CONNECT from Android S on and BLUETOOTH below it, the same
                // choice checkBluetoothPermission makes.
                case BLUETOOTH_PERMISSION_REQUEST:
                    if (fragment != null) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                            fragment.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, BLUETOOTH_PERMISSION_REQUEST);
                        } else {
                            fragment.requestPermissions(new String[]{Manifest.permission.BLUETOOTH}, BLUETOOTH_PERMISSION_REQUEST);
                        }
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                            ActivityCompat.requestPermissions(finalActivity, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, BLUETOOTH_PERMISSION_REQUEST);
                        } else {
                            ActivityCompat.requestPermissions(finalActivity, new String[]{Manifest.permission.BLUETOOTH}, BLUETOOTH_PERMISSION_REQUEST);
                        }
                    }
                    break;
                case RECORD_AUDIO_PERMISSION_REQUEST:
                    if (fragment != null)
                        fragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_PERMISSION_REQUEST);
                    else
                        ActivityCompat.requestPermissions(finalActivity, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_PERMISSION_REQUEST);
                    break;
            }
        });
        // This listener is registered with the builder but replaced by the button listener set
        // after show.
        builder.setNegativeButton(R.string.privacy_policy, (dialog, which) -> {
            Intent privacyIntent = new Intent(finalActivity, TermsPrivacyScreen.class);
            privacyIntent.putExtra("URLTermsPrivacy", finalActivity.getString(R.string.url_terms_and_condition));
            privacyIntent.putExtra("ShowFullPrivacyPage", true);
            finalActivity.startActivity(privacyIntent);
            if (finishAfterAction)
                callOnBackPress(finalActivity);
        });
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dialog.show();
        // The static reference stored here is what dismissPolicyDialog later closes.
        setPolicyDialogInstance(dialog);
        // A second effectively final copy, used by the replacement listener.
        Activity finalActivity1 = activity;
        // Opening the policy page must not dismiss the dialog, so the button click is overridden
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(view -> {
            // getButton returns the button only after show, so this replacement must stay after
            // dialog.show().
            Intent privacyIntent = new Intent(finalActivity1, TermsPrivacyScreen.class);
            privacyIntent.putExtra("URLTermsPrivacy", finalActivity1.getString(R.string.url_terms_and_condition));
            privacyIntent.putExtra("ShowFullPrivacyPage", true);
            finalActivity1.startActivity(privacyIntent);
            if (finishAfterAction)
                callOnBackPress(finalActivity1);
        });
    }

    /**
     * Closes the settings dialog, then the policy dialog. Each step swallows its own exceptions,
     * so the second runs even if the first fails.
     */
    public static void dismissBothDialogs() {
        dismissDialog();
        dismissPolicyDialog();
    }

    /**
     * Fragment-only flow for RECORD_AUDIO; the policy dialog's OK button asks through the
     * fragment. Returns true only when audio recording is already granted.
     */
    public static boolean requestAudioPermission(Fragment fragment) {
        dismissDialog();
        if (fragment.getActivity() == null) {
            return false;
        }
        if (!AppPermissionChecker.checkAudioPermission(fragment.getActivity())) {
            boolean isPermissionAskedSecondTimewithAudio = AppPermissionChecker.isPermissionAskedSecondTime(fragment.getActivity(), Manifest.permission.RECORD_AUDIO);
            boolean shouldShowRequestPermissionRationalewithAudio = fragment.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
            // Not denied for good yet: explain and ask
            if (shouldShowRequestPermissionRationalewithAudio || !isPermissionAskedSecondTimewithAudio) {
                if (shouldShowRequestPermissionRationalewithAudio && !isPermissionAskedSecondTimewithAudio) {
                    AppPermissionChecker.setShouldShowStatus(fragment.getActivity(), Manifest.permission.RECORD_AUDIO);
                }
                showPrivacyDialog(null, RECORD_AUDIO_PERMISSION_REQUEST, fragment, false);
            }
            // Denied for good: point to the app settings
            else if (!shouldShowRequestPermissionRationalewithAudio && isPermissionAskedSecondTimewithAudio) {
                AppPermissionChecker.showPermissionSettingsDialog(fragment.getActivity(), false, RECORD_AUDIO_PERMISSION_REQUEST, false);
            }
            return false;
        }
        return true;
    }

    public static boolean checkAudioPermission(final Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Re-runs the fragment audio flow on Marshmallow and later. fragment must not be null, since
     * requestAudioPermission calls getActivity on it.
     */
    public static void checkAudioRationalPermission(Fragment fragment, Activity activity, int[] grantResults, int requestPermissionRecordAudio) {
        dismissDialog();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestAudioPermission(fragment);
        }
    }


    /**
     * Uses BLUETOOTH_CONNECT from Android S on and BLUETOOTH below, so the stored flag and the
     * rationale are tracked under whichever name applies on this device.
     */
    public static boolean requestBluetoothPermission(Fragment fragment) {
        dismissDialog();
        if (fragment.getActivity() == null) {
            return false;
        }
        if (!AppPermissionChecker.checkBluetoothPermission(fragment.getActivity())) {
            String permission = Manifest.permission.BLUETOOTH;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                permission = Manifest.permission.BLUETOOTH_CONNECT;
            }

            boolean isPermissionAskedSecondTimewithBluetooth = AppPermissionChecker.isPermissionAskedSecondTime(fragment.getActivity(), permission);
            boolean shouldShowRequestPermissionRationalewithBluetooth = fragment.shouldShowRequestPermissionRationale(permission);
            // Not denied for good yet: explain and ask
            if (shouldShowRequestPermissionRationalewithBluetooth || !isPermissionAskedSecondTimewithBluetooth) {
                if (shouldShowRequestPermissionRationalewithBluetooth && !isPermissionAskedSecondTimewithBluetooth) {
                    AppPermissionChecker.setShouldShowStatus(fragment.getActivity(), permission);
                }
                showPrivacyDialog(null, BLUETOOTH_PERMISSION_REQUEST, fragment, false);
            }
            // Denied for good: point to the app settings
            else if (!shouldShowRequestPermissionRationalewithBluetooth && isPermissionAskedSecondTimewithBluetooth) {
                AppPermissionChecker.showPermissionSettingsDialog(fragment.getActivity(), false, BLUETOOTH_PERMISSION_REQUEST, false);
            }
            return false;
        }
        return true;
    }

    /**
     * Applies the same version split as requestBluetoothPermission, so the check and the request
     * look at the same permission.
     */
    public static boolean checkBluetoothPermission(final Context context) {
        String permission = Manifest.permission.BLUETOOTH;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            permission = Manifest.permission.BLUETOOTH_CONNECT;
        }
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Re-runs the fragment Bluetooth flow on Marshmallow and later; fragment must be non-null.
     */
    public static void checkBluetoothRationalPermission(Fragment fragment, Activity activity, int[] grantResults, int requestCode) {
        dismissDialog();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestBluetoothPermission(fragment);
        }
    }

    /**
     * Fragment flow for READ_SMS alone. It shares the READ_SMS preferences flag with
     * requestPermission, so a refusal recorded by either method steers the other.
     */
    public static boolean requestReadSmsPermission(Fragment fragment) {
        dismissDialog();
        if (fragment.getActivity() == null) {
            return false;
        }
        if (!AppPermissionChecker.checkReadSmsPermission(fragment.getActivity())) {
            boolean isPermissionAskedSecondTimewithReadSms = AppPermissionChecker.isPermissionAskedSecondTime(fragment.getActivity(), Manifest.permission.READ_SMS);
            boolean shouldShowRequestPermissionRationalewithReadSms = fragment.shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS);
            // Not denied for good yet: explain and ask
            if (shouldShowRequestPermissionRationalewithReadSms || !isPermissionAskedSecondTimewithReadSms) {
                if (shouldShowRequestPermissionRationalewithReadSms && !isPermissionAskedSecondTimewithReadSms) {
                    AppPermissionChecker.setShouldShowStatus(fragment.getActivity(), Manifest.permission.READ_SMS);
                }
                showPrivacyDialog(null, READ_SMS_PERMISSION_REQUEST, fragment, false);
            }
            // Denied for good: point to the app settings
            else if (!shouldShowRequestPermissionRationalewithReadSms && isPermissionAskedSecondTimewithReadSms) {
                AppPermissionChecker.showPermissionSettingsDialog(fragment.getActivity(), false, READ_SMS_PERMISSION_REQUEST, false);
            }
            return false;
        }
        return true;
    }

    public static boolean checkReadSmsPermission(final Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_SMS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Re-runs the fragment SMS flow on Marshmallow and later; fragment must be non-null.
     */
    public static void checkReadSmsRationalPermission(Fragment fragment, Activity activity, int[] grantResults, int requestCode) {
        dismissDialog();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestReadSmsPermission(fragment);
        }
    }
}
