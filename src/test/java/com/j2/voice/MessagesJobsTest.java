/*
 * Robolectric tests drive the app's Messages tab against a StubServer: the message list, the
 * voicemail, fax and text screens, and the text and fax composers. Setup points AppHarness at a
 * new server, and openMessages signs in and stores the tabs activity; the other helpers read that
 * activity, so openMessages must run first in each test. After each tap or edit, AppHarness.runFor
 * lets the app's background work run for a set number of milliseconds. Assertions then read the
 * views or the StubState that the server keeps, and teardown dismisses every shown dialog before
 * stopping the server.
 */
package com.j2.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.j2.stubserver.StubServer;
import com.j2.stubserver.StubState;
import com.j2.voice.view.ClearableEditText;
import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.FaxComposer;
import com.j2.voice.view.Messages;
import com.j2.voice.view.MessagesFragmentHolder;
import com.j2.voice.view.SmsCompose;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Messages, voicemail, fax and texts, from the launcher against the web API replacement. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

    /**
     * One server per test; it is started in startServer and stopped in stopServer.
     */
    private StubServer server;
    /**
     * The server's data: tests seed and read it, and the app changes it through requests. Tests
     * lock it with synchronized when they change its message list while the app is running.
     */
    private StubState state;
    /**
     * Set only by openMessages; newIntent on it hands a later intent to the running tabs activity.
     */
    private ActivityController<CustomTabsActivity> tabsController;
    /**
     * Null until openMessages runs; holderFragments and the other view helpers read it.
     */
    private CustomTabsActivity tabs;

    @Before
    public void startServer() throws Exception {
        // As on a device, a spinner tells its listener of a selection after layout, not at once.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The returned state is the same object that later assertions query after the app's
        // requests.
        server = new StubServer(0).start();
        state = server.state();
        // Must run before any sign-in, so that every request the app makes in the test reaches
        // this server.
        AppHarness.pointAt(server.baseUrl(), server.releaseMetadataUrl());
    }

    @After
    public void stopServer() {
        // The app keeps its dialogs in static fields; one left showing would block the next test's.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed before the server stops, so no dialog is left showing once the server is
            // gone.
            dialog.dismiss();
        }
        server.stop();
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache, while each test has its own
     * data folder; on a device the cache folder never moves, so the cache is emptied per test.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reads a non-public static field by name; getDeclaredField throws NoSuchFieldException if
        // the class has no field of that name, and setup then fails.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is not public, so reflection must be allowed to read it before get(null) reads
        // the static value.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    // ---- Messages ----------------------------------------------------------------------------

    @Test
    public void messageTabsFillFromTheServerAndSwitchMailbox() throws Exception {
        // The All tab is shown first; the seeded account has 4 rows there, and each mailbox tab
        // has its own count (fax 1, text 1, voicemail 2, trash 3). The row texts are the failure
        // message, so a wrong count shows which rows came.
        ListView list = openMessages("3105550100", "harbor100");
        assertEquals(rowTexts(list).toString(), 4, rows(list));
        assertEquals(1, rows(selectTab(R.id.rbt_msg_scr_fax)));
        assertEquals(1, rows(selectTab(R.id.rbt_msg_scr_sms)));
        assertEquals(2, rows(selectTab(R.id.rbt_msg_scr_voicemail)));
        assertEquals(3, rows(selectTab(R.id.rbt_msg_scr_trash)));

        // The admin of a company with two mailbox users picks the other user's mailbox.
        Spinner users = tabs.findViewById(R.id.spinnerUsers);
        // The user picker appears only for this admin account, and it lists its 2 mailbox users.
        assertEquals(View.VISIBLE, users.getVisibility());
        assertEquals(2, users.getCount());
        users.setSelection(1);
        // With the real spinner selection, the listener fires only after layout, so the wait also
        // covers the load of the other user's mailbox.
        AppHarness.runFor(1500);
        // Going back to All lists every folder of the newly picked mailbox, which has 3 rows.
        selectTab(R.id.rbt_msg_scr_all);
        assertTrue(rowTexts(list).toString(), rowTexts(list).toString().contains("(415) 555-0170"));
        assertEquals(3, rows(list));

        // The admin opens that user's unread voicemail, then deletes it from its detail screen.
        selectTab(R.id.rbt_msg_scr_voicemail);
        // Registered before the tap, because the detail screen opens the file as soon as it is
        // shown.
        playerKnowsVoicemail("12001");
        tapRow(list, 0);
        // Read on the server under user key 1002: the open marked the message read in the picked
        // user's mailbox, not in the admin's.
        assertTrue(state.message(1002, "12001").read);
        // Detail screens are child fragments of the holder, found by tag; their delete button is
        // inside the fragment's own view.
        holderFragments().findFragmentByTag("voicemail").getView().findViewById(R.id.btnDelete).performClick();
        AppHarness.runFor(1500);
        assertEquals(StubState.TRASH, state.message(1002, "12001").folder);
    }

    @Test
    public void offlineTabsNotYetLoadedShowNoRowsOfThePreviousTab() {
        ListView list = openMessages("3105550100", "harbor100");
        assertEquals(1, rows(selectTab(R.id.rbt_msg_scr_sms)));
        // Keeps the current network so that the finally block can restore it.
        ConnectivityManager connectivity = (ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        network.setActiveNetworkInfo(null);
        try {
            // Voicemail was never loaded, so it must show no rows, not the text tab's row left in
            // the list.
            assertEquals(rowTexts(list).toString(), 0, rows(selectTab(R.id.rbt_msg_scr_voicemail)));
            // The text tab was loaded while online, so it still shows its 1 row offline.
            assertEquals(1, rows(selectTab(R.id.rbt_msg_scr_sms)));
            assertEquals(rowTexts(list).toString(), 0, rows(selectTab(R.id.rbt_msg_scr_trash)));
        } finally {
            // Restored even when an assertion fails.
            network.setActiveNetworkInfo(online);
        }
    }

    @Test
    public void refreshNextPageSearchReadAndDelete() throws Exception {
        // Adds 25 read voicemails with ids 19100 to 19124 from senders 4245550100 to 4245550124,
        // dated 10000 to 10024 minutes ago, so the mailbox has more than one page.
        for (int i = 0; i < 25; i++) {
            addVoicemail("19" + (100 + i), "4245550" + (100 + i), 10000 + i);
        }
        ListView list = openMessages("3105550100", "harbor100");
        // Only the first page of 20 is shown.
        assertEquals(20, rows(list));

        // The next page, when the list is scrolled to its end.
        AbsListView.OnScrollListener scroll = messagesFragment();
        // A touch scroll state comes first, as in a real drag, before the scroll that reaches the
        // end.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First visible 15 plus 7 visible equals the total of 22, so the last item is on screen
        // and the next page is requested.
        scroll.onScroll(list, 15, 7, 22);
        AppHarness.runFor(1500);
        // 29 is the 25 added voicemails plus the 4 seeded rows.
        assertEquals(29, rows(list));

        // Pull to refresh brings back the first page with what the server has now.
        synchronized (state) {
            // Removed only on the server, so the list shows it until it is refreshed.
            state.messages.removeIf(m -> m.id.equals("11002"));
        }
        pullToRefresh(list);
        // The refresh shows the first page again, with 20 rows instead of the 29 loaded before.
        assertEquals(20, rows(list));
        assertFalse(rowTexts(list).toString().contains("(626) 555-0144"));

        // Opening an unread voicemail marks it read on the server.
        playerKnowsVoicemail("11001");
        assertFalse(state.message(1001, "11001").read);
        // Row 1, because after the refresh voicemail 11001 is the second row.
        tapRow(list, 1);
        assertTrue(state.message(1001, "11001").read);
        // Pops the detail screen so the list and its search box are on screen again.
        holderFragments().popBackStackImmediate();

        // Search by number, then select the found row and delete it: it moves to the trash.
        EditText search = searchField();
        search.setText("4245550107");
        // The search runs on the keyboard's search action, not on each typed digit.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHarness.runFor(1500);
        assertEquals(rowTexts(list).toString(), 1, rows(list));
        // Ticks the row's delete checkbox, which must bring up the delete switch.
        selectRow(list, 0);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.messagesDeleteSwitch).getVisibility());
        // This delete button belongs to the list and is found in the activity, not in a detail
        // fragment.
        tabs.findViewById(R.id.btnDelete).performClick();
        AppHarness.runFor(1500);
        // The delete moves the voicemail to the trash folder on the server; it does not remove it.
        assertEquals(StubState.TRASH, state.message(1001, "19107").folder);
        selectTab(R.id.rbt_msg_scr_trash);
        assertTrue(rowTexts(list).toString().contains("(424) 555-0107"));
    }

    @Test
    public void deletingAFoundVoicemailRemovesThatRow() throws Exception {
        ListView list = openMessages("3105550100", "harbor100");
        EditText search = searchField();
        search.setText("6265550144");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHarness.runFor(1500);
        // Only voicemail 11002 matches the searched number.
        assertEquals(1, rows(list));
        playerKnowsVoicemail("11002");
        tapRow(list, 0);
        // Deleting from the detail screen while a search is active.
        holderFragments().findFragmentByTag("voicemail").getView().findViewById(R.id.btnDelete).performClick();
        AppHarness.runFor(1500);
        // Only the found row goes; the list stays filtered, not reloaded unfiltered.
        assertEquals(0, rows(list));

        // The clear button ends the search and brings back the unfiltered list.
        messagesFragment().getView().findViewById(R.id.btn_clearable_cancel).performClick();
        AppHarness.runFor(500);
        String shown = rowTexts(list).toString();
        // Rows of other messages are back, while the deleted voicemail stays gone.
        assertTrue(shown, shown.contains("Great, see you then."));
        assertFalse(shown, shown.contains("(626) 555-0144"));
    }

    // ---- VoiceMails --------------------------------------------------------------------------

    @Test
    public void voicemailDownloadsPlaysRepliesAndDeletes() throws Exception {
        ListView list = openMessages("3105550100", "harbor100");
        selectTab(R.id.rbt_msg_scr_voicemail);
        // Returns the path where the app keeps its downloaded copy of voicemail 11001.
        File file = playerKnowsVoicemail("11001");
        // Another voicemail's cached file, whose id holds this one's, is not taken for it.
        Files.write(new File(tabs.getCacheDir(), "voicemail911001.wav").toPath(), new byte[] {1});
        tapRow(list, 0);
        Fragment voicemail = holderFragments().findFragmentByTag("voicemail");
        assertNotNull(voicemail);
        assertTrue(file.isFile());
        View view = voicemail.getView();
        View play = view.findViewById(R.id.imgBtnPlay);
        play.performClick();
        AppHarness.runFor(300);
        // Read from the fragment's private field again after each tap, so each check sees the
        // player the fragment holds at that moment.
        MediaPlayer player = field(voicemail, "mMediaPlayer");
        assertTrue(player.isPlaying());
        play.performClick();
        AppHarness.runFor(300);
        player = field(voicemail, "mMediaPlayer");
        assertFalse(player.isPlaying());
        SeekBar seek = view.findViewById(R.id.seekBar_voicemail_state);
        // No real drag happens, so the listener's stop-tracking call is made directly after the
        // progress is set.
        seek.setProgress(50);
        ((SeekBar.OnSeekBarChangeListener) voicemail).onStopTrackingTouch(seek);
        AppHarness.runFor(200);
        // The test expects progress 50 to move playback to half the duration, within 20 ms.
        assertEquals(player.getDuration() / 2, player.getCurrentPosition(), 20);

        // Reply by text goes through the reply screen to the compose screen for the sender.
        view.findViewById(R.id.btnReplySms).performClick();
        Intent reply = shadowOf(tabs).getNextStartedActivity();
        // The extra name is the one the reply screen reads; it carries the caller's digits.
        assertEquals("2135550123", reply.getStringExtra("VoiceMainNUmber"));
        Activity replyScreen = AppHarness.open(reply);
        // The reply screen goes straight on to the text compose screen.
        Intent compose = shadowOf(replyScreen).getNextStartedActivity();
        assertEquals(SmsCompose.class.getName(), compose.getComponent().getClassName());

        // Reply by call: click to call, then the native call to the relay number.
        shadowOf(tabs.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        view.findViewById(R.id.btnReply).performClick();
        reply = shadowOf(tabs).getNextStartedActivity();
        // The StartCall extra makes the reply screen place a call instead of a text.
        assertTrue(reply.getBooleanExtra("StartCall", false));
        // The call intent comes after the click-to-call step, so it is awaited for up to 5
        // seconds.
        Intent call = AppHarness.waitForNextActivity(AppHarness.open(reply), 5000);
        assertEquals(Intent.ACTION_CALL, call.getAction());

        // Forward by e-mail with the file.
        view.findViewById(R.id.btnForward).performClick();
        Intent forward = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, forward.getAction());
        // The stream is the downloaded voicemail file.
        assertNotNull(forward.getParcelableExtra(Intent.EXTRA_STREAM));

        // Add the sender as a contact: the phone's contact editor with the number.
        shadowOf(tabs.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        view.findViewById(R.id.btnAddToContacts).performClick();
        Intent insert = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The number is checked only for its last digits, whatever format the app gives it.
        assertTrue(insert.getStringExtra(ContactsContract.Intents.Insert.PHONE).contains("555-0123"));

        view.findViewById(R.id.btnDelete).performClick();
        AppHarness.runFor(1500);
        assertEquals(StubState.TRASH, state.message(1001, "11001").folder);
        // An empty back stack shows the detail screen was closed after the delete.
        assertEquals(0, holderFragments().getBackStackEntryCount());
        // The voicemail tab had 2 rows, so 1 is left.
        assertEquals(1, rows(list));
    }

    @Test
    public void textReplyToAVoicemailWithoutTextingOffersTheUpgrade() throws Exception {
        // This seeded account has no texting, so a text reply must offer the upgrade instead.
        ListView list = openMessages("2125550199", "pine199");
        selectTab(R.id.rbt_msg_scr_voicemail);
        playerKnowsVoicemail("21001");
        tapRow(list, 0);
        View view = holderFragments().findFragmentByTag("voicemail").getView();
        view.findViewById(R.id.btnReplySms).performClick();
        AppHarness.runFor(200);
        assertTrue(shownTexts().toString(), shownTexts().contains(tabs.getString(R.string.msg_free_uses)));
    }

    // ---- FAXMessages -------------------------------------------------------------------------

    @Test
    public void faxDownloadsOpensForwardsAndDeletes() throws Exception {
        ListView list = openMessages("3105550100", "harbor100");
        selectTab(R.id.rbt_msg_scr_fax);
        // Another fax's cached file, whose id holds this one's, is not taken for it.
        Files.write(new File(tabs.getCacheDir(), "fax911101.pdf").toPath(), new byte[] {1});
        tapRow(list, 0);
        Fragment fax = holderFragments().findFragmentByTag("fax");
        View view = fax.getView();
        // 100% and an enabled View button show the download ended before the test goes on.
        assertEquals("100%", ((TextView) view.findViewById(R.id.textFaxPercentDone)).getText().toString());
        assertTrue(view.findViewById(R.id.btnView).isEnabled());

        view.findViewById(R.id.btnView).performClick();
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file is offered through a content URI, which is why the FileProvider cache is
        // cleared per test.
        assertEquals("content", open.getData().getScheme());

        view.findViewById(R.id.btnForward).performClick();
        AppHarness.runFor(200);
        // The forward choice is a dialog; its fax option opens the fax composer.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_forwardFax_byFax).performClick();
        Intent forward = shadowOf(tabs).getNextStartedActivity();
        assertEquals(FaxComposer.class.getName(), forward.getComponent().getClassName());
        // The attached path must be this fax's own file, not the one with the longer id.
        assertTrue(forward.getStringArrayListExtra("sendFaxFilePaths").get(0).endsWith("fax11101.pdf"));

        view.findViewById(R.id.btnDelete).performClick();
        AppHarness.runFor(1500);
        assertEquals(StubState.TRASH, state.message(1001, "11101").folder);
        assertEquals(0, holderFragments().getBackStackEntryCount());
        // After the delete the detail screen is gone and the list fragment is on screen again.
        assertTrue(messagesFragment().isVisible());
        assertEquals(0, rows(list));
    }

    @Test
    public void faxDeleteRefusedByTheServerShowsTheError() {
        ListView list = openMessages("3105550100", "harbor100");
        selectTab(R.id.rbt_msg_scr_fax);
        tapRow(list, 0);
        // The server drops the fax after it is opened, so the delete names a message the server no
        // longer has.
        synchronized (state) {
            state.messages.removeIf(m -> m.id.equals("11101"));
        }
        holderFragments().findFragmentByTag("fax").getView().findViewById(R.id.btnDelete).performClick();
        AppHarness.runFor(1500);
        // The failure must reach the user as a dialog with this error string.
        assertTrue(shownTexts().toString(), shownTexts().contains(tabs.getString(R.string.err_connection_timeout)));
    }

    // ---- SmsReplyFragment --------------------------------------------------------------------

    @Test
    public void textThreadLoadsAndReplies() {
        // The first text of the thread was sent three days ago; the phone is set to German.
        StubState.Sms first = state.smsOf(1001).get(0);
        // Three days in milliseconds: 3 × 24 × 3,600,000 = 259,200,000.
        first.date -= 3 * 24 * 3600000L;
        // The default locale is JVM-wide, so it is saved here and restored in finally, or later
        // tests would run in German.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            ListView list = openMessages("3105550100", "harbor100");
            selectTab(R.id.rbt_msg_scr_sms);
            tapRow(list, 0);
            View view = holderFragments().findFragmentByTag("sms").getView();
            ListView thread = view.findViewById(R.id.lstViewSMSThread);
            // The thread adapter shows 3 items here, and 4 once the reply is sent.
            assertEquals(3, thread.getAdapter().getCount());

            // The day header shows that text's weekday.
            Calendar sent = Calendar.getInstance();
            sent.setTime(new Date(first.date));
            // The expected header keeps the date in US format and takes only the short weekday
            // name from the German locale.
            String header = new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(sent.getTime()) + " "
                    + sent.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.GERMANY);
            assertEquals(header, ((TextView) thread.getAdapter().getView(0, null, thread)
                    .findViewById(R.id.textDate)).getText().toString());

            ((EditText) view.findViewById(R.id.editText_sms_reply_SMSReply)).setText("See you at nine.");
            view.findViewById(R.id.btn_sms_replySend).performClick();
            AppHarness.runFor(1500);
            // The reply reaches the server as the newest text of user 1001.
            assertEquals("See you at nine.", last(state.smsOf(1001)).body);
            assertEquals(4, thread.getAdapter().getCount());
        } finally {
            Locale.setDefault(before);
        }
    }

    // ---- SmsCompose --------------------------------------------------------------------------

    @Test
    public void composeSendsATextAndOpensTheThread() {
        openMessages("3105550100", "harbor100");
        selectTab(R.id.rbt_msg_scr_sms);
        tabs.findViewById(R.id.btnComposeMessage).performClick();
        // The compose screen is opened from the intent the tabs activity started.
        Activity compose = AppHarness.open(shadowOf(tabs).getNextStartedActivity());

        // No recipient: the app's message.
        ((EditText) compose.findViewById(R.id.edtTypeSms)).setText("Hello");
        compose.findViewById(R.id.btnSend).performClick();
        // With no number, sending is refused with this toast, and nothing reaches the server.
        assertEquals(compose.getString(R.string.sms_number_not_valid_number), ShadowToast.getTextOfLatestToast());

        // A preset text from the arrow's panel replaces the message.
        compose.findViewById(R.id.btnArrow_smscompose).performClick();
        ListView presets = compose.findViewById(R.id.lstViewPresetMsg_compose);
        String preset = String.valueOf(presets.getAdapter().getItem(0));
        // Picking preset 0 replaces the "Hello" typed before it.
        presets.performItemClick(null, 0, 0);
        String message = ((EditText) compose.findViewById(R.id.edtTypeSms)).getText().toString();
        assertEquals(preset, message);

        ((EditText) compose.findViewById(R.id.edtTextNumber)).setText("8185550177");
        compose.findViewById(R.id.btnSend).performClick();
        // After a send the compose screen starts the next activity; the test waits up to 5 seconds
        // for it.
        Intent back = AppHarness.waitForNextActivity(compose, 5000);
        assertEquals(message, last(state.smsOf(1001)).body);
        assertEquals("8185550177", last(state.smsOf(1001)).remote);

        // That intent goes to the running tabs activity, which must then show the text thread.
        tabsController.newIntent(back);
        AppHarness.runFor(1500);
        View thread = holderFragments().findFragmentByTag("sms").getView();
        assertTrue(AppHarness.visibleTexts(thread).contains(message));
    }

    @Test
    public void composeToNineOneOneSendsAnEmergencyText() {
        openMessages("3105550100", "harbor100");
        selectTab(R.id.rbt_msg_scr_sms);
        tabs.findViewById(R.id.btnComposeMessage).performClick();
        Activity compose = AppHarness.open(shadowOf(tabs).getNextStartedActivity());
        ((EditText) compose.findViewById(R.id.edtTextNumber)).setText("911");
        ((EditText) compose.findViewById(R.id.edtTypeSms)).setText("Help at the office");
        compose.findViewById(R.id.btnSend).performClick();
        AppHarness.waitForNextActivity(compose, 5000);
        StubState.Sms sent = last(state.smsOf(1001));
        // The emergency number is sent as typed.
        assertEquals("911", sent.remote);
    }

    // ---- FaxComposer -------------------------------------------------------------------------

    @Test
    public void faxComposerSendsAPickedFile() throws Exception {
        openMessages("3105550100", "harbor100");
        selectTab(R.id.rbt_msg_scr_fax);
        tabs.findViewById(R.id.btnComposeMessage).performClick();
        Activity composer = AppHarness.open(shadowOf(tabs).getNextStartedActivity());
        ((EditText) composer.findViewById(R.id.edt_fax_composer_number)).setText("(818) 555-0190");
        ((EditText) composer.findViewById(R.id.edt_fax_composer_cover_text)).setText("Signed form attached.");

        // A copy of the seeded fax's PDF in external storage, where the file browser lists it.
        File pdf = new File(Environment.getExternalStorageDirectory(), "form.pdf");
        pdf.getParentFile().mkdirs();
        Files.copy(state.message(1001, "11101").body.toPath(), pdf.toPath());
        // Granted before the tap, since the browser reads external storage.
        shadowOf(composer.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        composer.findViewById(R.id.btn_fax_composer_add_file).performClick();
        Intent browse = shadowOf(composer).getNextStartedActivity();
        Activity browser = AppHarness.open(browse);
        ListView files = browser.findViewById(android.R.id.list);
        int index = -1;
        // Finds the row whose item is this file's path; index stays -1 if no row matches.
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (pdf.getPath().equals(files.getAdapter().getItem(i))) {
                index = i;
            }
        }
        files.performItemClick(null, index, index);
        // Picking a file finishes the browser with its result.
        assertTrue(browser.isFinishing());
        // Hands the browser's result back to the composer, as if it had returned for the browse
        // intent.
        shadowOf(composer).receiveResult(browse, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());

        // A quick double tap on the attachment's delete removes it once; then it is picked again.
        ListView attachments = composer.findViewById(R.id.lst_fax_composer_attachments);
        View delete = rowsOf(attachments).getView(0, null, attachments).findViewById(R.id.fax_attachment_delete);
        delete.performClick();
        // The second tap on the same row's delete comes before the wait, so both taps land before
        // the removal takes effect.
        delete.performClick();
        AppHarness.runFor(300);
        // After the double tap no attachment is left.
        assertEquals(0, attachments.getAdapter().getCount());
        // The same result is handed back again, so the file is attached once more before sending.
        shadowOf(composer).receiveResult(browse, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());

        composer.findViewById(R.id.btn_fax_composer_send).performClick();
        AppHarness.runFor(2000);
        assertEquals(1, state.sentFaxes().size());
        StubState.SentFax fax = state.sentFaxes().get(0);
        // The typed number had punctuation; the server gets digits only.
        assertEquals("8185550190", fax.recipients.get(0));
        // The cover text is sent in the field named Note.
        assertEquals("Signed form attached.", fax.fields.get("Note"));
        // One file shows the file was attached only once after the double tap.
        assertEquals(1, fax.files.size());
    }

    @Test
    public void aPdfSharedIntoTheAppIsFaxedAfterSignIn() throws Exception {
        // The seeded fax's bytes serve as the shared PDF's content.
        byte[] bytes = Files.readAllBytes(state.message(1001, "11101").body.toPath());
        // The first share comes before any sign-in, the second from a user who has signed in before.
        for (int shared = 1; shared <= 2; shared++) {
            // A new file each round, so each sent fax can be matched by its name.
            File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared" + shared + ".pdf");
            Files.write(pdf.toPath(), bytes);
            Intent share = new Intent(Intent.ACTION_SEND)
                    .setClassName(RuntimeEnvironment.getApplication(), "com.j2.voice.view.SplashScreen")
                    .setType("application/pdf")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf));
            // The splash screen gets the share, then starts the sign-in screen, awaited for up to
            // 10 seconds.
            Activity signIn = AppHarness.open(AppHarness.waitForNextActivity(AppHarness.open(share), 10000));
            // After sign-in the app goes on to the fax composer with the shared file.
            Activity composer = AppHarness.open(AppHarness.signInOn(signIn, "3105550100", "harbor100"));
            assertTrue(composer instanceof FaxComposer);
            ((EditText) composer.findViewById(R.id.edt_fax_composer_number)).setText("8185550190");
            composer.findViewById(R.id.btn_fax_composer_send).performClick();
            AppHarness.runFor(2000);
            // Faxes pile up in the state within the test, so the count equals the round number.
            assertEquals(shared, state.sentFaxes().size());
            StubState.FaxFile file = state.sentFaxes().get(shared - 1).files.get(0);
            assertEquals(pdf.getName(), file.fileName);
            // The bytes the server got must equal the shared file's bytes.
            assertTrue(Arrays.equals(bytes, file.bytes));
        }
    }

    @Test
    public void aPdfSharedAsAContentUriIsFaxedAfterSignIn() throws Exception {
        byte[] bytes = Files.readAllBytes(state.message(1001, "11101").body.toPath());
        // Another app's file, readable only through its content URI.
        Uri shared = Uri.parse("content://com.example.files/documents/report.pdf");
        // The shadow content resolver answers this URI with the PDF's bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(shared, new ByteArrayInputStream(bytes));
        Intent share = new Intent(Intent.ACTION_SEND)
                .setClassName(RuntimeEnvironment.getApplication(), "com.j2.voice.view.SplashScreen")
                .setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, shared);
        Activity signIn = AppHarness.open(AppHarness.waitForNextActivity(AppHarness.open(share), 10000));
        Activity composer = AppHarness.open(AppHarness.signInOn(signIn, "3105550100", "harbor100"));
        ((EditText) composer.findViewById(R.id.edt_fax_composer_number)).setText("8185550190");
        composer.findViewById(R.id.btn_fax_composer_send).performClick();
        AppHarness.runFor(2000);
        StubState.FaxFile file = state.sentFaxes().get(0).files.get(0);
        // The expected name is the URI's last path segment.
        assertEquals("report.pdf", file.fileName);
        assertTrue(Arrays.equals(bytes, file.bytes));
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** Signs in through the launcher and selects the Messages tab as a user does; its list. */
    private ListView openMessages(String number, String password) {
        // Signs in through AppHarness and returns the intent that opens the tabs activity.
        Intent main = AppHarness.signIn(number, password);
        // setup runs the activity's lifecycle up to resumed and visible.
        tabsController = Robolectric.buildActivity(CustomTabsActivity.class, main).setup();
        tabs = tabsController.get();
        AppHarness.runFor(500);
        // Finds the tab by its label text; the clickable tab is the label's parent view.
        View title = AppHarness.findByText(tabs.getWindow().getDecorView(), tabs.getString(R.string.messages));
        ((View) title.getParent()).performClick();
        // Waits for the Messages tab to load its list before returning it.
        AppHarness.runFor(1500);
        return tabs.findViewById(R.id.listMessages);
    }

    private ListView selectTab(int buttonId) {
        // Each mailbox tab is a button in the Messages fragment's view.
        messagesFragment().getView().findViewById(buttonId).performClick();
        AppHarness.runFor(1500);
        // The list is looked up again after the wait.
        return messagesFragment().getView().findViewById(R.id.listMessages);
    }

    /**
     * Detail screens and the list fragment live in the holder's child fragment manager, not the
     * activity's.
     */
    private FragmentManager holderFragments() {
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessagesFragmentHolder) {
                return fragment.getChildFragmentManager();
            }
        }
        // Reached when openMessages has not opened the Messages tab.
        throw new AssertionError("no messages tab");
    }

    private Messages messagesFragment() {
        // Null if the fragment with this tag is not present.
        return (Messages) holderFragments().findFragmentByTag("MessagesFragment");
    }

    private EditText searchField() {
        // The clearable box wraps an EditText; the search action is sent to that inner field.
        return ((ClearableEditText) messagesFragment().getView()
                .findViewById(R.id.cet_messages_searchBox)).getEditText();
    }

    private static ListAdapter rowsOf(ListView list) {
        // A ListView with header views wraps its adapter in a HeaderViewListAdapter.
        ListAdapter adapter = list.getAdapter();
        // Unwrapping gives counts and positions of message rows only, without the pull-to-refresh
        // header.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int rows(ListView list) {
        // Rows of messages only; headers are not counted.
        return rowsOf(list).getCount();
    }

    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            // Each row view is built new by the adapter, so every row is read whether it is on
            // screen or not.
            texts.addAll(AppHarness.visibleTexts(rowsOf(list).getView(i, null, list)));
        }
        return texts;
    }

    /** A tap on a row; the list's position 0 is its pull-to-refresh header. */
    private static void tapRow(ListView list, int row) {
        // The click position counts the headers, and the id is the row itself; with one header,
        // row 0 is position 1.
        list.performItemClick(rowsOf(list).getView(row, null, list), row + list.getHeaderViewsCount(), row);
        AppHarness.runFor(1500);
    }

    private static void selectRow(ListView list, int row) {
        // Ticks the row's checkbox on a new row view from the adapter.
        rowsOf(list).getView(row, null, list).findViewById(R.id.chkBoxDelete).performClick();
        AppHarness.runFor(300);
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pullToRefresh(ListView list) {
        long t = SystemClock.uptimeMillis();
        // Starts at y 10; every event shares the start time t.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 40) {
            // Moves down in steps of 40 px from 40 to 400, each step 40 ms after the last.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Lets go at y 400 at 500 ms, then waits for the refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        AppHarness.runFor(1500);
    }

    private void addVoicemail(String id, String from, int minutesAgo) {
        // A voicemail of user 1001 in the inbox, already read.
        StubState.Message message = new StubState.Message();
        message.id = id;
        message.userKey = 1001;
        message.folder = StubState.INBOX;
        message.from = from;
        // The long multiplier keeps the product in long; 10000 minutes is 600,000,000 ms, about
        // 6.9 days.
        message.date = System.currentTimeMillis() - minutesAgo * 60000L;
        message.read = true;
        // Shares the WAV body of voicemail 11002, so each added voicemail has a real file to
        // download.
        message.body = state.message(1001, "11002").body;
        state.messages.add(message);
    }

    /**
     * Gives Robolectric's player the downloaded voicemail's media info, as a device's player
     * would know it: the app plays it through a descriptor of that file.
     */
    private File playerKnowsVoicemail(String id) throws Exception {
        // The path where the app keeps its downloaded copy of the voicemail.
        File file = new File(tabs.getCacheDir(), "voicemail" + id + ".wav");
        // Maps any descriptor the player gets to this path; each call replaces the last mapping,
        // so only the last id resolves.
        DataSource.setFileDescriptorTransform((fd, offset) -> file.getPath());
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(
                        wavMillis(state.messages.stream().filter(m -> m.id.equals(id)).findFirst().get().body), 0));
        return file;
    }

    /** Length of a PCM WAV file in ms, from its header's byte rate and data size. */
    private static int wavMillis(File wav) throws Exception {
        // WAV header fields are little-endian.
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath()))
                .order(ByteOrder.LITTLE_ENDIAN);
        // Offset 40 is the data size and 28 the byte rate in a canonical 44-byte header; 80,000
        // bytes at 16,000 bytes/s gives 5,000 ms.
        return (int) (b.getInt(40) * 1000L / b.getInt(28));
    }

    private static List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Keeps only dialogs still showing.
            if (dialog.isShowing()) {
                texts.addAll(AppHarness.visibleTexts(dialog.getWindow().getDecorView()));
            }
        }
        return texts;
    }

    private static <T> T last(List<T> list) {
        // Throws IndexOutOfBoundsException on an empty list.
        return list.get(list.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses, so the
        // field must be declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
