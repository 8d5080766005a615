/*
 * Starts a CompanyServer, points SignIn at it, and checks that launching LockPatternActivity with
 * a signed-in user forwards to LoginActivity and starts the authorizecall service. The
 * verbose-logging flag and the simple_start_estimate_enabled preference are cleared first and
 * serve as markers: the test waits up to 20000 ms for the flag to turn true, then expects OAuth
 * state 4 and the preference set again. The server is stopped after each test.
 */
package com.intuit.oauth.lockpattern.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.oauth.ui.SignIn;
import com.smba.offline.ServiceHost;
import com.smba.offline.XmlHost;

import companyserver.CompanyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.OAuthStorage;

/** The app's start with a signed-in user: the stored token is authorized again on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = XmlHost.class)
public class ReauthorizeTest {
    private CompanyServer server;

    @Before
    public void setUp() throws Exception {
        server = CompanyServer.start(0);
        SignIn.useServer(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aStartWithAValidTokenAuthorizesItAgain() {
        Context ctx = RuntimeEnvironment.getApplication();
        SignIn.signInTo("ann", "Maple");
        AppConfig.verboseLoggingEnabled = false;
        AppPreferences.getInstance(ctx).putString("simple_start_estimate_enabled", null);
        // Forgets services recorded during signInTo, so the next started service read is the one
        // the lock screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.intuit.oauth.action.authorizecall", shadowOf(lock).getNextStartedService().getAction());
        ServiceHost.waitFor(() -> AppConfig.verboseLoggingEnabled, 20000);
        assertEquals(4, OAuthStorage.getInstance(ctx).getState());
        assertTrue(AppPreferences.getInstance(ctx).getString("simple_start_estimate_enabled") != null);
    }
}
