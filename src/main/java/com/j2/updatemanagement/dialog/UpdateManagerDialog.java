/*
 * Builds and shows the two update prompts, mandatory and optional, on one shared rounded dialog
 * layout. Each prompt fills its title, message and button labels from string resources and from
 * values read from the shared UpdateChecker. Each show method registers its dialog with
 * UpdateChecker before wiring the buttons. The button handlers then do one of three things: open
 * the store and end the app, store a reminder date, or store a do-not-remind choice in
 * UpdateManagerPreferences, after which they dismiss through closeDialog, which clears that
 * registration. Both dialogs are non-cancelable and are shown only while the activity is not
 * finishing.
 */
package com.j2.updatemanagement.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j2.updatemanagement.R;
import com.j2.updatemanagement.UpdateChecker;
import com.j2.updatemanagement.preferences.UpdateManagerPreferences;
import com.j2.updatemanagement.utils.DateUtils;
import com.j2.updatemanagement.utils.L;
import com.j2.updatemanagement.utils.LibraryUtils;
import com.j2.updatemanagement.utils.Utility;

public class UpdateManagerDialog {
    
    Context mContext;
    Activity mActivity;
    private final UpdateChecker updateChecker;
    private final UpdateManagerPreferences sharedPreference;

    public UpdateManagerDialog(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
        // The checker supplies the server-derived values (versions, update-by date, reminder,
        // store URL) and holds the dialog currently on screen.
        this.updateChecker = UpdateChecker.getInstance(mContext);
        // Preferences are opened through LibraryUtils.getPreferenceContext() rather than the
        // context passed in.
        sharedPreference = UpdateManagerPreferences.getInstance(LibraryUtils.getPreferenceContext());
    }

