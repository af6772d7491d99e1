/*
 * Builds the "More" tab of CustomTabsActivity: a list of option rows for settings, help, feedback
 * email, customer email, logout and upgrade, all handled by one onClick, plus a line showing the
 * user's primary number. The tab host calls tabVisible with a tab id, and id 4 tracks the page
 * view, re-enables swiping, sets screen code 11 and takes focus. onResume shows or hides the
 * upgrade row and its divider from a VoiceApplication flag. Logout here only opens a confirmation
 * dialog whose answer goes to the activity.
 */
package com.j2.voice.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.fragmentcommnicator.IControlFragment;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;

public class MoreFragment extends Fragment implements View.OnClickListener,
        IControlFragment {
    private static final String TAG = MoreFragment.class.getSimpleName();
    private RelativeLayout mRlSettings, mRlHelp, mRlFeedback, mRlCustomer,
            mRlLogout, mRlUpgrade;
    private TextView mTxtPhoneNumber, mtxtTitle;
    /**
     * Set in onCreateView, and must not be used before it; tabVisible and performLogout rely on
     * it.
     */
    private CustomTabsActivity mCustomTabsActivity;
    private View mViewLine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be a CustomTabsActivity or the cast throws.
        mCustomTabsActivity = (CustomTabsActivity) getActivity();
        View view = inflater
                .inflate(R.layout.more_options_layout, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRlSettings = (RelativeLayout) view
                .findViewById(R.id.rl_settings_moreoption);
        mRlHelp = (RelativeLayout) view.findViewById(R.id.rl_help_moreoption);
        mRlFeedback = (RelativeLayout) view
                .findViewById(R.id.rl_feedback_moreoption);
        mRlCustomer = (RelativeLayout) view
                .findViewById(R.id.rl_customer_moreoption);
        mRlLogout = (RelativeLayout) view
                .findViewById(R.id.rl_logout_moreoption);
        mRlUpgrade = (RelativeLayout) view
                .findViewById(R.id.rl_upgrade_moreoption);
        mViewLine = view.findViewById(R.id.view_upgrade_moreoption);
        mTxtPhoneNumber = (TextView) view
                .findViewById(R.id.txt_mynumber_moreoption);

        // The primary number is formatted and inserted into the my_number string through
        // String.format.
        mTxtPhoneNumber.setText(String.format(getString(R.string.my_number), Utils
                .numberFormatter(VoiceApplication.getPrimaryNumber(), false)));
        mtxtTitle = (TextView) view.findViewById(R.id.txt_title_in_single);
        mtxtTitle.setText(R.string.more);

        mRlSettings.setOnClickListener(this);
        mRlHelp.setOnClickListener(this);
        mRlFeedback.setOnClickListener(this);
        mRlCustomer.setOnClickListener(this);
        mRlLogout.setOnClickListener(this);
        mRlUpgrade.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Every option row reaches this method because initView registers this fragment as each
        // row's listener.
        switch (v.getId()) {
            case R.id.rl_settings_moreoption:
                GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getString(R.string.more_screen_category), getString(R.string.event_more_settings));
                mCustomTabsActivity.startSettingsScreen(false);
                break;
            case R.id.rl_help_moreoption:
                startHelpScreen();
                break;

            case R.id.rl_logout_moreoption:
                performLogout();
                break;

            // The upgrade row has no action; only its visibility is managed, in onResume.
            case R.id.rl_upgrade_moreoption:
                break;

            case R.id.rl_feedback_moreoption:
                GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getString(R.string.more_screen_category), getString(R.string.event_more_feedback));
                sendFeedback(R.string.feedback_email_address, R.string.feedback_email_subject);
                break;

            case R.id.rl_customer_moreoption:
                GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getString(R.string.more_screen_category), getString(R.string.event_more_feedback_email));
                // The customer row reuses sendFeedback and differs only in its address and subject
                // resources.
                sendFeedback(R.string.customer_email_address, R.string.customer_email_subject);
                break;

        }
    }

    /**
     * Perform logout
     */
    protected void performLogout() {
        GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, getString(R.string.event_category_logout), getString(R.string.event_logout_attempt_more));
        // Only asks for confirmation; the answer is routed to mCustomTabsActivity as dialog id 1,
        // and this method does not log out itself.
        DialogHelper.showTwoButtonDialog(mCustomTabsActivity, null,
                getString(R.string.logout_message_title),
                getString(R.string.logout_message),
                getString(R.string.yes), getString(R.string.no),
                1);

    }

    /**
     * Compose an email with device details to the given address.
     */
    private void sendFeedback(int emailAddress, int emailSubject) {

        // Each part of the mailto URI is passed through Uri.encode, so spaces, newlines or '&' in
        // the address, subject or body cannot break the query. For example, "a b" becomes "a%20b".
        StringBuilder uri = new StringBuilder(
                "mailto:" + Uri.encode(getString(emailAddress)));
        uri.append("?subject=" + Uri.encode(getString(emailSubject)));
        // The body carries the device model, OS release, app version and logged-in user name to
        // help support.
        uri.append("&body="
                + Uri.encode(getString(R.string.feedback_device_label)
                + android.os.Build.MODEL + " "
                + getString(R.string.feedback_os_version)
                + android.os.Build.VERSION.RELEASE
                + "\n"
                + getString(R.string.feedback_heading)
                + Utils.getAppVersionName()
                + "\n"
                + getString(R.string.feedback_number)
                + " "
                + VoiceApplication.getLoggedInUserName() + "\n\n  "
                + getString(R.string.feedback_info) + "\n\n"));
        // ACTION_SENDTO with a mailto URI limits the choice to email apps.
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri
                .toString()));

        // startActivity throws when no app can handle the intent; the broad catch turns that into
        // a toast.
        try {
            // Launch mail apps.
            getActivity().startActivity(mailIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "No Email apps installed.",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Launch Help screen.
     */
    private void startHelpScreen() {
        GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), getString(R.string.more_screen_category), getString(R.string.event_more_help));
        startActivity(new Intent(getActivity(), HelpActivity.class));
    }

    @Override
    public void onTabClick() {

    }

    @Override
    public void tabVisible(int tabId) {
        AppLog.showLogE(TAG, "tabVisible...");
        // Only tab id 4 triggers tracking, swiping and focus; other ids are ignored.
        if (tabId == 4) {
            GoogleAnalyticsTrackingHelper.trackPageView(mCustomTabsActivity, getString(R.string.MoreFragment), MoreFragment.class.getSimpleName());
            mCustomTabsActivity.setSwipeValue(true);
            AppLog.showLogE(TAG, "tabVisible-->11");
            mCustomTabsActivity.setScreenCode(11);

            // getView is assumed non-null, so this must run after onCreateView has returned a
            // view.
            this.getView().setFocusableInTouchMode(true);
            this.getView().requestFocus();
        }
    }

    @Override
    public void tabInvisible(int tabId) {

    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.showLogE(TAG, "onResume---->");
        // The check runs on every resume, so a change to the flag shows up when the user returns.
        if (VoiceApplication.isAllowRatePlanUpgrade()) {
            mRlUpgrade.setVisibility(View.VISIBLE);
            mViewLine.setVisibility(View.VISIBLE);
        } else {
            mRlUpgrade.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearBackStack() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
