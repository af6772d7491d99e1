/*
 * Fetches the release metadata JSON from LibraryUtils.endPointJsonFileUrl on a background
 * AsyncTask and parses it with Gson into ReleaseMetadate. makeApiCall starts the task, and
 * doInBackground records the outcome in fields. onPostExecute, on the main thread, then reports
 * success or failure first to the ApiResponseListener, passing back the activity and the resume
 * flag, and then to the ApiCallUpdateListener.
 */
package com.j2.updatemanagement.network;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.j2.updatemanagement.event.ApiCallUpdateListener;
import com.j2.updatemanagement.response.ReleaseMetadate;
import com.j2.updatemanagement.utils.L;
import com.j2.updatemanagement.utils.LibraryUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateMangerApiClient {

    /**
     * Returns at once; both listeners are called later on the main thread and must be non-null,
     * since onPostExecute calls them without a check.
     */
    public static void makeApiCall(ApiResponseListener listener, ApiCallUpdateListener apiCallUpdateListener, Activity activity, boolean isCallFromOnResume) {
        new initApiCall(listener, apiCallUpdateListener, activity, isCallFromOnResume).execute();
    }

    /**
     * Receives either the parsed metadata or an error message, together with the activity and
     * resume flag that were given to makeApiCall.
     */
    public interface ApiResponseListener {
        void onSuccess(ReleaseMetadate release, Activity activity, boolean isCallFromOnResume);

        void onFailure(String errorMessage, Activity activity, boolean isCallFromOnResume);
    }

    /**
     * Each instance is executed once, because AsyncTask allows a task to run only a single time.
     */
    private static class initApiCall extends AsyncTask<Void, Void, Void> {

        private final ApiResponseListener listener;
        private final Activity mActivity;
        /**
         * This field and the two below it are written in doInBackground and read in onPostExecute;
         * AsyncTask orders these two steps, so the main thread sees the stored values.
         */
        private ReleaseMetadate response;
        private boolean success;
        private String errorMessage;
        /**
         * Holds makeApiCall's isCallFromOnResume value, which is passed back unchanged to the
         * listener.
         */
        private final Boolean mShowDialog;
        private final ApiCallUpdateListener apiCallUpdateListener;

        public initApiCall(ApiResponseListener listener, ApiCallUpdateListener apiCallUpdateListener, Activity activity, boolean show_dialog) {
            this.listener = listener;
            this.mActivity = activity;
            this.mShowDialog = show_dialog;
            this.apiCallUpdateListener = apiCallUpdateListener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(LibraryUtils.endPointJsonFileUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder buffer = new StringBuilder();
                String line;

                // readLine drops line breaks, so the lines are joined without them; this does not
                // affect JSON parsing.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                // A zero-length body counts as a failure and carries the same message as a parse
                // error.
                if (buffer.length() > 0) {
                    try {
                        Gson responseGson = new Gson();
                        // Any Gson exception falls into the catch below, so malformed JSON reports
                        // a failure instead of ending the task.
                        response = responseGson.fromJson(buffer.toString(), ReleaseMetadate.class);
                        success = true;
                    } catch (Exception e) {
                        LibraryUtils.printLogs(L.LogType.ErrorLog, "Failed to parse metadata file."+LibraryUtils.endPointJsonFileUrl);
                        e.printStackTrace();
                        response = null;
                        errorMessage = "Empty Response";
                        success = false;
                    }
                } else {
                    // Empty response handling
                    LibraryUtils.printLogs(L.LogType.ErrorLog, "Failed to fetch update details at " + LibraryUtils.endPointJsonFileUrl);
                    response = null;
                    errorMessage = "Empty Response";
                    success = false;
                }

            } catch (IOException e) {
                // Error handling
                LibraryUtils.printLogs(L.LogType.ErrorLog, "Failed to fetch update details at " + LibraryUtils.endPointJsonFileUrl);
                e.printStackTrace();
                // Network failures report the exception message, which may be null; these include
                // HTTP error codes that make getInputStream throw.
                errorMessage = e.getMessage(); // Extract error message
                success = false;
            } finally {
                // Runs on every path to release the connection and the reader; a failure while
                // closing is only printed.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The response listener gets the data before apiCallUpdateListener is told the
            // outcome.
            if (success) {
                listener.onSuccess(response, mActivity, mShowDialog);
                apiCallUpdateListener.onSuccess();
            } else {
                listener.onFailure(errorMessage, mActivity, mShowDialog);
                apiCallUpdateListener.onFailure();
            }
        }

        /**
         * The flag is meaningful only after doInBackground has finished; before that it reads
         * false.
         */
        public boolean isSuccess() {
            return success;
        }
    }
}