    /**
     * When showCloseBtn is true, the dialog only acknowledges: OK clears the previous session and
     * stores a reminder. Otherwise the user gets Update Now, plus Later when updateByDate is true.
     * updateByDate also switches to the message texts that include the formatted update-by date.
     */
    public void showMandatoryUpdateDialog(boolean showCloseBtn, boolean updateByDate) {
        // Uses the activity as the dialog context when one is held and falls back to the stored
        // context when it is null.
        final Dialog dialog = new Dialog(mActivity != null ? mActivity : mContext);
        // Night mode is on when the library theme type matches BLACK, ignoring case; it removes
        // the window title and turns the text white.
        boolean nightMode = LibraryUtils.getThemeType().equalsIgnoreCase(Utility.ThemeType.BLACK.getValue());
        if(nightMode){
            // requestWindowFeature has to come before setContentView, because Android rejects
            // feature requests once content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        
        dialog.setContentView(R.layout.dialog_rounded);
        // Registers the dialog with the checker before any button handler can run; closeDialog and
        // the cancel listener clear it again.
        updateChecker.setDialogInstance(dialog);
        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        TextView dialog_message = dialog.findViewById(R.id.dialog_message);
        TextView positiveButton = dialog.findViewById(R.id.dialog_button_positive);
        TextView negativeButton = dialog.findViewById(R.id.dialog_button_negative);
        LinearLayout btnArea = dialog.findViewById(R.id.btnArea);

        if(nightMode) {
            dialogTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            dialog_message.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        String title = mContext.getString(R.string.update_required);
        String positiveButtonText = mContext.getString(R.string.update_now);
        String negativeButtonText = mContext.getString(R.string.update_later);
        String dialogMessage;
        if (showCloseBtn) {
            positiveButtonText = mContext.getString(R.string.ok_btn);
            // The message takes the brand name twice and the version name mapped from the server's
            // minimum platform target.
            dialogMessage = String.format(mContext.getString(R.string.upgrade_mandatory_msg), LibraryUtils.getBrandName(), LibraryUtils.getBrandName(), LibraryUtils.getVersionNameFromSdkVersion(updateChecker.getMinPlatformTargetFromServer()));
            // The negative label is blanked because this variant has no Later action, and no
            // listener is set on that button here.
            negativeButtonText = "";
            if (!updateByDate) {
                // Without a date, the whole button row is hidden and only the message remains.
                btnArea.setVisibility(View.GONE);
            }else{
                // if date is there then center the button area
                btnArea.setGravity(Gravity.CENTER);
                // The raw update-by value from the checker is converted by
                // DateUtils.convertToMMMdyyy before it goes into the message.
                final String updateDate = DateUtils.convertToMMMdyyy(updateChecker.getUpdateBy());
                dialogMessage = String.format(mContext.getString(R.string.upgrade_mandatory_with_date_msg), LibraryUtils.getBrandName(), updateDate, LibraryUtils.getVersionNameFromSdkVersion(updateChecker.getMinPlatformTargetFromServer()));
            }
            positiveButton.setOnClickListener(v -> {
                LibraryUtils.printLogs(L.LogType.InfoLog, "User has selected OK option.");
                // Passing true wipes the previous session before the next reminder date is stored.
                setNextReminderDate(true);
                closeDialog(dialog);
            });
        } else {
            if (updateByDate) {
                // Later is offered only when an update-by date exists.
                negativeButton.setVisibility(View.VISIBLE);
                final String updateDate = DateUtils.convertToMMMdyyy(updateChecker.getUpdateBy());
                // Here the message shows the latest server version rather than the minimum
                // platform target.
                dialogMessage = String.format(mContext.getString(R.string.mandatory_with_date_msg), LibraryUtils.getBrandName(),updateDate, updateChecker.getLatestVersionFromServer());
            } else {
                // if date is not there then center the update btn
                btnArea.setGravity(Gravity.CENTER);
                dialogMessage = String.format(mContext.getString(R.string.mandatory_msg), LibraryUtils.getBrandName(), updateChecker.getLatestVersionFromServer());
            }
            // Update Now opens the store URL and, when an activity is held, ends the app.
            positiveButton.setOnClickListener(v -> redirectToPlayStore());
            negativeButton.setOnClickListener(v -> {
                LibraryUtils.printLogs(L.LogType.InfoLog, "User has selected Later option.");
                // Passing false keeps the previous session and only stores the next reminder date.
                setNextReminderDate(false);
                closeDialog(dialog);
            });
        }

        LibraryUtils.printLogs(L.LogType.InfoLog, "Displaying user dialog: " + dialogMessage);

        dialogTitle.setText(title);
        dialog_message.setText(dialogMessage);
        positiveButton.setText(positiveButtonText);
        negativeButton.setText(negativeButtonText);
        // Back presses and outside taps don't close the dialog, so the user has to choose a
        // button; the cancel listener still clears the checker's reference if a cancel does occur.
        dialog.setCancelable(false);
        dialog.setOnCancelListener(dialog1 -> updateChecker.closeDialogInstance());
        // When the activity is finishing, show is skipped but the dialog stays registered with the
        // checker.
        if (!mActivity.isFinishing())
            dialog.show();
    }

    /**
     * The flag chooses between two variants: OK plus Ignore, where OK clears the previous session
     * and stores a reminder, or Update Now, Later and Ignore. In both variants, Ignore records a
     * do-not-remind for the server's latest version.
     */
    public void showOptionalDialog(boolean true_showIgnoreBtn_false_showDontRemindMeBtn) {
        final Dialog dialog = new Dialog(mActivity != null ? mActivity : mContext);
        boolean nightMode = LibraryUtils.getThemeType().equalsIgnoreCase(Utility.ThemeType.BLACK.getValue());
        if(nightMode){
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(R.layout.dialog_rounded);
        updateChecker.setDialogInstance(dialog);
        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        TextView dialog_message = dialog.findViewById(R.id.dialog_message);
        TextView positiveButton = dialog.findViewById(R.id.dialog_button_positive);
        TextView negativeButton = dialog.findViewById(R.id.dialog_button_negative);
        TextView neutralButton = dialog.findViewById(R.id.dialog_button_neutral);


        if(nightMode) {
            dialogTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            dialog_message.setTextColor(mContext.getResources().getColor(R.color.white));
        }

        String title = mContext.getString(R.string.update_available);
        String positiveButtonText = mContext.getString(R.string.update_now);
        // The neutral button carries the Ignore label in both variants.
        String ignoreText = mContext.getString(R.string.ignore);
        String negativeButtonText = mContext.getString(R.string.update_later);
        String dialogMessage;

        if (true_showIgnoreBtn_false_showDontRemindMeBtn) {
            positiveButtonText = mContext.getString(R.string.ok_btn);
            neutralButton.setVisibility(View.VISIBLE);
            // This message uses the minimum platform target, while the other variant shows the
            // latest server version.
            dialogMessage = String.format(mContext.getString(R.string.upgrade_optional_msg), LibraryUtils.getBrandName(),LibraryUtils.getVersionNameFromSdkVersion(updateChecker.getMinPlatformTargetFromServer()));
            positiveButton.setOnClickListener(v -> {
                LibraryUtils.printLogs(L.LogType.InfoLog, "User has selected OK option.");
                setNextReminderDate(true);
                closeDialog(dialog);
            });
            neutralButton.setOnClickListener(v -> {
                LibraryUtils.printLogs(L.LogType.InfoLog, "User has selected Ignore option.");
                setDoNotRemindMe();
                closeDialog(dialog);
            });
            negativeButtonText = "";
        } else {
            dialogMessage = String.format(mContext.getString(R.string.optional_msg), LibraryUtils.getBrandName(), updateChecker.getLatestVersionFromServer());
            neutralButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(v -> redirectToPlayStore());
            negativeButton.setOnClickListener(v -> {
                LibraryUtils.printLogs(L.LogType.InfoLog, "User has selected Later option.");
                setNextReminderDate(false);
                closeDialog(dialog);
            });
            neutralButton.setOnClickListener(v -> {
                LibraryUtils.printLogs(L.LogType.InfoLog, "User has selected Ignore option.");
                setDoNotRemindMe();
                closeDialog(dialog);
            });
        }

        LibraryUtils.printLogs(L.LogType.InfoLog, "Displaying user dialog: " + dialogMessage);

        dialogTitle.setText(title);
        dialog_message.setText(dialogMessage);
        positiveButton.setText(positiveButtonText);
        negativeButton.setText(negativeButtonText);
        neutralButton.setText(ignoreText);
        dialog.setCancelable(false);
        dialog.setOnCancelListener(dialog12 -> updateChecker.closeDialogInstance());
        if (!mActivity.isFinishing())
            dialog.show();
    }

    /**
     * Opens the store at the checker's update URL. When an activity is held, it then finishes the
     * task and exits the process, so no caller code runs after this.
     */
    private void redirectToPlayStore() {
        LibraryUtils.printLogs(L.LogType.InfoLog, "User has selected Update Now option & redirecting to Play Store.");
        DateUtils.redirectToPlayStore(mContext, updateChecker.getUpdateUrl());
        if (mActivity != null) {
            killApp(mActivity);
        }
    }

    /**
     * Clears the previous session first, then stores the server's latest version as the reminder
     * option.
     */
    private void setDoNotRemindMe() {
        sharedPreference.clearPreviousSession();
        LibraryUtils.printLogs(L.LogType.InfoLog, "User has Turned ON Don't remind me option. User will not be notified until next update.");
        sharedPreference.setReminderOption(updateChecker.getLatestVersionFromServer());
    }

    /**
     * Both paths store the latest server version together with the checker's reminder value; only
     * the OK paths (true) wipe the previous session first.
     */
    private void setNextReminderDate(boolean isMandatoryUpdate) {
        if (isMandatoryUpdate) {
            sharedPreference.clearPreviousSession();
        }
        sharedPreference.setReminderDate(updateChecker.getLatestVersionFromServer(), updateChecker.getReminder());
    }

    /**
     * Dismisses the dialog and clears the checker's reference to it; dismiss does not fire the
     * cancel listener, so the reference is cleared here instead.
     */
    private void closeDialog(Dialog dialog) {
        dialog.dismiss();
        updateChecker.setDialogInstance(null);
    }

    /**
     * finishAffinity finishes this activity and those below it in the task with the same affinity,
     * and System.exit(0) then ends the process.
     */
    public void killApp(Activity context) {
        context.finishAffinity();
        System.exit(0);
    }
}
