/*
 * Checks how the app launches under Robolectric, against a new web API replacement for each test.
 * The launcher intent opens the splash screen, which after its update check starts the sign-in
 * screen; pressing BACK before the check answers must keep sign-in from opening. It also opens
 * every activity the package declares, each with the extras or data its start needs. Failures are
 * collected rather than thrown, so one run reports every screen that crashes or shows no layout.
 */
package com.j2.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j2.stubcontacts.StubContactsProvider;
import com.j2.stubserver.StubServer;
import com.j2.voice.view.FwdMessageAddCaller;
import com.j2.voice.view.SignInScreen;
import com.j2.voice.view.SplashScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The launcher reaches the sign-in screen, and every declared screen opens with its layout. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).start();
        // Set before any screen opens, so the splash's update check reads this server's release
        // metadata.
        AppHarness.pointAt(server.baseUrl(), server.releaseMetadataUrl());
        StubContactsProvider.register();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void launcherRunsTheUpdateCheckThenShowsSignIn() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The package's launch intent names the splash screen.
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        Activity splash = AppHarness.open(launch);
        // Waits up to 10 s for the splash to start its next screen; null means it never moved on.
        Intent next = AppHarness.waitForNextActivity(splash, 10000);
        assertNotNull("the splash moves on", next);
        assertEquals(SignInScreen.class.getName(), next.getComponent().getClassName());
        Activity signIn = AppHarness.open(next);
        // A screen counts as shown when its content frame has at least one child view.
        assertTrue(((ViewGroup) signIn.findViewById(android.R.id.content)).getChildCount() > 0);
    }

    @Test
    public void backOnTheSplashBeforeTheUpdateCheckAnswersOpensNoSignIn() {
        // The update check waits behind this task until BACK has been pressed.
        CountDownLatch back = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, in order, so this blocking task, queued first,
        // holds back every later task on that executor, the update check among them.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                back.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        Activity splash = AppHarness.open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // BACK is pressed while the check is still queued, and only then is the latch released.
        splash.onBackPressed();
        back.countDown();
        // Waits 6 s; no started activity means the late answer did not lead to sign-in.
        assertNull(AppHarness.waitForNextActivity(splash, 6000));
    }

    @Test
    public void everyDeclaredActivityOpensWithItsLayout() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ActivityInfo[] activities = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        // Each failure is recorded with the activity name and the error, and the loop goes on, so
        // the message lists all of them.
        for (ActivityInfo info : activities) {
            try {
                Activity activity = AppHarness.open(startingIntent(info));
                ViewGroup content = activity.findViewById(android.R.id.content);
                // A screen that is finishing may leave its content empty and is not counted as
                // failed.
                if (!activity.isFinishing() && content.getChildCount() == 0) {
                    failed.add(info.name + ": no layout");
                }
            } catch (Throwable t) {
                failed.add(info.name + ": " + t);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());

        // The add-caller screen's header: Cancel on the left, Done on the right.
        Activity addCaller = AppHarness.open(new Intent(RuntimeEnvironment.getApplication(), FwdMessageAddCaller.class));
        assertEquals(addCaller.getString(R.string.cancel), ((TextView) addCaller.findViewById(R.id.btn_left_side)).getText().toString());
        assertEquals(addCaller.getString(R.string.done), ((TextView) addCaller.findViewById(R.id.btn_right_side)).getText().toString());
    }

    /** Each screen as its caller starts it: the extras or data that its onCreate reads. */
    private static Intent startingIntent(ActivityInfo info) throws Exception {
        Intent intent = new Intent().setClassName(info.packageName, info.name);
        // Names are matched by suffix, so each case applies whatever package the class sits in.
        if (info.name.endsWith(".ExternalIntentHandler")) {
            intent.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse("onebox://message"));
        } else if (info.name.endsWith(".CommonKeypad")) {
            intent.putExtra(com.j2.voice.view.CommonKeypad.KEYPAD_KEY, com.j2.voice.view.CommonKeypad.ADD_RECIPIENT_KEYPAD);
        } else if (info.name.endsWith(".MainActivity")) {
            intent.putExtra("incomingCall", false);
        } else if (info.name.endsWith(".PrintDialog")) {
            java.io.File pdf = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "print.pdf");
            // A minimal PDF header and end marker, written to the cache dir, give PrintDialog a
            // real file; its path and a page count of 1 also go in the extras.
            java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
            intent.setData(android.net.Uri.fromFile(pdf)).putExtra(com.j2.voice.view.PrintDialog.EXTRA_DOCUMENT_PAGE_COUNT, 1)
                    .putExtra(com.j2.voice.view.PrintDialog.EXTRA_DOCUMENT_PAGE_PATH, pdf.getPath())
                    .putExtra(com.j2.voice.view.PrintDialog.EXTRA_DOCUMENT_TITLE, "print");
        }
        return intent;
    }
}
