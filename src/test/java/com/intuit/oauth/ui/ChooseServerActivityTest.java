package com.intuit.oauth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Spinner;

import com.smba.offline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.OAuthStorage;
import unnamed.OAuthUtils;

/** The choose-server screen of the login view. */
@RunWith(RobolectricTestRunner.class)
public class ChooseServerActivityTest {

    @Test
    public void thisMachinePointsTheAppAtItAndAnotherServerEndsTheSession() throws Exception {
        SignIn.newProcess();
        Context ctx = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_choose_server).performClick();
        ChooseServerActivity choose = Robolectric.buildActivity(ChooseServerActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        Spinner environment = choose.findViewById(R.id.environment_spinner);
        environment.setSelection(2);
        // Runs queued main-looper work so the spinner's selection callback has run before the base
        // URL is read.
        ShadowLooper.idleMainLooper();
        assertEquals("http://localhost:8080", OAuthUtils.getBaseUrl(ctx));

        // The session is seeded only after the first switch, so it is the move to position 0 that
        // ends it.
        OAuthStorage storage = OAuthStorage.getInstance(ctx);
        storage.setState(4);
        storage.setValue("access_token", "T1");
        // Switching away from the local server is what must end the session.
        environment.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertNull(storage.getValue("access_token"));
        assertEquals(1, storage.getState());

        choose.findViewById(R.id.logs_radio_on).performClick();
        assertTrue(OAuthUtils.isLogsEnabled(ctx));
    }
}
