package com.j2.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.j2.stubserver.StubServer;
import com.j2.voice.view.CustomTabsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3: sign-in and account jobs, from the launcher against the web API replacement. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0).start();
        AppHarness.pointAt(server.baseUrl(), server.releaseMetadataUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signInWithAnAccountOpensTheMainScreen() {
        Intent next = AppHarness.signIn("3105550100", "harbor100");
        assertNotNull(next);
        assertEquals(CustomTabsActivity.class.getName(), next.getComponent().getClassName());
    }
}
