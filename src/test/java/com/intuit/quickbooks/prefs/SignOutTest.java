/*
 * Checks that signing out from the settings screen ends the session on the device and, when the
 * server can be reached, stops the server from accepting the old access token. Each test gets its
 * own local CompanyServer. setUp starts it and hands it to SignIn, and tearDown stops it. The
 * signOut helper drives the settings screen through the confirm dialog and returns the screen it
 * starts. The authorize helper asks the server directly over HTTP whether a token is still
 * accepted.
 */
package com.intuit.quickbooks.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;

import com.intuit.oauth.lockpattern.ui.LockPatternActivity;
import com.intuit.oauth.ui.LoginActivity;
import com.intuit.oauth.ui.SignIn;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;
import com.smba.offline.XmlHost;

import companyserver.CompanyServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.OAuthStorage;

/** Sign-out from the settings: the token is revoked and the login view comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = XmlHost.class)
public class SignOutTest {
    private CompanyServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // authorize builds its URL from server.port(), so the tests never depend on a fixed port
        // number.
        server = CompanyServer.start(0);
        ctx = RuntimeEnvironment.getApplication();
        // This must run before any SignIn.signInTo call, so that each test's sign-in reaches the
        // server started for that test.
        SignIn.useServer(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps "Sign out" in the settings, confirms, and returns the screen started when it is done. */
    private Intent signOut() {
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        Preference logout = settings.findPreference("preference_logout");
        // Calls the preference's click listener directly instead of tapping a view, and the
        // listener must show the confirm dialog that the next line answers.
        logout.getOnPreferenceClickListener().onPreferenceClick(logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The sign-out work finishes the settings screen, so waiting for isFinishing (with a limit
        // of 20000 passed to waitFor) makes sure the next screen has been started before it is
        // read.
        ServiceHost.waitFor(settings::isFinishing, 20000);
        // Returns null if the settings screen started nothing, and the callers would then fail on
        // getComponent.
        return shadowOf(settings).getNextStartedActivity();
    }

    /** The server's answer to an authorize call with the token alone. */
    private int authorize(String token) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL("http://localhost:" + server.port() + "/oauth/authorize").openConnection();
        // Writing a request body makes HttpURLConnection send a POST.
        http.setDoOutput(true);
        http.getOutputStream().write(("<authorizeRequest><accessToken>" + token + "</accessToken></authorizeRequest>").getBytes("UTF-8"));
        // getResponseCode sends the request and waits for the status: 200 for a live token, and
        // 401 once it has been revoked.
        return http.getResponseCode();
    }

    @Test
    public void signingOutRevokesTheTokenAndShowsTheLoginView() throws IOException {
        SignIn.signInTo("ann", "Maple");
        String token = OAuthStorage.getInstance(ctx).getValue("access_token");
        // The 200 shows the token worked before sign-out, so the later 401 can only come from the
        // sign-out.
        assertEquals(200, authorize(token));
        Intent next = signOut();
        assertEquals(401, authorize(token));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(OAuthStorage.getInstance(ctx).getValue("access_token"));
        // Besides clearing the token, sign-out leaves the storage state at 1.
        assertEquals(1, OAuthStorage.getInstance(ctx).getState());

        // The next start goes to the login view.
        LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class).setup().get();
        // A fresh lock-pattern screen forwards to another screen, and building LoginActivity from
        // that intent checks that the next start lands on the sign-in form.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(lock).getNextStartedActivity()).setup().get();
        assertTrue(login.findViewById(R.id.login_sign_in).isShown());
    }

    @Test
    public void aSignOutTheServerCannotHearStillEndsTheSession() {
        SignIn.signInTo("ann", "Maple");
        // With the server stopped first, the revoke request can't be answered, yet sign-out must
        // still clear the local token and open the login screen.
        server.stop();
        assertEquals(LoginActivity.class.getName(), signOut().getComponent().getClassName());
        assertNull(OAuthStorage.getInstance(ctx).getValue("access_token"));
    }
}
