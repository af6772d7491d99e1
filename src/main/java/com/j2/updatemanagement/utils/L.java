/*
 * Sends app log messages to Android logcat and to a text file kept per process start, in a
 * directory under the app's files dir named by epoch milliseconds. initializeLogging must run
 * first: it sets the tag, creates this run's directory and writer, records the previous run's
 * directory and trims old directories. Until it runs, mFileWriter is null and the level methods
 * write only to logcat. Each file write reopens the log in append mode and then trims directories
 * to keep size and count within limits. createMasterLogFile joins device info and every run's logs
 * into one file and zips it; getMasterLogZipFile and getMasterLogBinaryData hand that zip out.
 */
package com.j2.updatemanagement.utils;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import com.j2.updatemanagement.preferences.UpdateManagerPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class L {

    /**
     * Assigned only in initializeLogging, so it is null before that call.
     */
    private static String TAG;

    /**
     * The "logs" folder under the app's files dir; every run directory lives directly inside it.
     */
    private static File mLogsDir;
    /**
     * This run's directory, named by the epoch milliseconds at initialization.
     */
    private static File mCurrentLogDir;
    private static File mCurrentAppLog;
    /**
     * Second-newest run directory as found at initialization; it stays null when this is the first
     * run.
     */
    private static File mPreviousLogDir;
    /**
     * A non-null value is the signal that file logging is ready; logToFile replaces it with a
     * fresh append-mode writer on every message.
     */
    private static FileWriter mFileWriter;
    /**
     * Set by createMasterLogFile; it stays null until a master zip has been written.
     */
    private static File masterLogZipFile;

    /**
     * Limit in bytes, 10 * 1024 * 1024 = 10485760 by default; initializeLogging replaces it with
     * the stored preference.
     */
    private static int maxLogSize = 10 * 1024 * 1024;

    /**
     * Copies the whole file in 8192-character chunks; on an error it logs to logcat and keeps
     * whatever was already appended.
     */
    private static void appendFileToStringBuilder(File f, StringBuilder b) {
        BufferedReader r;
        try {
            r = new BufferedReader(new FileReader(f));

            char[] buffer = new char[8192];
            int read;
            while ((read = r.read(buffer, 0, buffer.length)) != -1) {
                b.append(buffer, 0, read);
            }

            r.close();
        } catch (Exception e) {
            Log.e(TAG, "ERROR appending log file", e);
        }
    }

    public static void dumpStack() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        StringBuilder b = new StringBuilder();
        b.append("Stack for thread \"");
        b.append(Thread.currentThread().getName());
        b.append("\":\n");
        // Skips the first three entries of the captured array, so the dump begins at the frames
        // nearest the caller.
        for (int i = 3; i < stack.length; i++) {
            StackTraceElement el = stack[i];
            b.append('\t');
            b.append("at ");
            b.append(el.getClassName());
            b.append('.');
            b.append(el.getMethodName());
            b.append('(');
            b.append(el.getFileName());
            b.append(':');
            b.append(el.getLineNumber());
            b.append(')');
            b.append('\n');
        }
        // Sent through i, so the trace also reaches the current log file once logging is
        // initialized.
        i(b.toString());
    }

    public static String getCurrentLog() {
        StringBuilder cur = new StringBuilder();

        // Converts bytes to MB, e.g. the default 10485760 / 1024 / 1024 prints 10.0MB.
        cur.append("Max Log Size: " + (maxLogSize / 1024f / 1024f) + "MB\n");
        cur.append("Logs Total Size: " + (FileUtils.folderSize(mLogsDir, ".log") / 1024f / 1024f) + "MB\n");
        // The count includes the current run's directory.
        cur.append("Num of Log Files: " + getSortedLogDirectories().size() + "\n\n");

        // Only the current run's app log is appended, not older runs.
        File appLog = new File(mCurrentLogDir, "updateCheckerApp.log");
        if (appLog.exists()) {
            cur.append("--------------------\n");
            cur.append("updateCheckerApp.log:\n");
            cur.append("--------------------\n");
            appendFileToStringBuilder(appLog, cur);
            cur.append('\n');
        }
        return cur.toString();
    }

    public static File getCurrentLogDirectory() {
        return mCurrentLogDir;
    }

    public static File getPreviousLogDirectory() {
        return mPreviousLogDir;
    }

    public static String getPreviousLog(boolean order) {
        StringBuilder prev = new StringBuilder();
        // Returns a placeholder when there was no earlier run at initialization, or when trimming
        // has since deleted that directory.
        if (mPreviousLogDir == null || !mPreviousLogDir.exists()) {
            return "<Empty Log>";
        }

        File appLog = new File(mPreviousLogDir, "updateCheckerApp.log");
        if (appLog.exists()) {
            prev.append("--------------------\n");
            prev.append("App.log:\n");
            prev.append("--------------------\n");
            appendFileToStringBuilder(appLog, prev);
            prev.append('\n');
        }
        return prev.toString();
    }

    /**
     * Month-day followed by the time to the second, with no year.
     */
    private static CharSequence getTimestamp() {
        return DateFormat.format("MM-dd kk:mm:ss", System.currentTimeMillis());
    }

    public static void initializeLogging(Context context) {
        TAG = "updateChecker";

        File dir = context.getFilesDir();
        if (!dir.exists()) dir.mkdirs();
        mLogsDir = new File(dir, "logs");
        if (!mLogsDir.exists()) mLogsDir.mkdirs();

        String currentTime = String.valueOf(System.currentTimeMillis());
        // The numeric name is what getSortedLogDirectories parses to order runs newest first.
        mCurrentLogDir = new File(mLogsDir, currentTime);

        mCurrentLogDir.mkdirs();
        mCurrentAppLog = new File(mCurrentLogDir, "updateCheckerApp.log");

        try {
            // Opens without append, so it creates or empties this run's file; if opening fails,
            // mFileWriter stays null and file logging stays off.
            mFileWriter = new FileWriter(mCurrentAppLog);
        } catch (Exception e) {
            Log.e(TAG, "Unable to initialize Logger", e);
        }

        ArrayList<File> sorted = getSortedLogDirectories();
        // Index 0 is the newest directory, the one just created, so index 1 is the run before it.
        if (sorted.size() > 1) mPreviousLogDir = sorted.get(1);

        // Needs LibraryUtils' preference context, which initiatePreferenceManager stores before
        // calling this method.
        maxLogSize = UpdateManagerPreferences.getInstance(LibraryUtils.getPreferenceContext()).getMaximumLogSize();
        trimLogDirectories();
    }

    public static void i(String msg) {
        if (mFileWriter != null) logToFile(msg);
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (mFileWriter != null) logToFile(msg);
        Log.d(TAG, msg);
    }

    public static void v(String msg) {
        if (mFileWriter != null) logToFile(msg);
        Log.v(TAG, msg);
    }

    public static void w(String msg) {
        if (mFileWriter != null) logToFile(msg);
        Log.w(TAG, msg);
    }

    public static void w(String msg, Throwable t) {
        // Formats each frame as "\tat Class.method(File:line)" for the file; logcat gets the
        // Throwable separately below.
        if (mFileWriter != null) {
            StringBuilder b = new StringBuilder();
            b.append(msg);
            b.append('\n');
            b.append(t.toString());
            b.append('\n');

            StackTraceElement[] stack = t.getStackTrace();
            for (StackTraceElement el : stack) {
                b.append('\t');
                b.append("at ");
                b.append(el.getClassName());
                b.append('.');
                b.append(el.getMethodName());
                b.append('(');
                b.append(el.getFileName());
                b.append(':');
                b.append(el.getLineNumber());
                b.append(')');
                b.append('\n');
            }

            logToFile(b.toString());
        }
        Log.w(TAG, msg, t);
    }

    public static void e(String msg) {
        if (mFileWriter != null) logToFile(msg);
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        if (mFileWriter != null) {
            StringBuilder b = new StringBuilder();
            b.append(msg);
            b.append('\n');
            b.append(t.toString());
            b.append('\n');

            StackTraceElement[] stack = t.getStackTrace();
            for (StackTraceElement el : stack) {
                b.append('\t');
                b.append("at ");
                b.append(el.getClassName());
                b.append('.');
                b.append(el.getMethodName());
                b.append('(');
                b.append(el.getFileName());
                b.append(':');
                b.append(el.getLineNumber());
                b.append(')');
                b.append('\n');
            }

            logToFile(b.toString());
        }
        Log.e(TAG, msg, t);
    }

    /**
     * Synchronized so concurrent callers don't interleave the reopen, append and close on the
     * shared writer field. Each message is flushed and closed at once, so the file stays complete
     * if the process dies. The trim that follows runs a directory scan for every logged line.
     */
    private static synchronized void logToFile(String msg) {
        try {
            mFileWriter = new FileWriter(mCurrentAppLog, true);
            mFileWriter.append(getTimestamp() + ": " + msg);
            mFileWriter.append('\n');
            mFileWriter.flush();
            mFileWriter.close();
        } catch (Exception e) {
            Log.w(TAG, "Unable to log to app file");
            e.printStackTrace();
        }
        trimLogDirectories();
    }

    // Returns the timestamp-named log directories, newest first; stray legacy files are deleted.
    private static ArrayList<File> getSortedLogDirectories() {
        File[] files = mLogsDir.listFiles();
        ArrayList<File> sorted = new ArrayList<>();
        if (files == null) return sorted;

        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().equalsIgnoreCase("VoiceMsgs")
                    || files[i].getName().equalsIgnoreCase("updateCheckerApp.log")
                    || files[i].getName().equalsIgnoreCase("ToktumiSp.log")) {
                files[i].delete();
                continue;
            }

            if (files[i].isDirectory()) {
                sorted.add(files[i]);
            }
        }
        // Orders by the numeric name in descending order, so the newest run comes first; names
        // that don't parse compare as equal.
        Collections.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File arg0, File arg1) {
                try {
                    Date date0 = new Date(Long.parseLong(arg0.getName()));
                    Date date1 = new Date(Long.parseLong(arg1.getName()));
                    return date1.compareTo(date0);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Error parsing directory name to timestamp:");
                    e.printStackTrace();
                    return 0;
                }
            }
        });
        return sorted;
    }

    /**
     * Removes earlier outputs, then writes a header with device and app info, a list of log file
     * paths, and each run's logs newest first. It then compresses the result into a zip with a
     * single entry.
     */
    public static void createMasterLogFile() {
        try {
            File file = new File(mLogsDir, "UpdateCheckerLogs.log");
            if (file.exists()) {
                file.delete();
            }
            file = new File(mLogsDir, "UpdateCheckerMasterLog.log");
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();
            BufferedWriter masterLog = new BufferedWriter(new FileWriter(file));
            masterLog.write("// ------- BEGIN CLIENT INFO-------\n");
            masterLog.write("Brand: ");
            masterLog.write("Brand name: " + LibraryUtils.getBrandName());
            masterLog.write("\n");
            masterLog.write("Manufacturer: " + Build.MANUFACTURER + "\n");
            masterLog.write("Model: " + Build.MODEL + "\n");
            masterLog.write("Android Version: " + Build.VERSION.RELEASE + "\n");
            masterLog.write("Version name: " + LibraryUtils.getVersionName() + "\n");
            masterLog.write("Version code: " + LibraryUtils.getVersionCode() + "\n");
            masterLog.write("Min sdk Version: " + LibraryUtils.getDeviceMinSdkVersion() + "\n");
            masterLog.write("Max Log Size: " + (maxLogSize / 1024f / 1024f) + "\n");
            masterLog.write("Logs Total Size: " + (FileUtils.folderSize(mLogsDir, ".log") / 1024f / 1024f) + "MB\n");
            masterLog.write("\n\n");

            ArrayList<File> dirs = getSortedLogDirectories();
            masterLog.write("// -------- BEGIN FILE LIST --------\n");
            for (File f : dirs) {
                File[] files = f.listFiles();
                for (File logFile : files) {
                    // Matches any name that contains ".log", not only names that end with it.
                    if (logFile.getName().contains(".log")) {
                        masterLog.write(logFile.getAbsolutePath() + "\n");
                    }
                }
            }

            for (File f : dirs) {
                Date date;
                try {
                    // Directories whose name isn't a number are deleted here and skipped, though
                    // the path list above may already have listed their files.
                    long timestamp = Long.parseLong(f.getName());
                    date = new Date(timestamp);
                } catch (NumberFormatException e) {
                    Log.i(TAG, "Directory is in the old format.  Deleting directory...");
                    FileUtils.deleteDirectory(f);
                    continue;
                }
                masterLog.newLine();
                masterLog.newLine();
                masterLog.write("// ------ BEGIN UPDATE CHCEKER LOGS " + date.toString() + " ------\n");
                File logFile = new File(f, "updateCheckerApp.log");
                if (logFile.exists()) {
                    BufferedReader logReader = new BufferedReader(new FileReader(logFile));
                    String data;
                    while ((data = logReader.readLine()) != null) {
                        masterLog.write(data);
                        masterLog.newLine();
                    }
                    logReader.close();
                }

                masterLog.newLine();
                masterLog.newLine();
                masterLog.write("// ------ BEGIN ToktumiSp LOGS " + date.toString() + "------\n");
                // A second section is written for a different file name in each run directory,
                // only when that file exists.
                logFile = new File(f, "UpdateChecker.log");
                if (logFile.exists()) {
                    BufferedReader logReader = new BufferedReader(new FileReader(logFile));
                    String data;
                    while ((data = logReader.readLine()) != null) {
                        masterLog.write(data);
                        masterLog.newLine();
                    }
                    logReader.close();
                }
            }

            masterLog.flush();
            masterLog.close();

            masterLogZipFile = new File(mLogsDir, "UpdateCheckerLogs.zip");

            FileOutputStream dest = new FileOutputStream(masterLogZipFile);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            FileInputStream fi = new FileInputStream(file);
            BufferedInputStream origin = new BufferedInputStream(fi, 2048);
            // The zip entry takes the master log's own file name.
            ZipEntry entry = new ZipEntry(file.getName());
            out.putNextEntry(entry);
            int count;
            byte data[] = new byte[2048];
            while ((count = origin.read(data, 0, 2048)) != -1) {
                out.write(data, 0, count);
            }

            origin.close();

            out.close();

        } catch (IOException e) {
            // Sent through L.e, so the failure is also recorded in the current app log.
            L.e("Error creating master log file: ", e);
        }
    }

    public static File getMasterLogZipFile() {
        // Rebuilds the zip on every call; if building fails, it returns the last zip built, or
        // null if none was ever built.
        createMasterLogFile();
        return masterLogZipFile;
    }

    public static byte[] getMasterLogBinaryData() {
        File zipLogFile = getMasterLogZipFile();
        if (zipLogFile == null) return new byte[0];
        // The buffer size comes from the zip's length cast to int, and a single read call fills
        // it.
        byte[] bytes = new byte[(int) zipLogFile.length()];
        BufferedInputStream fileInputStream;
        try {
            fileInputStream = new BufferedInputStream(new FileInputStream(zipLogFile));
            fileInputStream.read(bytes, 0, bytes.length);
            fileInputStream.close();
        } catch (Exception e) {
            L.e("Error reading master log file...", e);
        }
        return bytes;
    }

    public static void setMaxLogSize(float mb) {
        // Converts MB to bytes and stores the value, e.g. 2.5 becomes round(2621440.0) = 2621440.
        maxLogSize = Math.round((mb * 1024 * 1024));
        UpdateManagerPreferences.getInstance(LibraryUtils.getPreferenceContext()).setMaximumLogSize(maxLogSize);
    }

    // Deletes the oldest log directories while more than two remain and either the
    // total log size exceeds the limit or more than seven directories exist.
    private static void trimLogDirectories() {
        ArrayList<File> sorted = getSortedLogDirectories();
        // At least two directories are always kept, whatever their size. Example: with nine
        // directories under the size limit, the two oldest are deleted, leaving seven. The list is
        // rebuilt after each deletion so the size check sees the new total.
        while (sorted.size() > 2
                && (FileUtils.folderSize(mLogsDir, ".log") > maxLogSize || sorted.size() > 7)) {
            // The last element is the oldest, because the list is sorted newest first.
            File toDelete = sorted.get(sorted.size() - 1);
            FileUtils.deleteDirectory(toDelete);
            sorted = getSortedLogDirectories();
        }
    }

    public static void logHeap(Class clazz) {
    }


    /**
     * The string values are what LibraryUtils.setPreSetLogType matches against, ignoring case.
     */
    public enum LogType {
        VerboseLog("VerboseLog"),
        DebugLog("DebugLog"),
        ErrorLog("ErrorLog"),
        WarningLog("WarningLog"),
        InfoLog("InfoLog");

        private final String value;

        LogType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


}
