/*
 * Robolectric tests that start a stub server, point the app at it, and drive push handling,
 * outside links, the attachment provider, the add-number keypad and fragments that no screen
 * opens. Most tests first call signedInTabs, which signs in and waits until the main screen's
 * progress dialog is gone, so that a later push reaches a visible screen. Pushes go through gcm,
 * which broadcasts to the receiver and then runs the service it started by hand, or through c2dm,
 * which runs the legacy service directly. Results that depend on the stub server are polled with
 * waitFor for up to ten seconds. Teardown stops the server and clears the app's static dialogs, so
 * one test's leftovers don't reach the next.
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
import android.app.AlertDialog;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.j2.lib.utility.Constants;
import com.j2.stubcontacts.StubContactsProvider;
import com.j2.stubserver.StubServer;
import com.j2.stubserver.StubState;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.c2dm.C2DMReceiver;
import com.j2.voice.gcm.push.GCMIntentService;
import com.j2.voice.view.CommonKeypad;
import com.j2.voice.view.ConferenceMargeCall;
import com.j2.voice.view.ContactDetailsEditScreen;
import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.DialogHelper;
import com.j2.voice.view.HelpActivity;
import com.j2.voice.view.MessageDialog;
import com.j2.voice.view.MessagesEdit;
import com.j2.voice.view.MessagesSMS;
import com.j2.voice.view.MessagesSMSReply;
import com.j2.voice.view.SignInScreen;
import com.j2.voice.view.SmsAddRecipients;
import com.j2.voice.view.SplashScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Push, links from outside, the file provider, the add-number keypad, unopened fragments. */
@RunWith(RobolectricTestRunner.class)
public class PushAndLinksJobsTest {

    /**
     * Key the tests use to read the signed-in user's account, tokens and texts from the stub
     * server's state.
     */
    private static final int ADA = 1001;

