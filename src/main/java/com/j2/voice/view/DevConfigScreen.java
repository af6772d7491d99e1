package com.j2.voice.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j2.updatemanagement.UpdateChecker;
import com.j2.updatemanagement.preferences.UpdateManagerPreferences;
import com.j2.updatemanagement.utils.LibraryUtils;
import com.j2.voice.ExternalIntentHandler.Environment;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.utility.SharedPrefsHelper;

import java.util.Locale;

/**
 * Developer screen of snapshot builds, opened from the sign-in screen. It lists the server
 * environments (Dev, Stage, Production) with the current one checked. Choosing one asks for
 * confirmation and then stores that environment's web API URL and update-management URL the same
 * way the environment deep link of ExternalIntentHandler does, signs the user out and closes the
 * app, so the next start runs against the new environment.
 */
public class DevConfigScreen extends Activity implements AdapterView.OnItemClickListener {

    private static final Environment[] ENVIRONMENTS = {Environment.Dev, Environment.Stage, Environment.Production};

    private ListView mListEnvironments;
    /** Position of the environment in use, or -1 when the stored URL matches none. */
    private int mCurrentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A title over the environment list; the screen is small enough to build here.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());

        TextView title = new TextView(this);
        title.setText(R.string.menu_config);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        String[] labels = new String[ENVIRONMENTS.length];
        String currentServerUrl = VoiceApplication.getServerUrl();
        for (int i = 0; i < ENVIRONMENTS.length; i++) {
            String serverUrl = getServerUrl(ENVIRONMENTS[i]);
            labels[i] = ENVIRONMENTS[i].name() + "\n" + serverUrl;
            if (serverUrl.equals(currentServerUrl)) {
                mCurrentPosition = i;
            }
        }

        mListEnvironments = new ListView(this);
        mListEnvironments.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListEnvironments.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice, labels));
        if (mCurrentPosition >= 0) {
            mListEnvironments.setItemChecked(mCurrentPosition, true);
        }
        mListEnvironments.setOnItemClickListener(this);
        root.addView(mListEnvironments, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1));

        setContentView(root);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showEnvironmentAlert(ENVIRONMENTS[position]);
    }

    private String getServerUrl(Environment environment) {
        switch (environment) {
            case Dev:
                return getString(R.string.dev_server_url);
            case Stage:
                return getString(R.string.qa_server_url);
            default:
                return getString(R.string.prod_server_url);
        }
    }

    /**
     * The update-management URL of the environment for this brand; null for a brand that has
     * none, which then keeps its current one.
     */
    private String getUpdateManagementUrl(Environment environment) {
        if (VoiceApplication.isOnebox()) {
            switch (environment) {
                case Dev:
                    return getString(R.string.dev_oneBox_url);
                case Stage:
                    return getString(R.string.qa_oneBox_url);
                default:
                    return getString(R.string.prod_oneBox_url);
            }
        } else if (VoiceApplication.isEvoice()) {
            switch (environment) {
                case Dev:
                    return getString(R.string.dev_eVoice_url);
                case Stage:
                    return getString(R.string.qa_eVoice_url);
                default:
                    return getString(R.string.prod_eVoice_url);
            }
        }
        return null;
    }

    /**
     * Same confirmation as the environment deep link. Cancel keeps the current environment.
     */
    private void showEnvironmentAlert(final Environment newEnvironment) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.environment_changed);

        String messageStr = getString(R.string.switch_enviroment).replace("projectName", getString(R.string.app_name));
        alertDialog.setMessage(String.format(messageStr, newEnvironment.name().toUpperCase(Locale.US)));
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                applyEnvironment(newEnvironment);
                finish();
                // The update library reads its URL at application start, so the process ends
                // here as after the deep link.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The tapped row was checked by the list; the check goes back to the current one.
                if (mCurrentPosition >= 0) {
                    mListEnvironments.setItemChecked(mCurrentPosition, true);
                } else {
                    mListEnvironments.clearChoices();
                    mListEnvironments.requestLayout();
                }
                dialogInterface.dismiss();
            }
        });
        alertDialog.create().show();
    }

    /**
     * Stores the environment's URLs. The stored sign-in state and the update-check session belong
     * to the old server and are cleared.
     */
    private void applyEnvironment(Environment environment) {
        String serverUrl = getServerUrl(environment);
        VoiceApplication.setServerUrl(serverUrl);
        String updateManagementUrl = getUpdateManagementUrl(environment);
        if (updateManagementUrl != null) {
            VoiceApplication.setUpdateManagementUrl(updateManagementUrl);
        }
        SharedPrefsHelper.setString(getApplicationContext(), "devConfig", "serverDomain", serverUrl);

        SharedPreferences.Editor loginEditor = VoiceApplication.getSharedPreferenceEditor("loginUserInfo", MODE_PRIVATE);
        loginEditor.remove("UserMailBoxKey").putBoolean("isUserLoggedIn", false).commit();
        VoiceApplication.getSharedPreferenceEditor("userSettings", MODE_PRIVATE)
                .remove("SELECTED_MESSAGE_TAB").commit();

        UpdateManagerPreferences.getInstance(LibraryUtils.getPreferenceContext()).clearAllSession();
        UpdateChecker.getInstance(LibraryUtils.getPreferenceContext()).closeDialogInstance();
    }
}
