/*
 * Drives the app under Robolectric from its launcher, sign-in screen, main tabs and push service
 * against a local StubServer, then checks both the screens the app starts and what the server
 * recorded (tokens, emailed passwords, client credentials). Each test gets a new server on a free
 * port and points the app at it before opening any screen. After each test, the app's serial
 * AsyncTask queue is drained so that no late request reaches the next test. Step helpers press
 * buttons and read the answering dialog, and waitFor polls by running the main looper until a
 * condition holds or ten seconds pass. Login state is read straight from the "loginUserInfo" and
 * "oauth" shared preferences.
 */
package com.j2.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.j2.lib.utility.Constants;
import com.j2.stubserver.StubServer;
import com.j2.stubserver.StubState;
import com.j2.voice.gcm.push.GCMIntentService;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.view.CustomTabsActivity;
import com.j2.voice.view.DevConfigScreen;
import com.j2.voice.view.DialogHelper;
import com.j2.voice.view.OAuthCredentialActivity;
import com.j2.voice.view.SignInScreen;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Update check, sign-in and account jobs, from the launcher against the web API replacement. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * The current test's server; assertions read its state() and some tests change that state
     * before acting.
     */
    private StubServer server;
    private Application app;
    /** The token of the session that mainScreen signed in. */
    private String signedInToken;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, so each test's base URL is its own.
        server = new StubServer(0).start();
        // Sets the web API and release metadata URLs to this server before any screen is opened.
        AppHarness.pointAt(server.baseUrl(), server.releaseMetadataUrl());
        app = RuntimeEnvironment.getApplication();
        // The dialog helper keeps its dialogs in static fields, which outlive a test's activities.
        DialogHelper.clearAllDialogObject();
    }

    /**
     * Runs even when the test fails, so the server is always stopped and its port released.
     */
    @After
    public void stopServer() throws Exception {
        finishRequests(); // none may reach the next test's server
        server.stop();
    }

    @Test
    public void signInWithAnAccountOpensTheMainScreen() {
        // A started intent naming CustomTabsActivity is the sign of a successful sign-in.
        Intent next = AppHarness.signIn("3105550100", "harbor100");
        assertNotNull(next);
        assertEquals(CustomTabsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signInWithAPasswordOutsideLatin1OpensTheMainScreen() {
        // The euro sign is outside ISO-8859-1, so the password only matches if it reaches the
        // server in an encoding that can hold it.
        server.state().accountByNumber("3105550100").password = "harbor\u20ac100"; // harbor€100
        Intent next = AppHarness.signIn("3105550100", "harbor\u20ac100");
        assertNotNull(next);
        assertEquals(CustomTabsActivity.class.getName(), next.getComponent().getClassName());
    }

    // ---- sign-in rules -------------------------------------------------------------------------

    @Test
    public void shortNumberShortPasswordAndWrongPasswordGiveTheirDialogsAndNoMainScreen() {
        SignInScreen signIn = launchToSignIn();
        // A nine-digit number and a three-character password each get their own validation
        // message, read and dismissed by submit.
        assertEquals(app.getString(R.string.signin_validation_valid_phonenumber), submit(signIn, "310555010", "harbor100"));
        assertEquals(app.getString(R.string.signin_validation_valid_password), submit(signIn, "3105550100", "har"));
        // The sign-in failed text is a format string that takes the customer service number.
        String failed = String.format(app.getString(R.string.signin_failed), app.getString(R.string.evoice_customer_service_number));
        assertEquals(failed, submit(signIn, "3105550100", "harbor999"));
        assertNull(shadowOf(signIn).getNextStartedActivity());
        // None of the three tries left a session token on the server.
        assertTrue(server.state().tokens.isEmpty());

        server.state().accountByNumber("3105550100").settings.callerId = null; // no caller id set up yet
        // The credentials are right, yet with no caller id the sign-in ends in the generic server
        // response error.
        assertEquals(app.getString(R.string.server_response_error_msg), submit(signIn, "3105550100", "harbor100"));
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void everySignInTryAgainstAnUnavailableServerShowsTheServerError() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // A JDK HttpServer on a free loopback port that answers every path with 503 and counts
        // each request.
        HttpServer unavailable = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        unavailable.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] body = "Service Unavailable".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        unavailable.start();
        try {
            // Only the web API URL moves to the failing server; the release metadata URL stays on
            // the StubServer.
            AppHarness.pointAt("http://127.0.0.1:" + unavailable.getAddress().getPort() + "/", server.releaseMetadataUrl());
            SignInScreen signIn = launchToSignIn();
            for (int attempt = 1; attempt <= 3; attempt++) {
                assertEquals("attempt " + attempt, app.getString(R.string.server_error_msg), submit(signIn, "3105550100", "harbor100"));
            }
            // Checked as a lower bound, so a try that sends more than one request still passes.
            assertTrue(requests.get() >= 3);
            assertNull(shadowOf(signIn).getNextStartedActivity());
        } finally {
            // A request still waiting for a pooled connection gives up, and the next test starts
            // with a new client, as a new process would.
            HttpWebApiCall.client.getConnectionManager().shutdown();
            HttpWebApiCall.client = null;
            // Stops at once, with no wait for open exchanges.
            unavailable.stop(0);
        }
    }

    @Test
    public void rememberMeSignsInAgainOnTheNextStart() {
        SignInScreen signIn = launchToSignIn();
        ((TextView) signIn.findViewById(R.id.toggle_remember_me)).performClick();
        type(signIn, "3105550101", "harbor101"); // no overage: 902, 800, then 813
        signIn.findViewById(R.id.btn_sign_in_login).performClick();
        assertEquals(CustomTabsActivity.class.getName(), nextClass(signIn));

        AppHarness.pointAt(server.baseUrl(), server.releaseMetadataUrl()); // a new process
        // With remember-me on, this launch reaches the main screen with no typing.
        Activity again = launchToSignIn();
        assertEquals(CustomTabsActivity.class.getName(), nextClass(again));
        // Two tokens: one from the typed sign-in and one from the sign-in at the second start.
        assertEquals(2, server.state().tokens.size());
    }

    // ---- forgot password and sign-in help ------------------------------------------------------

    @Test
    public void forgotPasswordForAKnownAndAnUnknownNumberAndTheHelpDialog() {
        SignInScreen signIn = launchToSignIn();
        // The known number gets the sent text and is recorded once in the server's emailed
        // passwords.
        assertEquals(app.getString(R.string.toast_msg_password_sent), forgotPassword(signIn, "3105550100"));
        assertEquals(List.of("3105550100"), server.state().emailedPasswords);
        // The unknown number gets the failure text and adds nothing to that list.
        assertEquals(app.getString(R.string.toast_msg_password_fail), forgotPassword(signIn, "2025550123"));
        assertEquals(1, server.state().emailedPasswords.size());

        // The help icon opens a dialog that its OK button dismisses.
        signIn.findViewById(R.id.img_signIn_help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertTrue(texts(help).contains("Sign in help"));
        help.findViewById(R.id.btn_signInHelp_ok).performClick();
        assertFalse(help.isShowing());
    }

    // ---- update check --------------------------------------------------------------------------

    @Test
    public void overdueMandatoryUpdateAtStartShowsNoLaterAndLogsOut() {
        // A logged-in user is needed so the overdue update has a session to end.
        assertNotNull(AppHarness.signIn("3105550100", "harbor100"));
        assertTrue(loginPrefs().getBoolean("isUserLoggedIn", false));
        server.state().setRelease("versionCode", "999");
        server.state().setRelease("type", "MandatoryUpdate");
        // With the update-by date in the past, the mandatory update is overdue at the next start.
        server.state().setRelease("updateBy", "2000-01-31");

        Activity splash = AppHarness.open(launcherIntent());
        // The dialog is read only after the splash screen has started its next activity.
        assertNotNull(AppHarness.waitForNextActivity(splash, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> shown = texts(dialog);
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.update_now)));
        // An overdue mandatory update offers update now but not later.
        assertFalse(shown.toString(), shown.contains(app.getString(R.string.update_later)));
        for (int id : new int[] {R.id.dialog_title, R.id.dialog_message, R.id.dialog_button_positive}) {
            // Each of the title, message and positive button must pass AppHarness.readable.
            assertTrue(AppHarness.readable(dialog.findViewById(id)));
        }
        // The default is true, so a missing key fails too; only a stored false passes.
        assertFalse(loginPrefs().getBoolean("isUserLoggedIn", true));
    }

    // ---- server settings -----------------------------------------------------------------------

    @Test
    public void devConfigFromSignInAndMenuSetsTheUrlOfTheNextRequest() throws Exception {
        // Sets a snapshot version name before the launch; with it the sign-in screen shows the dev
        // config button.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0-SNAPSHOT";
        SignInScreen signIn = launchToSignIn();
        View button = signIn.findViewById(R.id.btn_sign_in_dev_config);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(DevConfigScreen.class.getName(), nextClass(signIn));

        // The options menu offers the same dev config screen as the button.
        chooseMenuItem(signIn, R.string.menu_config);
        Intent devConfig = shadowOf(signIn).getNextStartedActivity();
        assertEquals(DevConfigScreen.class.getName(), devConfig.getComponent().getClassName());

        Activity screen = AppHarness.open(devConfig);
        // The first ListView in the screen's view tree, searched depth first.
        ListView environments = findList(screen.getWindow().getDecorView());
        environments.performItemClick(null, 0, 0); // Dev
        assertTrue(screen.isFinishing());
        Intent link = shadowOf(screen).getNextStartedActivity();
        // Choosing an environment finishes the screen and starts a oneboxconfig link that names
        // it.
        assertEquals("oneboxconfig://dev", link.getDataString());
        AppHarness.open(link);
        // Opening the link asks for confirmation; accepting switches both URLs below to the Dev
        // values.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.runFor(100);
        assertEquals(app.getString(R.string.dev_server_url), VoiceApplication.getServerUrl());
        assertEquals(app.getString(R.string.dev_oneBox_url), VoiceApplication.getUpdateManagementUrl());
        // The switch also starts a screen with the logout extra set.
        assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("logout", false));

        ((VoiceApplication) app).onCreate(); // the process was ended; the next start
        // The URL chosen before the restart must still hold after VoiceApplication.onCreate runs
        // again.
        SignInScreen next = AppHarness.open(new Intent(app, SignInScreen.class));
        type(next, "3105550100", "harbor100");
        next.findViewById(R.id.btn_sign_in_login).performClick();
        // A second of looper time lets the request end before the checks.
        AppHarness.runFor(1000);
        assertNull(shadowOf(next).getNextStartedActivity());
        assertTrue("the sign-in went to the Dev server, not to the replacement", server.state().tokens.isEmpty());
    }

    // ---- device sign-up credentials ------------------------------------------------------------

    @Test
    public void credentialsPushAfterGetSecretSendsTokenCredentialAndStoresTheToken() {
        // A registration callback carrying a device token makes the push service start
        // OAuthCredentialActivity.
        gcm(new Intent(Constants.C2DM.REGISTRATION_CALLBACK_INTENT)
                .putExtra(Constants.BundleKeyConstants.REGISTRATION_ID, "device-token-7"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OAuthCredentialActivity.class.getName(), started.getComponent().getClassName());
        Activity oauth = AppHarness.open(started);
        // Opening that activity sends the device token, and the server then holds client
        // credentials for it; waitFor polls until they appear.
        waitFor(() -> server.state().clientCredentialsFor("device-token-7") != null);
        StubState.ClientCredentials credentials = server.state().clientCredentialsFor("device-token-7");

        // A push message with that client id and secret leads the app to get and store an access
        // token.
        gcm(new Intent(Constants.C2DM.RECEIVE_INTENT).putExtra("clientSecret", credentials.clientSecret)
                .putExtra("clientId", credentials.clientId));
        waitFor(() -> oauthToken() != null);
        StubState.Token token = server.state().liveToken(oauthToken());
        assertNotNull(token);
        // The stored token was issued to the client id that the push delivered.
        assertEquals(credentials.clientId, token.clientId);
        assertTrue(oauth.isFinishing());
        // The credential screen finishes and hands over to the sign-in screen.
        assertEquals(SignInScreen.class.getName(), shadowOf(oauth).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- logout --------------------------------------------------------------------------------

    @Test
    public void logoutFromMoreInvalidatesTheTokenAndShowsSignIn() throws Exception {
        CustomTabsActivity main = mainScreen();
        // The fifth tab holds the logout row clicked next; 200 ms of looper time lets its content
        // build.
        main.mTabHost.setCurrentTab(4);
        AppHarness.runFor(200);
        main.findViewById(R.id.rl_logout_moreoption).performClick();
        // Presses the positive button of the logout confirmation, after checking its title.
        confirmLogout();
        assertLoggedOut(main);
    }

    @Test
    public void logoutFromTheOptionsMenuInvalidatesTheTokenAndShowsSignIn() throws Exception {
        CustomTabsActivity main = mainScreen();
        chooseMenuItem(main, R.string.menu_log_out);
        confirmLogout();
        assertLoggedOut(main);
    }

    @Test
    public void aReplyWithACookieMarkerLogsOut() throws Exception {
        // Every call of account 1002 gets the cookie_expired string as its ani, so any reply
        // listing those calls carries it.
        for (StubState.Call call : server.state().accountByKey(1002).calls) {
            call.ani = app.getString(R.string.cookie_expired);
        }
        CustomTabsActivity main = mainScreen();
        // Opening the second tab requests data whose reply carries that string, and the app logs
        // out.
        main.mTabHost.setCurrentTab(1);
        assertLoggedOut(main);
    }

    @Test
    public void aSessionThatTheServerEndedIsRenewedByPasswordEachTime() {
        mainScreen();
        // Without remember-me, the password that renews the session is not stored.
        assertFalse(app.getSharedPreferences("oauth", Context.MODE_PRIVATE).getAll().containsValue("harbor101"));
        for (int ended = 1; ended <= 3; ended++) {
            // Clearing every token ends the session on the server side.
            server.state().tokens.clear();
            // The flag is removed so that its return shows the request after the call was
            // answered.
            loginPrefs().edit().remove("HasExceededFreeMinutesUsageLimit").commit();
            // Each broadcast sends a request on the ended session, which must be renewed before it
            // is answered.
            app.sendBroadcast(new Intent("com.j2.voice.calldisconnected")); // 813 after a call
            waitFor(() -> loginPrefs().contains("HasExceededFreeMinutesUsageLimit"));
            // A live token under the stored key means the app signed in again, in each of three
            // rounds.
            assertNotNull("renewed after the server ended it " + ended + " times", server.state().liveToken(oauthToken()));
        }
    }

    // ---- steps ---------------------------------------------------------------------------------

    private static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        // The same intent a home screen would use to open the app.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static SignInScreen launchToSignIn() {
        Activity splash = AppHarness.open(launcherIntent());
        // The splash screen's next activity must be the sign-in screen, or the cast fails.
        return AppHarness.open(AppHarness.waitForNextActivity(splash, 10000));
    }

    private static void type(Activity signIn, String number, String password) {
        ((TextView) signIn.findViewById(R.id.editText_signIn_phone_number)).setText(number);
        ((TextView) signIn.findViewById(R.id.editText_signIn_password)).setText(password);
    }

    /** Signs in with these values and returns the message of the dialog that answers, closing it. */
    private String submit(Activity signIn, String number, String password) {
        // Clears the latest dialog so the wait below cannot pick up one left by an earlier try.
        ShadowDialog.reset();
        type(signIn, number, password);
        signIn.findViewById(R.id.btn_sign_in_login).performClick();
        return closeOneButtonDialog();
    }

    private String forgotPassword(Activity signIn, String number) {
        // Opens the forgot password dialog, where the number is typed.
        signIn.findViewById(R.id.txt_sign_in_forgot_pass).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        ((TextView) forgot.findViewById(R.id.editxt_phonenumber_dialog_forgot)).setText(number);
        // Reset after reading the forgot dialog and before submitting, so the wait finds the
        // answer dialog and not this one.
        ShadowDialog.reset();
        forgot.findViewById(R.id.btn_submit_dialog_forgot).performClick();
        return closeOneButtonDialog();
    }

    /** Waits for the one-button dialog, reads its title or message and presses its button. */
    private String closeOneButtonDialog() {
        // The error edit button marks the one-button answer dialog, which may come later than
        // other dialogs.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_signIn_error_edit) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView subtitle = dialog.findViewById(R.id.txt_signIn_error_subtitle);
        TextView title = dialog.findViewById(R.id.txt_signIn_error_title);
        // The subtitle holds the text when visible; otherwise the title does.
        String text = (subtitle.getVisibility() == View.VISIBLE ? subtitle : title).getText().toString();
        dialog.findViewById(R.id.btn_signIn_error_edit).performClick();
        return text;
    }

    private String nextClass(Activity from) {
        // Null when no activity starts within ten seconds.
        Intent next = AppHarness.waitForNextActivity(from, 10000);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Signed in as a returning user (first-time prompts answered) on the main screen. */
    private CustomTabsActivity mainScreen() {
        Intent next = AppHarness.signIn("3105550101", "harbor101"); // a mailbox user, not the admin
        // Marks the first-time prompts as done, so the main screen opens without them.
        loginPrefs().edit().putBoolean("isFirstTimeLoggedIn", true).commit();
        // Kept for assertLoggedOut, which waits for the server to drop this token.
        signedInToken = oauthToken();
        assertNotNull(server.state().liveToken(signedInToken));
        return AppHarness.open(next);
    }

    /** Opens the options menu as the screen builds it and chooses the item with this title. */
    private void chooseMenuItem(Activity activity, int title) {
        Menu menu = new RoboMenu(activity);
        // The screen adds its own items to the RoboMenu, so titles match what a user would see.
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(app.getString(title))) {
                activity.onOptionsItemSelected(menu.getItem(i));
                return;
            }
        }
        // Reached only when no item has the wanted title.
        throw new AssertionError("no menu item " + app.getString(title));
    }

    private void confirmLogout() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog).contains(app.getString(R.string.logout_message_title)));
        dialog.findViewById(R.id.btn_positive).performClick();
    }

    private void assertLoggedOut(CustomTabsActivity main) throws Exception {
        // Waits until the server no longer holds the session token, then drains the queue so the
        // app's handling of the answer is done.
        waitFor(() -> server.state().liveToken(signedInToken) == null);
        finishRequests();
        assertNull(oauthToken());
        // As above, a missing flag fails; it must be stored as false.
        assertFalse(loginPrefs().getBoolean("isUserLoggedIn", true));
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SignInScreen.class.getName(), next.getComponent().getClassName());
        // The sign-in screen is started with the logout extra set.
        assertTrue(next.getBooleanExtra("logout", false));
    }

    private void gcm(Intent intent) {
        // Creates the service and delivers the intent once with start id 1, then runs the looper
        // for posted work.
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        AppHarness.runFor(50);
    }

    private SharedPreferences loginPrefs() {
        return app.getSharedPreferences("loginUserInfo", Context.MODE_PRIVATE);
    }

    private String oauthToken() {
        // Null when no access token is stored.
        return app.getSharedPreferences("oauth", Context.MODE_PRIVATE).getString("oauth_access_token", null);
    }

    private static List<String> texts(Dialog dialog) {
        return AppHarness.visibleTexts(dialog.getWindow().getDecorView());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth first: the first ListView found in child order wins, and null means there is
            // none.
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the app's requests, which run one after another, are done and answered. */
    private static void finishRequests() throws Exception {
        // The serial executor runs tasks one at a time in order, so this countdown runs only after
        // every request queued before it.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Fails the test if the queue has not reached the countdown within 60 seconds.
        assertTrue(done.await(60, TimeUnit.SECONDS));
        // Then runs the main looper so that results those tasks posted back are delivered.
        AppHarness.runFor(200);
    }

    private static void waitFor(BooleanSupplier condition) {
        // The ten-second limit is wall time, while each poll advances the looper by 50 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            AppHarness.runFor(50);
        }
        // Checks once more, so a condition that turns true on the last poll still passes.
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }
}
