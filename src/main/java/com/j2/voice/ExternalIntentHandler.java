/*
 * Routes an incoming intent down one of three paths. A VIEW intent whose scheme is neither tel nor
 * the brand scheme from getPlatformName() is a control link: its host either opens a dialog that
 * switches the server environment or, for lax, turns lax logging on or off. A VIEW intent with the
 * brand scheme is a deep link that handleDeepLink turns into a CustomTabsActivity tab, or into
 * SplashScreen when no user is signed in. Every other intent goes to SignInScreen. All paths
 * except the environment dialog finish at once, and confirming that dialog logs out and ends the
 * process.
 */
package com.j2.voice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.j2.lib.J2Application;
import com.j2.updatemanagement.UpdateChecker;
import com.j2.updatemanagement.preferences.UpdateManagerPreferences;
import com.j2.updatemanagement.utils.LibraryUtils;
import com.j2.voice.utility.SharedPrefsHelper;
import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.SignInScreen;
import com.j2.voice.view.SplashScreen;

import java.util.Locale;

public class ExternalIntentHandler extends Activity {
    private String action;
    private Intent externalIntent;
    private boolean shouldKillProcess = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        externalIntent = getIntent();
        action = externalIntent.getAction();
        // Despite the name, this is the scheme of whichever brand is current, as getPlatformName()
        // chooses it; the scheme tests below are case-sensitive.
        String schemeOnebox = getPlatformName();
        // A tel link fails this test and the next one, so it falls through to the sign-in path at
        // the end.
        if ((action.equals(Intent.ACTION_VIEW) == true) && (externalIntent.getScheme().equals("tel") == false)
                && (externalIntent.getScheme().equals(schemeOnebox) == false)) {
            Uri u = externalIntent.getData();
            String v = u.getHost();

            if ((v == null) || (v.length() == 0)) {
                finish();
                return;
            }
            // Hosts match ignoring case, so DEV and dev both select Dev, and prod and production
            // both select Production. These three branches do not call finish(), so the activity
            // stays open behind the dialog.
            if (v.equalsIgnoreCase("dev")) {
                // used DEV
                showEnvironmentAlert(Environment.Dev);
            } else if (v.equalsIgnoreCase("stage")) {
                // Used QA
                showEnvironmentAlert(Environment.Stage);
            } else if (v.equalsIgnoreCase("prod") || v.equalsIgnoreCase("production")) {
                // Used PROD
                showEnvironmentAlert(Environment.Production);
            } else if (v.equalsIgnoreCase("lax")) {
                // Only the paths /enable and /disable, in any case, change the setting; lax with
                // any other path just closes.
                String p = u.getPath();
                if (p.equalsIgnoreCase("/enable")) {
                    // Updates the cached flag in the application and commits it to
                    // serverUrlConfig, so the choice survives a restart.
                    VoiceApplication.getInstance().setLaxLoggingEnabled(true);
                    Toast.makeText(this, getString(R.string.lax_logging_enabled), Toast.LENGTH_LONG).show();
                } else if (p.equalsIgnoreCase("/disable")) {
                    VoiceApplication.getInstance().setLaxLoggingEnabled(false);
                    Toast.makeText(this, getString(R.string.lax_logging_disabled), Toast.LENGTH_LONG).show();
                }
                finish();
            } else {
                finish();
            }
        } else if ((action.equals(Intent.ACTION_VIEW) == true) && (externalIntent.getScheme().equals(schemeOnebox) == true)) {
            Uri uri = externalIntent.getData();
            String view = uri.getHost();

            handleDeepLink(view);
        } else {
            // isUserLoggedInOnce is a separate entry from the isUserLoggedIn flag that logout()
            // clears, so someone who has signed in before keeps this branch after logging out.
            boolean isUserLoggedInOnce = VoiceApplication.getSharedPreference("loginUserInfo", MODE_PRIVATE)
                    .getBoolean("isUserLoggedInOnce", false);
            if (isUserLoggedInOnce) {
                Intent intent = new Intent(getBaseContext(), SignInScreen.class);
                // Copies the incoming intent's extras so SignInScreen sees what the external
                // caller sent; the plain launch in the other branch drops them.
                intent.replaceExtras(getIntent());
                startActivityForResult(intent, 38);
                finish();
            } else {
                startActivity(new Intent(getBaseContext(), SignInScreen.class));
                finish();
            }
        }
    }


    /**
     * Maps a deep-link host to a CustomTabsActivity launch for a signed-in user: SELECTED_TAB is 1
     * for calls, 2 for message and voicemail, 3 for contacts and 4 for settings, contact_support
     * and friends_invite, and voicemail and the three tab-4 hosts also set SELECTED_INSIDE_TAB to
     * the screen inside the tab. Matching is case-sensitive, and a null or unknown host launches
     * nothing. A signed-out user always goes to SplashScreen with the host, even null, in the
     * DeepLink extra. The activity finishes in every case.
     */
    private void handleDeepLink(String view) {
        Intent intent = null;


        // This is the entry that logout() sets to false, so after a logout every deep link goes to
        // SplashScreen.
        boolean isUserLoggedIn = J2Application.getSharedPreference("loginUserInfo", MODE_PRIVATE)
                .getBoolean("isUserLoggedIn", false);

        if (isUserLoggedIn) {
            if (view == null) {
                // no host given, nothing to open
            } else if (view.equals("message")) {
                intent = new Intent(this, CustomTabsActivity.class);
                intent.putExtra("SELECTED_TAB", 2);
            } else if (view.equals("contacts")) {
                intent = new Intent(this, CustomTabsActivity.class);
                intent.putExtra("SELECTED_TAB", 3);
            } else if (view.equals("calls")) {
                intent = new Intent(this, CustomTabsActivity.class);
                intent.putExtra("SELECTED_TAB", 1);
            } else if (view.equals("voicemail")) {
                intent = new Intent(this, CustomTabsActivity.class);
                intent.putExtra("SELECTED_TAB", 2);
                intent.putExtra("SELECTED_INSIDE_TAB", "Voicemail");
            } else if (view.equals("settings")) {
                intent = new Intent(this, CustomTabsActivity.class);
                intent.putExtra("SELECTED_TAB", 4);
                intent.putExtra("SELECTED_INSIDE_TAB", "Settings");
            } else if (view.equals("contact_support")) {
                intent = new Intent(this, CustomTabsActivity.class);
                intent.putExtra("SELECTED_TAB", 4);
                intent.putExtra("SELECTED_INSIDE_TAB", "Support");
            } else if (view.equals("friends_invite")) {
                intent = new Intent(this, CustomTabsActivity.class);
                intent.putExtra("SELECTED_TAB", 4);
                intent.putExtra("SELECTED_INSIDE_TAB", "Invite Friends");
            }
        } else {
            intent = new Intent(this, SplashScreen.class);
            intent.putExtra("DeepLink", view);
        }


        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }

    public enum Environment {
        Production,
        Stage,
        Dev
    }


    /**
     * Shows a confirmation with only an OK button. Pressing it stores the chosen environment's
     * server URL, its update-management URL when isOnebox() or isEvoice() holds, and a
     * serverDomain entry in the devConfig file, then logs out and clears the update library's
     * session before the process is killed. Dismissing the dialog changes nothing.
     */
    private void showEnvironmentAlert(final Environment newEnvironment) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.environment_changed);

        String strMessage = getString(R.string.switch_enviroment);
        String strProjectNameKey = "projectName";

        // replace() swaps every occurrence of the literal text projectName in the resource for the
        // app name.
        String messageStr = strMessage.replace(strProjectNameKey, getString(R.string.app_name));

        // The enum name is upper-cased with Locale.US so the text does not vary with device
        // language, giving for example STAGE; the resource needs a specifier such as %s for
        // String.format to show it.
        alertDialog.setMessage(String.format(messageStr, newEnvironment.name().toUpperCase(Locale.US)));
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Stage uses the qa_ resources; a brand for which neither isOnebox() nor
                // isEvoice() holds keeps its old update-management URL.
                if (newEnvironment == Environment.Dev) {
                    VoiceApplication.setServerUrl(getString(R.string.dev_server_url));
                    if (VoiceApplication.isOnebox()) {
                        VoiceApplication.setUpdateManagementUrl(getString(R.string.dev_oneBox_url));
                    } else if (VoiceApplication.isEvoice()) {
                        VoiceApplication.setUpdateManagementUrl(getString(R.string.dev_eVoice_url));
                    }
                    SharedPrefsHelper.setString(getApplicationContext(), "devConfig", "serverDomain", getString(R.string.dev_server_url));
                } else if (newEnvironment == Environment.Stage) {
                    VoiceApplication.setServerUrl(getString(R.string.qa_server_url));
                    if (VoiceApplication.isOnebox()) {
                        VoiceApplication.setUpdateManagementUrl(getString(R.string.qa_oneBox_url));
                    } else if (VoiceApplication.isEvoice()) {
                        VoiceApplication.setUpdateManagementUrl(getString(R.string.qa_eVoice_url));
                    }
                    SharedPrefsHelper.setString(getApplicationContext(), "devConfig", "serverDomain", getString(R.string.qa_server_url));
                } else if (newEnvironment == Environment.Production) {
                    VoiceApplication.setServerUrl(getString(R.string.prod_server_url));
                    if (VoiceApplication.isOnebox()) {
                        VoiceApplication.setUpdateManagementUrl(getString(R.string.prod_oneBox_url));
                    } else if (VoiceApplication.isEvoice()) {
                        VoiceApplication.setUpdateManagementUrl(getString(R.string.prod_eVoice_url));
                    }
                    SharedPrefsHelper.setString(getApplicationContext(), "devConfig", "serverDomain", getString(R.string.prod_server_url));
                }
                getIntent().setAction(null);
                // logout() commits its edits synchronously, as do the URL setters above, so they
                // are in storage before the process is killed below.
                logout();
                clearOldUpdateSession();

                // Kill the process so the new environment takes effect on next start
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        alertDialog.create().show();
    }

    /**
     * Removes every session the update library holds and closes any dialog its UpdateChecker has
     * open. Both singletons are fetched with LibraryUtils.getPreferenceContext(); the library's
     * preference manager is initiated by VoiceApplication.setAppVersionToLibrary at start-up.
     */
    private void clearOldUpdateSession() {
        Log.d("UPDATE_DATA", "clearOldUpdateSession called");
        UpdateManagerPreferences updateManagerPreferences = UpdateManagerPreferences.getInstance(LibraryUtils.getPreferenceContext());
        updateManagerPreferences.clearAllSession();
        UpdateChecker updateChecker = UpdateChecker.getInstance(LibraryUtils.getPreferenceContext());

        updateChecker.closeDialogInstance();
    }

    /**
     * Drops UserMailBoxKey and sets isUserLoggedIn false, which sends later deep links to
     * SplashScreen, and forgets the saved SELECTED_MESSAGE_TAB. isUserLoggedInOnce stays set, so
     * plain launches still pass their extras to SignInScreen.
     */
    protected void logout() {
        SharedPreferences.Editor myPrefsEditor = VoiceApplication.getSharedPreferenceEditor("loginUserInfo", MODE_PRIVATE);
        myPrefsEditor.remove("UserMailBoxKey")
                .putBoolean("isUserLoggedIn", false)
                .commit();

        SharedPreferences.Editor userpreference = VoiceApplication.getSharedPreferenceEditor("userSettings",
                MODE_PRIVATE);
        // Remove the tab selected by user
        userpreference.remove("SELECTED_MESSAGE_TAB").commit();

        // Switch to the tabbed activity in logout mode
        int newIntent = 2;
        startNewIntent(newIntent);
    }

    /**
     * Acts only for codes 0 and 2; any other value starts nothing. The code travels in the
     * NEW_INTENT extra, and 2 also sets logout to true. With CLEAR_TOP and SINGLE_TOP, a
     * CustomTabsActivity already in the task has the activities above it closed and receives this
     * intent through onNewIntent instead of being recreated.
     */
    public void startNewIntent(int newIntent) {
        // Open the new intent based on the case
        if ((newIntent == 0) || (newIntent == 2)) {
            Intent tabbedActivityIntent = new Intent(this, CustomTabsActivity.class);
            Bundle options = new Bundle();
            options.putInt("NEW_INTENT", newIntent);
            if (newIntent == 2) {

                // Logout
                options.putBoolean("logout", true);
            }
            tabbedActivityIntent.putExtras(options);

            tabbedActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            tabbedActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(tabbedActivityIntent);
        }
    }

    public static String getPlatformName() {
        // Tests isOnebox() first, then isDavinci(); any other brand, including isErecepionist()
        // and an unset brand, gets the third scheme. onCreate compares the result
        // case-sensitively, so a link must use exactly the case returned here.
        String scheme = VoiceApplication.isOnebox()? "onebox" : VoiceApplication.isDavinci() ? "Davinci" : "evoice";
        return scheme;
    }

}