    /**
     * A new server per test; tests read and change its state directly while the app sends it
     * requests.
     */
    private StubServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        // A spinner reports its selection after layout, as on a device, not from setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Started before pointAt, because the app needs the server's base URL and release-metadata
        // URL.
        server = new StubServer(0).start();
        AppHarness.pointAt(server.baseUrl(), server.releaseMetadataUrl());
        app = RuntimeEnvironment.getApplication();
        // Granted for every test before any screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so the setting does not carry into other test classes that run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // The app keeps its dialogs in statics, which outlive this test's screens.
        DialogHelper.clearAllDialogObject();
        // A progress dialog may also be held statically by the background task, so it is hidden
        // here as well.
        BackgroundAsyncTask.hideProgressDialog();
    }

    // ---- push ----------------------------------------------------------------------------------

    @Test
    public void registrationPushRegistersTheTokenAndUnregistrationRemovesIt() {
        // Sign-in comes first because the token is checked against the signed-in account's list on
        // the server.
        signedInTabs();
        gcm(new Intent(Constants.C2DM.REGISTRATION_CALLBACK_INTENT)
                .putExtra(Constants.BundleKeyConstants.REGISTRATION_ID, "reg-ada-1"));
        // The token reaches the stub server asynchronously, so the list is polled rather than
        // checked once.
        waitFor(() -> account().deviceTokens.contains("reg-ada-1"));

        // An intent with the unregistered extra removes the token, and the account's list is
        // expected to end empty.
        gcm(new Intent(Constants.C2DM.REGISTRATION_CALLBACK_INTENT)
                .putExtra(Constants.BundleKeyConstants.UNREGISTERED, "com.j2.onebox"));
        waitFor(() -> account().deviceTokens.isEmpty());
    }

    @Test
    public void messagePushInTheBackgroundPostsANotificationWhoseTapOpensItsMessages() {
        ActivityController<CustomTabsActivity> tabs = signedInTabs();
        // Pausing and stopping the main screen puts the app in the background, so each notice
        // below posts a notification.
        tabs.pause().stop();
        String[] types = {"FaxNotice", "SmsNotice", "VoiceNotice"};
        // Matched to types by index: the expected message list for fax, text and voicemail in that
        // order.
        int[] messageTabs = {R.string.fax, R.string.text, R.string.voicemail};
        for (int i = 0; i < types.length; i++) {
            String type = types[i];
            // Removed each round so the check below sees only what this notice's tap wrote.
            app.getSharedPreferences("userSettings", Context.MODE_PRIVATE).edit().remove("SELECTED_MESSAGE_TAB").commit();
            ShadowPendingIntent.reset(); // the last notice's one-shot intent is gone once tapped
            gcm(message(type, "New message from 2135550123"));
            // All three notice types are expected under notification id 3.
            Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                    .getNotification(3);
            assertNotNull(type, posted);
            Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
            // Starting the main screen with the notification's saved intent acts as a tap on it.
            ActivityController<CustomTabsActivity> opened = Robolectric.buildActivity(CustomTabsActivity.class, tap).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the screen's delayed steps
            AppHarness.runFor(500);
            // Tab 2 is where each notice lands; the preference then names the message list it
            // selected.
            assertEquals(type, 2, opened.get().mTabHost.getCurrentTab());
            assertEquals(type, app.getString(messageTabs[i]), selectedMessageTab());
            opened.pause().stop(); // in the background again for the next notice
        }
    }

    @Test
    public void secondVoicemailPushInTheBackgroundIsSummedUpWithTheFirst() {
        // Both notices arrive while the app is in the background, so both go to notifications.
        signedInTabs().pause().stop();
        gcm(message("VoiceNotice", "New voicemail from 2135550123"));
        gcm(message("VoiceNotice", "New voicemail from 2135550188"));
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(3);
        // The second voicemail replaces the first under id 3, with the count of 2 in parentheses
        // and in Notification.number.
        assertEquals("(2)" + app.getString(R.string.new_voicemail_messages), shadowOf(posted).getContentText().toString());
        assertEquals(2, posted.number);
    }

    @Test
    public void messagePushInTheAppShowsADialogWhoseViewOpensTheMessages() {
        ActivityController<CustomTabsActivity> tabs = signedInTabs();
        gcm(message("SmsNotice", "New text from 2135550123"));
        // In front, the push starts the main screen again instead of posting a notification, and
        // handing that intent to newIntent makes the screen show the dialog.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomTabsActivity.class.getName(), started.getComponent().getClassName());
        tabs.newIntent(started);
        AppHarness.runFor(300);
        // clickView also checks the button reads View before pressing it.
        clickView(shownDialog("New text from 2135550123"));
        AppHarness.runFor(500);
        assertEquals(2, tabs.get().mTabHost.getCurrentTab());
        assertEquals(app.getString(R.string.text), selectedMessageTab());

        // Another screen in front: the overlay broadcast brings the same dialog there.
        tabs.pause();
        Activity help = AppHarness.open(new Intent(app, HelpActivity.class));
        tabs.stop();
        // The dialog from before must be gone, so the dialog found later can only come from the
        // new push.
        waitFor(() -> !DialogHelper.isDialogVisible());
        // The same action broadcast from outside the app shows nothing.
        app.sendBroadcast(new Intent("com.push.overlay.DISPLAY_MESSAGE").putExtra("NEW_INTENT", 10)
                .putExtra("pushMessagePayload", "New fax from 2135550177"));
        AppHarness.runFor(100);
        // The broadcast carries the same action and extras as an in-app one, yet no dialog
        // appears.
        assertNull(dialogShowing("New fax from 2135550177"));
        // A real push while Help is in front shows the dialog over Help, and its View button
        // starts the main screen from there.
        gcm(message("FaxNotice", "New fax from 2135550188"));
        clickView(shownDialog("New fax from 2135550188"));
        Intent home = shadowOf(help).getNextStartedActivity();
        assertNotNull("View opens the main screen", home);
        CustomTabsActivity opened = AppHarness.open(home);
        AppHarness.runFor(500);
        assertEquals(2, opened.mTabHost.getCurrentTab());
    }

    @Test
    public void textPushRefreshesTheOpenThread() {
        ActivityController<CustomTabsActivity> tabs = signedInTabs();
        // The newest text from that number: reduce keeps the last element in list order.
        StubState.Sms last = server.state().smsOf(ADA).stream().filter(m -> m.remote.equals("2135550123"))
                .reduce((a, b) -> b).get();
        // The thread opens as it does after a text was sent from the app.
        tabs.newIntent(new Intent(app, CustomTabsActivity.class).putExtra("NEW_INTENT", 3)
                .putExtra("SMSMessageThreadID", last.threadId()).putExtra("SMSSendToNumber", last.remote));
        waitFor(() -> shows(tabs.get(), last.body));

        // An inbound text is added straight to the stub state, as if the server had received it.
        StubState.Sms reply = new StubState.Sms();
        reply.smsKey = server.state().nextSmsKey();
        reply.userKey = ADA;
        reply.local = last.local;
        reply.remote = last.remote;
        reply.direction = 1;
        reply.body = "Running ten minutes late.";
        reply.date = System.currentTimeMillis();
        reply.folder = "INBOX";
        // The list is locked on the state object because the server reads it while answering the
        // app.
        synchronized (server.state()) {
            server.state().smsMessages.add(reply);
        }
        // The push carries only a notice; the open thread must fetch again and then show the
        // reply.
        gcm(message("SmsNotice", "New text from 2135550123"));
        waitFor(() -> shows(tabs.get(), reply.body));
        // Pausing stops the thread's refresh timer, which would otherwise fire into later tests.
        tabs.pause();
    }

    @Test
    public void legacyPushRegistersTheTokenAndDeliversMessages() {
        signedInTabs();
        c2dm(new Intent(Constants.C2DM.REGISTRATION_CALLBACK_INTENT)
                .putExtra(Constants.BundleKeyConstants.REGISTRATION_ID, "c2dm-ada"));
        waitFor(() -> account().deviceTokens.contains("c2dm-ada"));

        // In front: the main screen is brought up with the text dialog.
        c2dm(new Intent(Constants.C2DM.RECEIVE_INTENT).putExtra("notification_msg", "A new SMS arrived"));
        // In front, the legacy text push starts the main screen rather than posting a
        // notification.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomTabsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(6, started.getIntExtra("NEW_INTENT", -1));

        // A single process entry for this app with cached importance makes the app count as in the
        // background for the next push.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));
        c2dm(new Intent(Constants.C2DM.RECEIVE_INTENT).putExtra("notification_msg", "A new voicemail arrived"));
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(3);
        // In the background, the notification's tap intent carries a different NEW_INTENT value
        // from the foreground one above.
        assertEquals(5, shadowOf(posted.contentIntent).getSavedIntent().getIntExtra("NEW_INTENT", -1));
    }

    // ---- links from outside --------------------------------------------------------------------

    @Test
    public void appLinksOpenTheirTabWhenSignedInAndTheSplashWhenNot() {
        // Signed out, the link opens the splash screen, which moves on to sign-in within ten
        // seconds.
        Intent splash = link("onebox://calls");
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        Intent next = AppHarness.waitForNextActivity(AppHarness.open(splash), 10000);
        assertEquals(SignInScreen.class.getName(), next.getComponent().getClassName());
        // After sign-in, the main screen opens on the link's tab.
        app.getSharedPreferences("loginUserInfo", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstTimeLoggedIn", true).commit();
        // signInOn signs in on the opened sign-in screen; the screen it leads to is opened and
        // starts the main screen.
        Activity handler = AppHarness.open(AppHarness.signInOn(AppHarness.open(next), "3105550100", "harbor100"));
        CustomTabsActivity main = AppHarness.open(shadowOf(handler).getNextStartedActivity());
        // The calls link ends on tab 1.
        assertEquals(1, main.mTabHost.getCurrentTab());
        waitFor(() -> !DialogHelper.isDialogVisible());

        // Registered before the cases, one of which opens the contacts tab.
        StubContactsProvider.register();
        signedInTabs();
        // Each pair is a link host and its expected tab index: message and voicemail share tab 2,
        // and the settings-like hosts share tab 4.
        String[][] cases = {{"message", "2"}, {"calls", "1"}, {"voicemail", "2"}, {"settings", "4"},
                {"contact_support", "4"}, {"friends_invite", "4"}, {"contacts", "3"}};
        for (String[] c : cases) {
            CustomTabsActivity opened = AppHarness.open(link("onebox://" + c[0]));
            assertEquals(c[0], Integer.parseInt(c[1]), opened.mTabHost.getCurrentTab());
        }
    }

    @Test
    public void environmentLinksSwitchTheServerAndLaxLinksTheLogging() {
        // Each pair is an environment host and the resource holding the server URL it must select.
        Object[][] cases = {{"dev", R.string.dev_server_url}, {"stage", R.string.qa_server_url},
                {"production", R.string.prod_server_url}};
        for (Object[] c : cases) {
            ActivityController<ExternalIntentHandler> handler = Robolectric.buildActivity(ExternalIntentHandler.class,
                    view("oneboxconfig://" + c[0])).setup();
            // Each environment link asks for confirmation first, and the positive button applies
            // the switch.
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals((String) c[0], app.getString((Integer) c[1]), VoiceApplication.getServerUrl());
            // Applying the switch kills the app's own process; the kill is cleared so the next
            // case's check is not already true.
            assertTrue((String) c[0], ShadowProcess.wasKilled(android.os.Process.myPid()));
            ShadowProcess.clearKilledProcesses();
            // Destroyed so the next case builds a fresh handler and dialog.
            handler.destroy();
        }
        // Lax links apply at once with no dialog, and enabling shows a toast.
        link("oneboxconfig://lax/enable");
        assertTrue(VoiceApplication.getInstance().getLaxLoggingOn());
        assertEquals(app.getString(R.string.lax_logging_enabled), ShadowToast.getTextOfLatestToast());
        link("oneboxconfig://lax/disable");
        assertFalse(VoiceApplication.getInstance().getLaxLoggingOn());
    }

    // ---- file provider -------------------------------------------------------------------------

    @Test
    public void providerServesACacheFileReadOnlyAndRefusesNamesOutsideTheCache() throws Exception {
        Files.write(new File(app.getCacheDir(), "note.txt").toPath(), "cached".getBytes(StandardCharsets.UTF_8));
        // A file outside the cache that the escape attempts below aim at.
        Files.write(new File(app.getFilesDir(), "secret.txt").toPath(), "private".getBytes(StandardCharsets.UTF_8));
        // The provider's authority; the path after it is taken as a file name in the cache.
        String base = "content://com.j2.voice.contentprovider.fileattachment/";
        // The descriptor is left open: closing one fails under Robolectric on this JDK.
        ParcelFileDescriptor fd = app.getContentResolver().openFileDescriptor(Uri.parse(base + "note.txt"), "rw");
        // Six bytes, the length of "cached".
        byte[] read = new byte[6];
        new FileInputStream(fd.getFileDescriptor()).read(read);
        assertEquals("cached", new String(read, StandardCharsets.UTF_8));
        try {
            // A write must throw even though "rw" was requested, which shows the descriptor is
            // read-only.
            new FileOutputStream(fd.getFileDescriptor()).write('x');
            throw new AssertionError("the file was writable");
        } catch (IOException expected) {
            // opened read-only whatever the mode asked
        }
        // An encoded slash, a bare parent reference and a path into files must each fail with
        // FileNotFoundException; any other exception fails the test.
        for (String escape : new String[] {"..%2Ffiles%2Fsecret.txt", "..", "files/secret.txt"}) {
            try {
                app.getContentResolver().openFileDescriptor(Uri.parse(base + escape), "r").close();
                throw new AssertionError(escape + " was served");
            } catch (FileNotFoundException expected) {
                // refused
            }
        }
    }

    // ---- add-number keypad ---------------------------------------------------------------------

    @Test
    public void keypadReturnsTheTypedNumberAndRefusesTooFewDigits() {
        CommonKeypad caller = keypad(CommonKeypad.ADD_CALLER_KEYPAD);
        // Five digits are too few: the add button keeps the keypad open and shows the
        // invalid-number dialog.
        type(caller, "21355");
        caller.findViewById(R.id.btn_common_keypad_add_number).performClick();
        assertFalse(caller.isFinishing());
        assertTrue(AppHarness.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(app.getString(R.string.invalid_number_msg)));
        // Added to the first five, giving ten digits, which the keypad returns formatted as "(213)
        // 555-0123".
        type(caller, "50123");
        caller.findViewById(R.id.btn_common_keypad_add_number).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(caller).getResultCode());
        assertEquals("(213) 555-0123", shadowOf(caller).getResultIntent()
                .getStringExtra(Constants.BundleKeyConstants.ADD_CALLER_KEY));

        // Recipient mode returns its number through the transfer button, but under the same extra
        // key as caller mode.
        CommonKeypad recipient = keypad(CommonKeypad.ADD_RECIPIENT_KEYPAD);
        type(recipient, "2135550123");
        recipient.findViewById(R.id.btn_common_keypad_transfer).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recipient).getResultCode());
        assertEquals("(213) 555-0123", shadowOf(recipient).getResultIntent()
                .getStringExtra(Constants.BundleKeyConstants.ADD_CALLER_KEY));
    }

    // ---- fragments nothing opens ---------------------------------------------------------------

    @Test
    public void unopenedFragmentsInflateTheirLayouts() {
        // A plain host is enough for these fragments, since none of them needs the main screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment[] fragments = {new MessagesSMSReply(), new MessagesEdit(), new SmsAddRecipients(),
                new ConferenceMargeCall()};
        for (Fragment fragment : fragments) {
            // commitNow creates the fragment's view at once, so it can be checked on the next
            // line.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            assertNotNull(fragment.getClass().getSimpleName(), fragment.getView());
        }
        MessageDialog dialog = MessageDialog.newInstance("Loading");
        // show commits asynchronously, so pending transactions are run before the view is checked.
        dialog.show(host.getSupportFragmentManager(), "progress");
        host.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(dialog.getView());

        // These two cast their host to the main screen. ForwardMessages is left out: its
        // onCreateView returns the superclass's null, so it has no view to check.
        StubContactsProvider.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The new contact's id is passed to the edit screen, which must load it.
        long ann = StubContactsProvider.addContact(app, "Ann Lee", "Acme", new String[] {"2125550100"}, null);
        CustomTabsActivity tabs = signedInTabs().get();
        Bundle contact = new Bundle();
        contact.putString("contact_id", String.valueOf(ann));
        View edit = hosted(tabs, new ContactDetailsEditScreen(), contact).findViewById(R.id.edtContactFirstName);
        // The first-name field is filled from the contact's stored name.
        assertEquals("Ann", ((TextView) edit).getText().toString());
        // The first text of the account gives the thread id, number and folder the thread screen
        // loads.
        StubState.Sms sms = server.state().smsOf(ADA).get(0);
        Bundle thread = new Bundle();
        thread.putString("message_id", sms.threadId());
        thread.putString("smsContactName", sms.remote);
        thread.putString("MESSAGE_FOLDER", sms.folder);
        assertNotNull(hosted(tabs, new MessagesSMS(), thread).findViewById(R.id.listSMSMessages));
    }

    // ---- steps ---------------------------------------------------------------------------------

    /** Signs in as Ada through the launcher and opens the main screen she lands on. */
    private ActivityController<CustomTabsActivity> signedInTabs() {
        // Ada answered the first-time prompts on an earlier sign-in.
        app.getSharedPreferences("loginUserInfo", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstTimeLoggedIn", true).commit();
        // The intent returned from sign-in is the one the launcher would start for the main
        // screen.
        Intent next = AppHarness.signIn("3105550100", "harbor100");
        // setup runs the screen through create, start and resume.
        ActivityController<CustomTabsActivity> tabs = Robolectric.buildActivity(CustomTabsActivity.class, next).setup();
        // Until its first requests are answered, the main screen shows a progress dialog, and a
        // push then only posts a notification.
        waitFor(() -> !DialogHelper.isDialogVisible());
        // Cleared so a test's getNextStartedActivity sees only what its own push or link starts.
        shadowOf(app).clearNextStartedActivities();
        return tabs;
    }

    /** Adds the fragment with its arguments to the main screen and returns its view. */
    private static View hosted(CustomTabsActivity tabs, Fragment fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        tabs.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idled so the fragment's posted work has run before its view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment.getClass().getSimpleName(), fragment.getView());
        return fragment.getView();
    }

    /** The push server's broadcast to GCMReceiver, then the service it starts. */
    private void gcm(Intent intent) {
        // The package and a category named after it address the broadcast to the app's own
        // receiver.
        intent.setPackage(app.getPackageName()).addCategory(app.getPackageName());
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records a started service, so the test builds and starts it itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("GCMReceiver starts the push service", service);
        assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
        // Flags 0 and start id 1, as for a first start.
        Robolectric.buildService(GCMIntentService.class, service).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void c2dm(Intent intent) {
        // The legacy path has no receiver step here: the service is built with the push intent and
        // started directly.
        Robolectric.buildService(C2DMReceiver.class, intent.setPackage(app.getPackageName())).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent message(String type, String body) {
        // Every push carries the same message UID.
        return new Intent(Constants.C2DM.RECEIVE_INTENT).putExtra("body", body).putExtra("type", type)
                .putExtra("msgUID", "m-1");
    }

    private static Dialog shownDialog(String text) {
        Dialog dialog = dialogShowing(text);
        if (dialog == null) {
            throw new AssertionError("no dialog shows " + text);
        }
        return dialog;
    }

    /** The shown dialog with this text, or null when none shows it. */
    private static Dialog dialogShowing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, so a dialog that was dismissed earlier in the test
            // is never returned.
            if (dialog.isShowing() && AppHarness.visibleTexts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    private void clickView(Dialog dialog) {
        // The negative button carries the View label; checking the label guards against pressing
        // the wrong button.
        View view = dialog.findViewById(R.id.btn_negative);
        assertEquals(app.getString(R.string.view), ((TextView) view).getText().toString());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts ExternalIntentHandler with a VIEW link and returns the screen it opens. */
    private Intent link(String uri) {
        // The result is null when the handler starts no screen, as with the lax links, whose
        // result is ignored.
        Activity handler = Robolectric.buildActivity(ExternalIntentHandler.class, view(uri)).setup().get();
        return shadowOf(handler).getNextStartedActivity();
    }

    private Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, ExternalIntentHandler.class);
    }

    private CommonKeypad keypad(String mode) {
        // The mode extra picks which button returns the number: add for callers, transfer for
        // recipients.
        return AppHarness.open(new Intent(app, CommonKeypad.class).putExtra(CommonKeypad.KEYPAD_KEY, mode));
    }

    private static void type(Activity keypad, String digits) {
        int[] keys = {R.id.ll_btn_zero, R.id.ll_btn_one, R.id.ll_btn_two, R.id.ll_btn_three, R.id.ll_btn_four,
                R.id.ll_btn_five, R.id.ll_btn_six, R.id.ll_btn_seven, R.id.ll_btn_eight, R.id.ll_btn_nine};
        for (char digit : digits.toCharArray()) {
            // Digits index the key array, so '7' presses keys[7], ll_btn_seven; any character
            // other than 0 to 9 falls outside the array and throws.
            keypad.findViewById(keys[digit - '0']).performClick();
        }
    }

    private static boolean shows(Activity activity, String text) {
        return AppHarness.visibleTexts(activity.getWindow().getDecorView()).contains(text);
    }

    private StubState.Account account() {
        return server.state().accountByKey(ADA);
    }

    private String selectedMessageTab() {
        return app.getSharedPreferences("userSettings", Context.MODE_PRIVATE).getString("SELECTED_MESSAGE_TAB", null);
    }

    private static void waitFor(BooleanSupplier condition) {
        // A ten-second deadline; the condition is checked before each step, so a condition that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Lets the app run a further 100 ms between checks, so posted work and server replies
            // can land.
            AppHarness.runFor(100);
        }
    }
}
