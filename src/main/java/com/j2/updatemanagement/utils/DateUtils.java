package com.j2.updatemanagement.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.j2.updatemanagement.preferences.UpdateManagerPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Every method builds its own SimpleDateFormat per call, so no formatter instance is shared
 * between calls or threads.
 */
public class DateUtils {

    /**
     * Despite its name, this pattern has no zone field. Strings in it hold local time to the
     * millisecond, e.g. "2022-03-22 00:00:00.000".
     */
    static String datePattern_yyyyMMdd_HHmmssZ = "yyyy-MM-dd HH:mm:ss.SSS";
    static String datePattern_yyyyMMdd = "yyyy-MM-dd";
    /**
     * There is no space after the comma, e.g. "Mar 17,2022". The month name follows the default
     * locale.
     */
    static String datePattern_MMMdyyy = "MMM d,yyyy";

    /**
     * This method is used to get the current date on given format
     *
     * @return current date and time on requested format ,if it is failed , it will return empty string as date
     */
    public static String getCurrentDate(boolean includeTime) {
        // A positive increment always returns the time-bearing format, whatever includeTime is.
        int numberOfDays = LibraryUtils.getCurrentDateIncrementDays();
        if (LibraryUtils.getCurrentDateIncrementDays() > 0) {
            return getCurrentDateWithNoDays(numberOfDays, true);
        } else {
            SimpleDateFormat sdf = null;
            TimeZone timeZone = Calendar.getInstance().getTimeZone();
            Date date = new Date();
            if (includeTime) {
                sdf = new SimpleDateFormat(datePattern_yyyyMMdd_HHmmssZ);
            } else {
                sdf = new SimpleDateFormat(datePattern_yyyyMMdd);
            }
            sdf.setTimeZone(timeZone);
            try {
                return sdf.format(date);
            } catch (Exception e) {
            }
        }
        // This is reached only when format throws.
        return "";
    }

