package com.j2.voice;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.ServerSocket;

/**
 * The start command (README): starts the web API replacement of stubs/server as its own process,
 * launches the launcher activity under Robolectric against it and follows the screens until the
 * sign-in screen shows, printing each screen's visible texts and saving a PNG of it in
 * target/screens. Not a test: surefire runs it only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", classPath, "com.j2.stubserver.StubServer", String.valueOf(port))
                .inheritIO().start();
        try {
            String base = "http://127.0.0.1:" + port + "/";
            waitForPort(port);
            AppHarness.pointAt(base, base + "update/releaseMetadata.json");
            com.j2.stubcontacts.StubContactsProvider.register();
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            for (int screen = 1; intent != null && screen <= 5; screen++) {
                Activity activity = AppHarness.open(intent);
                AppHarness.runFor(500);
                String name = activity.getClass().getSimpleName();
                File png = AppHarness.screenshot(activity.getWindow().getDecorView(),
                        new File("target/screens/" + screen + "-" + name + ".png"));
                System.out.println("=== " + name + " " + AppHarness.visibleTexts(activity.getWindow().getDecorView())
                        + " -> " + png.getPath());
                if (name.equals("SignInScreen")) {
                    break;
                }
                intent = AppHarness.waitForNextActivity(activity, 10000);
            }
        } finally {
            server.destroy();
        }
    }

    private static void waitForPort(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (java.net.Socket socket = new java.net.Socket("127.0.0.1", port)) {
                return;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
    }
}
