/*
 * Covers the main tabs screen and the screens reached from it. Each test signs in against a new
 * web API replacement and then checks both the views and the state the server kept. mainScreen
 * marks the account's mobile as verified, signs in and opens the tabs activity, and most tests
 * then answer the two first-time prompts with answerFirstTimePrompts before acting. The helpers
 * work on the newest showing dialog, on the intents the activity started, and on server state read
 * under BEN. Every user action is followed by AppHarness.runFor, so posted work and server replies
 * land before anything is checked.
 */
package com.j2.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.google.android.c2dm.C2DMessaging;
import com.j2.lib.utility.Constants;
import com.j2.stubserver.StubServer;
import com.j2.stubserver.StubState;
import com.j2.voice.http.model.GetUserCallHistoryResponse;
import com.j2.voice.utility.AppPermissionChecker;
import com.j2.voice.view.CallLogFragmentHolder;
import com.j2.voice.view.ContactsFragmentHolder;
import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.DialogHelper;
import com.j2.voice.view.HelpActivity;
import com.j2.voice.view.Keypad;
import com.j2.voice.view.MessagesFragmentHolder;
import com.j2.voice.view.MoreFragment;
import com.j2.voice.view.Settings;
import com.j2.voice.view.SmsCompose;
import com.j2.voice.view.TermsPrivacyScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The main screen, dial pad, call logs, More, Settings and Help. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * Key under which the tests read and change the calls, texts, settings and verification codes
     * of the account they sign in as 3105550101.
     */
    private static final int BEN = 1002;

    private StubServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).start();
        AppHarness.pointAt(server.baseUrl(), server.releaseMetadataUrl());
        app = RuntimeEnvironment.getApplication();
        // Location is granted in every test; the other permissions are granted per test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopServer() {
        // Closes the dialogs the app holds beyond a test, the permission checker's two among them,
        // before the server stops.
        DialogHelper.clearAllDialogObject();
        AppPermissionChecker.dismissBothDialogs();
        server.stop();
    }

    @Test
    public void tabsSwitchFirstTimePromptsComeOnceAndPushRegistrationStarts() {
        CustomTabsActivity tabs = mainScreen("3105550101", "harbor101");
        // The first prompt asks to enable push; Yes turns push on and starts the registration
        // service.
        assertTrue(dialogTexts().contains(app.getString(R.string.popup_push_feature_enable_option)));
        click(app.getString(R.string.btn_yes));
        assertTrue(C2DMessaging.isPushEnabled(app));
        assertEquals(Constants.C2DM.REQUEST_REGISTRATION_INTENT, shadowOf(app).getNextStartedService().getAction());
        // OK closes the second prompt, after which no dialog may show.
        click(app.getString(R.string.ok));
        assertNull(showingDialog());

        Class<?>[] screens = {Keypad.class, CallLogFragmentHolder.class, MessagesFragmentHolder.class,
                ContactsFragmentHolder.class, MoreFragment.class};
        // Walks the tabs from More (4) down to the dial pad (0); each tab must move the pager to
        // the same index and show that tab's page class.
        for (int tab = screens.length - 1; tab >= 0; tab--) {
            openTab(tabs, tab);
            assertEquals(tab, ((ViewPager) tabs.findViewById(R.id.viewPager)).getCurrentItem());
            assertEquals(screens[tab], shownPage(tabs).getClass());
        }

        // Opening the main screen a second time must show neither prompt again.
        AppHarness.open(new Intent(app, CustomTabsActivity.class));
        AppHarness.runFor(300);
        assertNull(showingDialog());
    }

    @Test
    public void unverifiedAccountVerifiesItsMobileWithTheSentCodeAndAWrongCodeIsRefused() {
        // Without mainScreen, the account keeps its verification state as the server has it, and
        // sign-in brings up the mobile number dialog.
        AppHarness.open(AppHarness.signIn("3105550101", "harbor101"));
        AppHarness.runFor(300);
        assertTrue(dialogTexts().contains(app.getString(R.string.dialog_title_input_no_verification)));
        Dialog entry = showingDialog();
        // Spaces only: the dialog stays, its field shows the enter-number error, and no code is
        // recorded on the server.
        submitVerification("   ");
        assertTrue("the number dialog closed", entry.isShowing());
        assertEquals(app.getString(R.string.please_enter_phonenumber),
                String.valueOf(((TextView) entry.findViewById(R.id.editxt_phonenumber_mobile_verification)).getError()));
        assertNull(server.state().lastVerificationCode(BEN));
        // A valid number makes the server record a code, and the access code dialog appears.
        submitVerification("3105550190");
        assertTrue(dialogTexts().contains(app.getString(R.string.dialog_title_access_code)));
        String code = server.state().lastVerificationCode(BEN);
        assertNotNull(code);

        // Picks a code that cannot be the sent one: 111111 if the sent code is 000000, otherwise
        // 000000.
        submitVerification(code.equals("000000") ? "111111" : "000000");
        assertTrue(dialogTexts().contains("Wrong verification code"));
        click(app.getString(R.string.ok));
        // The right code marks the account verified on the server, stores the number as the
        // follow-me number and sets the local preference; the push prompt then follows.
        submitVerification(code);

        StubState.Account ben = server.state().accountByKey(BEN);
        assertTrue(ben.isMobileVerified);
        assertEquals("3105550190", ben.settings.followMeNumber);
        assertTrue(app.getSharedPreferences("loginUserInfo", 0).getBoolean("IsUserMobileVerified", false));
        assertTrue(dialogTexts().contains(app.getString(R.string.popup_push_feature_enable_option)));
    }

    @Test
    public void dialPadFormatsDeletesAndCallsThroughTheRelayNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        CustomTabsActivity tabs = mainScreen("3105550101", "harbor101");
        answerFirstTimePrompts();
        TextView number = tabs.findViewById(R.id.editText_input_number);

        // Three digits are too short, so calling shows the invalid number message; a long press on
        // delete then clears the field.
        dial(tabs, "555");
        tabs.findViewById(R.id.btn_call).performClick();
        assertTrue(dialogTexts().contains(app.getString(R.string.invalid_number_msg)));
        click(app.getString(R.string.ok));
        tabs.findViewById(R.id.img_delete_back).performLongClick();
        assertEquals("", number.getText().toString());

        // Digits format as they are typed: 3105550124 shows as (310) 555-0124, one delete drops
        // the last digit, and 3 then gives (310) 555-0123.
        dial(tabs, "3105550124");
        assertEquals("(310) 555-0124", number.getText().toString());
        assertTrue(AppHarness.readable(number));
        tabs.findViewById(R.id.img_delete_back).performClick();
        dial(tabs, "3");
        assertEquals("(310) 555-0123", number.getText().toString());

        // The call goes out as ACTION_CALL; the server gets the typed number as dnis, while the
        // tel: URI does not end with it.
        tabs.findViewById(R.id.btn_call).performClick();
        AppHarness.runFor(1500);
        Intent call = nextStarted(tabs, Intent.ACTION_CALL);
        assertNotNull(call);
        StubState.Call placed = server.state().callHistory(BEN).get(0);
        assertEquals("3105550123", placed.dnis);
        assertFalse(call.getData().toString().endsWith("3105550123"));

        // Add contact passes the formatted number; the text button passes the bare digits.
        tabs.findViewById(R.id.img_btn_add_contact).performClick();
        Intent insert = nextStarted(tabs, Intent.ACTION_INSERT);
        assertEquals("(310) 555-0123", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        tabs.findViewById(R.id.img_btn_sms).performClick();
        Intent sms = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SmsCompose.class.getName(), sms.getComponent().getClassName());
        assertEquals("3105550123", sms.getStringExtra("keySmsNumber"));
        // A number that is no contact is the recipient as it is, and the text goes to it.
        Activity compose = AppHarness.open(sms);
        assertEquals("3105550123", ((TextView) compose.findViewById(R.id.edtTextNumber)).getText().toString());
        ((TextView) compose.findViewById(R.id.edtTypeSms)).setText("On my way");
        assertTrue(compose.findViewById(R.id.btnSend).isEnabled());
        compose.findViewById(R.id.btnSend).performClick();
        AppHarness.runFor(1500);
        assertEquals(Activity.RESULT_OK, shadowOf(compose).getResultCode());
        // The newest stored text is taken as the last element of smsOf's list.
        StubState.Sms sent = server.state().smsOf(BEN).get(server.state().smsOf(BEN).size() - 1);
        assertEquals("3105550123", sent.remote);
        assertEquals("On my way", sent.body);
        // A number typed over the prefilled one is the recipient.
        compose = AppHarness.open(sms);
        ((TextView) compose.findViewById(R.id.edtTextNumber)).setText("3105550145");
        ((TextView) compose.findViewById(R.id.edtTypeSms)).setText("Wrong number, sorry");
        compose.findViewById(R.id.btnSend).performClick();
        AppHarness.runFor(1500);
        sent = server.state().smsOf(BEN).get(server.state().smsOf(BEN).size() - 1);
        assertEquals("Wrong number, sorry", sent.body);
        assertEquals("3105550145", sent.remote);
    }

    @Test
    public void dialPadWithTheFreeMinutesUsedUpShowsTheLimitInsteadOfCalling() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        CustomTabsActivity tabs = mainScreen("2125550199", "pine199");
        answerFirstTimePrompts();
        // The call history under key 2001 is counted before the call and again after it, and no
        // call may be added.
        int calls = server.state().callHistory(2001).size();
        dial(tabs, "3105550123");
        tabs.findViewById(R.id.btn_call).performClick();
        AppHarness.runFor(1000);
        assertTrue(dialogTexts().contains(app.getString(R.string.usage_limit_reached)));
        assertNull(nextStarted(tabs, Intent.ACTION_CALL));
        assertEquals(calls, server.state().callHistory(2001).size());
    }

    @Test
    public void callLogsListFilterRefreshPageAndDetail() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Makes 25 calls an hour apart, newest first, with types cycling 0, 1, 2; the other number
        // runs from 2125550110 for i = 0 to 2125550134 for i = 24.
        for (int i = 0; i < 25; i++) {
            addCall(i % 3, "21255501" + (10 + i), System.currentTimeMillis() - (i + 1) * 3600_000L);
        }
        CustomTabsActivity tabs = mainScreen("3105550101", "harbor101");
        answerFirstTimePrompts();
        openTab(tabs, 1);
        ListView list = tabs.findViewById(R.id.listView_contacts_call_logs);
        // The first page holds 20 rows.
        assertEquals(20, rows(list));

        ViewGroup segment = tabs.findViewById(R.id.relativeLayout_top_switch);
        // The segment's second button filters to missed calls; the expected count is the type-2
        // calls among the first 20 that the server's history returns.
        segment.getChildAt(1).performClick();
        AppHarness.runFor(300);
        int missed = 0;
        for (StubState.Call c : server.state().callHistory(BEN).subList(0, 20)) {
            missed += c.type == 2 ? 1 : 0;
        }
        assertEquals(missed, rows(list));
        segment.getChildAt(0).performClick();
        AppHarness.runFor(300);

        // A load-more the server refuses shows its error; the next one still brings every row.
        StubState.Account ben = server.state().accountByKey(BEN);
        // A wrong user key makes the server refuse the load-more; up to 8 upward drags are tried
        // until a dialog shows.
        ben.userKey = 9999;
        for (int i = 0; i < 8 && showingDialog() == null; i++) {
            drag(list, 350, 50);
            AppHarness.runFor(500);
        }
        assertTrue(dialogTexts().contains(app.getString(R.string.error)));
        click(app.getString(R.string.ok));
        // The key is restored, and the refused load must have left the 20 rows as they were.
        ben.userKey = BEN;
        assertEquals(20, rows(list));
        // The user scrolls back a little, then on down to load more again.
        drag(list, 250, 350);
        AppHarness.runFor(500);

        // Drags until more rows arrive, trying at most 8 times.
        for (int i = 0; i < 8 && rows(list) == 20; i++) {
            drag(list, 350, 50);
            AppHarness.runFor(500);
        }
        AppHarness.runFor(1000);
        assertEquals(27, rows(list));

        // Adds a new call, then pulls down from the top, which reloads a first page of 20 rows
        // with the new call read at list position 1.
        addCall(2, "2125550142", System.currentTimeMillis());
        list.setSelection(0);
        AppHarness.runFor(300);
        drag(list, 20, 400);
        AppHarness.runFor(1500);
        assertEquals(20, rows(list));
        // Any type other than 0 puts the other number in mAni.
        assertEquals("2125550142", ((GetUserCallHistoryResponse.CallHistoryRecords) list.getItemAtPosition(1)).mAni);

        // Opens that call's detail; its call button dials the number back, and the server records
        // it as dnis.
        list.performItemClick(list.getChildAt(1), 1, 0);
        AppHarness.runFor(500);
        tabs.findViewById(R.id.btn_call_log_detail).performClick();
        AppHarness.runFor(1500);
        assertNotNull(nextStarted(tabs, Intent.ACTION_CALL));
        assertEquals("2125550142", server.state().callHistory(BEN).get(0).dnis);

        tabs.findViewById(R.id.btn_sms_log_detail).performClick();
        Intent sms = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SmsCompose.class.getName(), sms.getComponent().getClassName());
    }

    @Test
    public void callLogDetailResumesTheAskedActionWhenItsPermissionIsGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        CustomTabsActivity tabs = mainScreen("3105550101", "harbor101");
        answerFirstTimePrompts();
        openTab(tabs, 1);
        ListView list = tabs.findViewById(R.id.listView_contacts_call_logs);
        // Opens the detail of the second call log row.
        list.performItemClick(list.getChildAt(1), 1, 0);
        AppHarness.runFor(500);

        // Add contact needs the contacts permissions, which are not granted yet; after the grant,
        // the insert goes ahead without another tap.
        tabs.findViewById(R.id.btn_add_contacts_details).performClick();
        grantRequested(tabs, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        assertNotNull(nextStarted(tabs, Intent.ACTION_INSERT));

        // The phone permission is taken back, so the call button goes through the same request
        // path.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        tabs.findViewById(R.id.btn_call_log_detail).performClick();
        grantRequested(tabs, Manifest.permission.CALL_PHONE);
        AppHarness.runFor(1500);
        assertNotNull(nextStarted(tabs, Intent.ACTION_CALL));
    }

    @Test
    public void moreRowsReachTheirScreensMailAndLogout() {
        CustomTabsActivity tabs = mainScreen("3105550101", "harbor101");
        answerFirstTimePrompts();
        openTab(tabs, 4);
        // More shows the signed-in number formatted.
        assertTrue(((TextView) tabs.findViewById(R.id.txt_mynumber_moreoption)).getText().toString()
                .contains("(310) 555-0101"));
        tabs.findViewById(R.id.rl_settings_moreoption).performClick();
        assertEquals(Settings.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        tabs.findViewById(R.id.rl_help_moreoption).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        // Feedback and customer service both start ACTION_SENDTO, and feedback's URI uses the
        // mailto scheme.
        tabs.findViewById(R.id.rl_feedback_moreoption).performClick();
        Intent feedback = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());
        tabs.findViewById(R.id.rl_customer_moreoption).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(tabs).getNextStartedActivity().getAction());
        // Logout only asks first: a dialog shows and nothing more is checked.
        tabs.findViewById(R.id.rl_logout_moreoption).performClick();
        assertNotNull(showingDialog());
    }

    @Test
    public void settingsShowTheServerValuesAndEachChangeReachesIt() {
        // A second number on the account gives the caller ID spinner the entry that is chosen at
        // position 1 below.
        server.state().accountByKey(BEN).phoneNumbers.add("3105550103");
        CustomTabsActivity tabs = mainScreen("3105550101", "harbor101");
        answerFirstTimePrompts();
        openTab(tabs, 4);
        tabs.findViewById(R.id.rl_settings_moreoption).performClick();
        Settings settings = AppHarness.open(shadowOf(tabs).getNextStartedActivity());
        AppHarness.runFor(1000);
        StubState.Settings held = server.state().accountByKey(BEN).settings;
        // The starting values come from the server: the time zone, inbound caller ID at position
        // 1, and override on.
        assertEquals("Eastern Standard Time", ((Spinner) settings.findViewById(R.id.spinnerTimezone)).getSelectedItem());
        assertEquals(1, ((Spinner) settings.findViewById(R.id.spinnerInboundCallerID)).getSelectedItemPosition());
        assertTrue(((android.widget.ToggleButton) settings.findViewById(R.id.toggle_override_settings)).isChecked());

        // Each choice reaches the server's held settings right away, with no save step.
        choose(settings, R.id.spinnerCallerID, 1);
        assertEquals("3105550103", held.callerId);
        choose(settings, R.id.spinnerTimezone, 1);
        assertEquals(app.getResources().getStringArray(R.array.timeZoneName)[1], held.timeZone);
        choose(settings, R.id.spinnerInboundCallerID, 0);
        assertFalse(held.passThroughCallerAni);

        // Override position 1 asks for another number in a dialog; submitting it turns
        // do-not-disturb on with that number as the temporary location.
        choose(settings, R.id.spinnerOverride, 1);
        Dialog add = showingDialog();
        ((TextView) add.findViewById(R.id.editxt_phonenumber_dialog_add_number)).setText("3105550177");
        add.findViewById(R.id.btn_submit_dialog_add_number).performClick();
        AppHarness.runFor(1000);
        assertTrue(held.doNotDisturb);
        assertEquals("3105550177", held.tempOverrideLocation);
        settings.findViewById(R.id.toggle_override_settings).performClick();
        AppHarness.runFor(1000);
        assertFalse(held.doNotDisturb);

        // The push toggle turns push on, and a second tap turns it off.
        settings.findViewById(R.id.toggle_push_notification).performClick();
        assertTrue(C2DMessaging.isPushEnabled(app));
        settings.findViewById(R.id.toggle_push_notification).performClick();
        assertFalse(C2DMessaging.isPushEnabled(app));

        // Home screen position 1 makes the next main screen open on tab 1, the call logs.
        choose(settings, R.id.spinnerHomeScreen, 1);
        CustomTabsActivity again = AppHarness.open(new Intent(app, CustomTabsActivity.class));
        AppHarness.runFor(500);
        assertEquals(1, again.mTabHost.getCurrentTab());
    }

    @Test
    public void cancellingAnotherNumberLeavesTheOverrideOnVoicemailAsTheServerHasIt() {
        StubState.Settings held = server.state().accountByKey(BEN).settings;
        // Override starts off on the server.
        held.doNotDisturb = false;
        mainScreen("3105550101", "harbor101");
        answerFirstTimePrompts();
        Settings settings = AppHarness.open(new Intent(app, Settings.class));
        AppHarness.runFor(1000);
        android.widget.ToggleButton override = settings.findViewById(R.id.toggle_override_settings);
        assertFalse(override.isChecked());
        override.performClick();
        AppHarness.runFor(1000);
        assertTrue(held.doNotDisturb);

        // Cancel in the number dialog returns the spinner to voicemail and leaves the temporary
        // location empty on the server.
        choose(settings, R.id.spinnerOverride, 1);
        showingDialog().findViewById(R.id.btn_cancel_dialog_add_number).performClick();
        AppHarness.runFor(500);
        assertEquals(app.getString(R.string.voicemail),
                ((Spinner) settings.findViewById(R.id.spinnerOverride)).getSelectedItem());
        assertEquals("", held.tempOverrideLocation);
    }

    @Test
    public void helpSearchNarrowsTheQuestionsAndThePrivacyPageLoadsAndCloses() {
        CustomTabsActivity tabs = mainScreen("3105550101", "harbor101");
        answerFirstTimePrompts();
        HelpActivity help = AppHarness.open(new Intent(app, HelpActivity.class));
        ExpandableListView questions = help.findViewById(R.id.expandable_listview_help_page);
        String[] all = app.getResources().getStringArray(R.array.help_questions);
        // The list starts with one group per help question in the resources; the search "text"
        // must keep some of them but not all.
        assertEquals(all.length, questions.getExpandableListAdapter().getGroupCount());
        ((TextView) help.findViewById(R.id.editText_search)).setText("text");
        AppHarness.runFor(200);
        int found = questions.getExpandableListAdapter().getGroupCount();
        assertTrue(found > 0 && found < all.length);

        // On the tabs screen, this button brings up a dialog with the privacy policy entry, and
        // choosing it starts TermsPrivacyScreen.
        tabs.findViewById(R.id.img_btn_add_contact).performClick();
        AppHarness.runFor(200);
        click(app.getString(R.string.privacy_policy));
        Intent page = shadowOf(tabs).getNextStartedActivity();
        assertEquals(TermsPrivacyScreen.class.getName(), page.getComponent().getClassName());
        TermsPrivacyScreen terms = AppHarness.open(page);
        // The page loads the URL string for terms and conditions, and close finishes the screen.
        assertEquals(app.getString(R.string.url_terms_and_condition),
                shadowOf((android.webkit.WebView) terms.findViewById(R.id.webview_terms_privacy)).getLastLoadedUrl());
        terms.findViewById(R.id.btn_close).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void aNewIntentReplacesTheOneReplayedOnResume() {
        AppHarness.signIn("3105550101", "harbor101");
        // Opened from a text notification, then "New call" from another screen's menu.
        ActivityController<CustomTabsActivity> controller = Robolectric.buildActivity(CustomTabsActivity.class,
                new Intent(app, CustomTabsActivity.class).putExtra("NEW_INTENT", 4)).setup();
        AppHarness.runFor(500);
        // A NEW_INTENT extra of 4 lands on tab 2, the messages.
        assertEquals(2, controller.get().mTabHost.getCurrentTab());
        controller.pause().stop();
        // The new intent arrives while the screen is stopped; after restart and resume, the tab
        // must follow it (0, the dial pad) and not the launch intent's value.
        controller.newIntent(new Intent(app, CustomTabsActivity.class).putExtra("NEW_INTENT", 0));
        controller.restart().start().resume();
        AppHarness.runFor(500);
        assertEquals(0, controller.get().mTabHost.getCurrentTab());
    }

    // ---- steps --------------------------------------------------------------------------------

    private CustomTabsActivity mainScreen(String number, String password) {
        // Marking the mobile verified first keeps sign-in from asking for verification, as it does
        // in the unverified test.
        server.state().accountByNumber(number).isMobileVerified = true;
        Intent next = AppHarness.signIn(number, password);
        assertEquals(CustomTabsActivity.class.getName(), next.getComponent().getClassName());
        CustomTabsActivity tabs = AppHarness.open(next);
        AppHarness.runFor(500);
        return tabs;
    }

    /**
     * The first prompt (push) gets No and the second gets OK; click fails when a dialog or button
     * is missing, so both prompts must show.
     */
    private void answerFirstTimePrompts() {
        click(app.getString(R.string.no));
        click(app.getString(R.string.ok));
    }

    private void openTab(CustomTabsActivity tabs, int tab) {
        // Robolectric's TabHost keeps the tab indicators outside the TabWidget, so the tab is chosen
        // through the TabHost as its click listener would.
        tabs.mTabHost.setCurrentTab(tab);
        // Idles the main looper for a second, so the pager's page change and the fragment work run
        // before runFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHarness.runFor(1000);
    }

    private void dial(Activity activity, String digits) {
        int[] keys = {R.id.ll_btn_zero, R.id.ll_btn_one, R.id.ll_btn_two, R.id.ll_btn_three, R.id.ll_btn_four,
                R.id.ll_btn_five, R.id.ll_btn_six, R.id.ll_btn_seven, R.id.ll_btn_eight, R.id.ll_btn_nine};
        for (char digit : digits.toCharArray()) {
            // keys is indexed by digit, so only 0 to 9 are allowed; any other character falls
            // below 0 or above 9 and throws ArrayIndexOutOfBoundsException.
            activity.findViewById(keys[digit - '0']).performClick();
        }
    }

    private void choose(Activity activity, int spinnerId, int position) {
        Spinner spinner = activity.findViewById(spinnerId);
        long now = SystemClock.uptimeMillis();
        // A down touch and a cancel reach the spinner before setSelection, so the choice follows a
        // touch as a user's would; then 1000 ms run before the caller checks.
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        spinner.setSelection(position);
        AppHarness.runFor(1000);
    }

    /** A finger drag over the list from one height to another. */
    private void drag(ListView list, int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        // Ten evenly spaced moves: from 350 to 50, each step goes 30 px, 10 ms apart, and the up
        // comes at 120 ms.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, 50,
                    fromY + (toY - fromY) * step / 10f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    private static int rows(ListView list) {
        // Adapter count minus headers and footers: the data rows, including any that are not laid
        // out.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Type 0 makes the BEN account the caller (ani) and the other number the callee; any other
     * type swaps them. Start equals end, so the call has zero length.
     */
    private void addCall(int type, String other, long start) {
        StubState.Account ben = server.state().accountByKey(BEN);
        StubState.Call call = new StubState.Call();
        call.type = type;
        call.ani = type == 0 ? ben.number : other;
        call.dnis = type == 0 ? other : ben.number;
        call.start = call.end = start;
        ben.calls.add(call);
    }

    /** The user answers OK to the app's explanation, then grants the permissions in the system's dialog. */
    private void grantRequested(Activity activity, String... permissions) {
        AppHarness.runFor(200);
        click(app.getString(R.string.ok));
        // Here the request appears as a started activity with the platform's request-permissions
        // action.
        Intent request = nextStarted(activity, "android.content.pm.action.REQUEST_PERMISSIONS");
        assertNotNull(request);
        shadowOf(app).grantPermissions(permissions);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[permissions.length]);
        // The answer comes back as the result of the request intent, in the extras the platform
        // uses for permission results.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        AppHarness.runFor(300);
    }

    private static Intent nextStarted(Activity activity, String action) {
        Intent intent;
        // Consumes started activities up to and including the match, so earlier ones with other
        // actions are gone for later calls; returns null once the queue is empty.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** The pager's page that the user sees: the one fragment with the visible hint. */
    private static Fragment shownPage(CustomTabsActivity tabs) {
        Fragment shown = null;
        for (Fragment page : tabs.getSupportFragmentManager().getFragments()) {
            // Fails if two pages hold the visible hint; returns null if none does.
            if (page.getUserVisibleHint()) {
                assertNull("two pages shown", shown);
                shown = page;
            }
        }
        return shown;
    }

    private static Dialog showingDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the end of the shown list, so the newest dialog still showing wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static List<String> dialogTexts() {
        Dialog dialog = showingDialog();
        assertNotNull("no dialog shows", dialog);
        return AppHarness.visibleTexts(dialog.getWindow().getDecorView());
    }

    private static void click(String text) {
        Dialog dialog = showingDialog();
        assertNotNull("no dialog shows for " + text, dialog);
        // Looks up the button by its text in the dialog's view tree; if it is missing, the failure
        // message lists the dialog's texts.
        View button = AppHarness.findByText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text + " not in " + dialogTexts(), button);
        button.performClick();
        AppHarness.runFor(500);
    }

    private void submitVerification(String text) {
        // Fills the field of whichever dialog is showing, the number dialog or the access code
        // dialog, both reached through the same ids, then runs 1500 ms for the server's answer.
        Dialog dialog = showingDialog();
        ((TextView) dialog.findViewById(R.id.editxt_phonenumber_mobile_verification)).setText(text);
        dialog.findViewById(R.id.btn_submit_verification).performClick();
        AppHarness.runFor(1500);
    }
}