    /**
     * This method is used to convert the date into yyy-MM-dd_HHmmssZ pattern
     *
     * @param dateString date in string format
     * @return
     */
    public static String convertToYyyyMMdd_HHmmssZ(String dateString) {

        // The input is read as a local calendar day, so the result is local midnight: "2022-03-22"
        // becomes "2022-03-22 00:00:00.000".
        SimpleDateFormat inputSdf = new SimpleDateFormat(datePattern_yyyyMMdd);
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        inputSdf.setTimeZone(timeZone);
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern_yyyyMMdd_HHmmssZ);
        Date inputDate = null;
        try {
            // parse reads from the start and may ignore trailing text. A full timestamp is
            // therefore cut to its day, and null or unparseable input yields "".
            inputDate = inputSdf.parse(dateString);
            return sdf.format(inputDate);
        } catch (Exception e) {
            LibraryUtils.printLogs(L.LogType.ErrorLog, "Failed to convert date to " + datePattern_yyyyMMdd_HHmmssZ + " " + e.getMessage());
            return "";
        }
    }

    /**
     * This method is used to get the updated date of specified no of days from today
     *
     * @return updated date and time on requested format ,if it is failed , it will return empty string as date
     */
    public static String getCurrentDateWithNoDays(int numberOfDays, boolean includeTime) {
        SimpleDateFormat sdf = null;
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        TimeZone timeZone = calendar.getTimeZone();
        // A negative count moves backwards, and month and year roll over: Mar 30 plus 3 days gives
        // Apr 2.
        calendar.add(Calendar.DATE, numberOfDays);
        date = calendar.getTime();
        if (includeTime) {
            sdf = new SimpleDateFormat(datePattern_yyyyMMdd_HHmmssZ);
        } else {
            sdf = new SimpleDateFormat(datePattern_yyyyMMdd);
        }
        sdf.setTimeZone(timeZone);
        try {
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * compares the date and return true if the first date is less than the second date
     *
     * @param firstYRdate
     * @param secondYRdate
     * @return if the first date is less than the second date it will return true otherwise false
     */
    public static boolean compareTwoDates(String firstYRdate, String secondYRdate) {
        // Both dates are reduced to local midnight first, so this compares whole days. Two values
        // on the same day return false.
        String patternYYYYDDMM = datePattern_yyyyMMdd_HHmmssZ;
        SimpleDateFormat yyyydddMMMformat = new SimpleDateFormat(patternYYYYDDMM);
        Date FirstDateObj = null;
        Date secondDateObj = null;
        try {
            // If conversion yields "", the parse below throws and the method returns false.
            firstYRdate = DateUtils.convertToYyyyDdMm(firstYRdate);
            secondYRdate = DateUtils.convertToYyyyDdMm(secondYRdate);
            FirstDateObj = yyyydddMMMformat.parse(firstYRdate);
            secondDateObj = yyyydddMMMformat.parse(getActualDateWithTimeZoneDifference(secondYRdate));
        } catch (Exception e) {
            LibraryUtils.printLogs(L.LogType.ErrorLog, "Failed to compare dates" + e.getMessage());
            return false;
        }
        if (FirstDateObj.compareTo(secondDateObj) < 0)
            return true;
        else
            return false;
    }

    /**
     * This method is used to check if the first date is greater than or equal to the second date
     *
     * @param firstYRdate
     * @param secondYRdate
     * @return true if first date is greater than or equal to the second date otherwise false
     */
    public static boolean isFirstDateGreaterOrEqual(String firstYRdate, String secondYRdate) {
        // For valid input this is the exact opposite of compareTwoDates. On a parse failure both
        // methods return false.
        String patternYYYYDDMM = datePattern_yyyyMMdd_HHmmssZ;
        SimpleDateFormat yyyydddMMMformat = new SimpleDateFormat(patternYYYYDDMM);
        Date FirstDateObj = null;
        Date secondDateObj = null;
        try {
            firstYRdate = DateUtils.convertToYyyyDdMm(firstYRdate);
            secondYRdate = DateUtils.convertToYyyyDdMm(secondYRdate);
            FirstDateObj = yyyydddMMMformat.parse(firstYRdate);
            secondDateObj = yyyydddMMMformat.parse(secondYRdate);
        } catch (Exception e) {
            LibraryUtils.printLogs(L.LogType.ErrorLog, "Failed to compare dates" + e.getMessage());
            return false;
        }
        // The comparison includes equality, so the same day returns true.
        if (FirstDateObj.compareTo(secondDateObj) >= 0)
            return true;
        else
            return false;
    }

    /**
     * This method is used to convert a yyyy-MM-dd date to the yyyy-MM-dd HH:mm:ss.SSS format
     *
     * @param date
     * @return
     */
    public static String convertToYyyyDdMm(String date) {
        //2022-03-22
        SimpleDateFormat inputSdf = new SimpleDateFormat(datePattern_yyyyMMdd);
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        inputSdf.setTimeZone(timeZone);
        String pattern = datePattern_yyyyMMdd_HHmmssZ;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date inputDate = null;
        try {
            inputDate = inputSdf.parse(date);
            return sdf.format(inputDate);
        } catch (Exception e) {
            LibraryUtils.printLogs(L.LogType.ErrorLog, "Failed to convert update by date to yyyy MM dd" + " " + e.getMessage());
            return "";
        }
    }

    /**
     * This method is used to convert the date into MMM dd,yyy format
     * eg : Mar 17,2022
     *
     * @param date
     * @return
     */
    public static String convertToMMMdyyy(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern_yyyyMMdd_HHmmssZ);
        SimpleDateFormat sdfFinal = new SimpleDateFormat(datePattern_MMMdyyy);
        Date c1;
        try {
            date = convertToYyyyMMdd_HHmmssZ(date);
            c1 = sdf.parse(date);
            String formatedDate = sdfFinal.format(c1);
            return formatedDate;
        } catch (Exception e) {
            LibraryUtils.printLogs(L.LogType.ErrorLog, "Failed to convert update by date to MMM dd, yyyy" + " " + e.getMessage());
            return "";
        }
    }

    /**
     * This method is used to convert string to int
     *
     * @param data
     * @return
     */
    public static int convertStringToInt(String data) {
        // A null or non-numeric string returns 0, which a caller cannot tell apart from a real
        // "0".
        int convertedValue = 0;
        try {
            convertedValue = Integer.parseInt(data);
        } catch (NumberFormatException e) {
            return convertedValue;
        }
        return convertedValue;
    }

    /**
     * Text that fails to parse returns 0.0.
     */
    public static double convertStringToDouble(String data) {
        double convertedValue = 0;
        try {
            convertedValue = Double.parseDouble(data);
        } catch (NumberFormatException e) {
            return convertedValue;
        }
        return convertedValue;
    }


    /**
     * This method is used to add the remind count to the input date and return it in yyy-MM-dd_HHmmssZ format
     *
     * @param dateYRStandand yyy-MM-dd_HHmmssZ format
     * @return
     */
    public static String increaseDateByReminderCount(String dateYRStandand, int ReminderCount, UpdateManagerPreferences.ReminderAddType ReminderFormat) {
        // The input must be in the full millisecond pattern. A plain yyyy-MM-dd string fails here.
        String pattern = datePattern_yyyyMMdd_HHmmssZ;
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = format.parse(dateYRStandand);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Any other type, or null, leaves the date unchanged, though it is still reformatted.
            if (ReminderFormat == UpdateManagerPreferences.ReminderAddType.DAY) {
                cal.add(Calendar.DAY_OF_MONTH, ReminderCount);
            } else if (ReminderFormat == UpdateManagerPreferences.ReminderAddType.MONTH) {
                // Calendar clamps the day to the target month's length: Jan 31 plus 1 month gives
                // Feb 28, or Feb 29 in a leap year.
                cal.add(Calendar.MONTH, ReminderCount);
            } else if (ReminderFormat == UpdateManagerPreferences.ReminderAddType.YEAR) {
                cal.add(Calendar.YEAR, ReminderCount);
            }
            dateYRStandand = format.format(cal.getTime());
            return dateYRStandand;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the other converters, a failure here returns null rather than "".
        return null;
    }


    /**
     * This method is used to get the date with actual timezone difference
     */
    private static String getActualDateWithTimeZoneDifference(String updateType) {

        String outputPattern = datePattern_yyyyMMdd_HHmmssZ;
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        SimpleDateFormat inputFormat = new SimpleDateFormat(datePattern_yyyyMMdd_HHmmssZ);
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        inputFormat.setTimeZone(timeZone);
        String outputText = "";

        try {
            Date date = inputFormat.parse(updateType);
            outputText = outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputText;
    }


    /**
     * This method is used to open the follow on playStore page
     *
     * @param appFollowUrl
     */
    public static void redirectToPlayStore(Context context, String appFollowUrl) {
        // The web prefix is removed to leave the package id: ".../details?id=a.b.c" becomes
        // "a.b.c". Extra query text after the id stays in place.
        final String appPackageName = appFollowUrl.replace("https://play.google.com/store/apps/details?id=", "");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            // NEW_TASK is needed because the context may not be an Activity, and starting an
            // activity from a non-Activity context requires this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {

            LibraryUtils.printLogs(L.LogType.ErrorLog, "Failed to redirect to PlayStore page: " + anfe.getMessage());

            try {
                // The second attempt opens the URL exactly as given, usually in a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appFollowUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } catch (ActivityNotFoundException e) {
                LibraryUtils.printLogs(L.LogType.ErrorLog, "Failed to redirect to PlayStore page: " + e.getMessage());
                // This third attempt is not guarded, so an ActivityNotFoundException from it
                // reaches the caller.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

        }
    }

}
