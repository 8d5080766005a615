/*
 * Tests LockPatternActivity as the launcher entry that routes to LoginActivity. With no stored
 * session it starts only the login screen; with a token valid for an hour it also starts
 * OAuthService with the authorizecall action, whose thread sends a CHECK broadcast, while a token
 * due within 30 minutes is removed and no service starts. With the gesture lock set and required
 * it starts nothing until the lockpattern_bottom view is clicked. newProcess runs before each test
 * and is public and static so other tests can reuse it.
 */
package com.intuit.oauth.lockpattern.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.intuit.oauth.service.OAuthService;
import com.intuit.oauth.ui.LoginActivity;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.DataSyncScheduler;
import unnamed.LoginManager;
import unnamed.OAuthStorage;

@RunWith(RobolectricTestRunner.class)
public class LockPatternActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A new process: the login client's singleton and the static state hold the previous test's
     * context otherwise, and its sync timers would still run.
     */
    @Before
    public void freshProcess() throws Exception {
        newProcess();
    }

    /**
     * Reflection nulls LoginManager's private static mgr field; then the config context and
     * initialized flag are cleared and the sync scheduler is stopped.
     */
    public static void newProcess() throws Exception {
        java.lang.reflect.Field manager = LoginManager.class.getDeclaredField("mgr");
        manager.setAccessible(true);
        manager.set(null, null);
        AppConfig.appContext = null;
        AppConfig.setInitialized(false);
        DataSyncScheduler.stop();
    }

    /** The manifest's launcher, started as the home screen starts it. */
    private LockPatternActivity launch() {
        // The same intent the home screen sends: MAIN with LAUNCHER, limited to this package.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first resolved launcher activity must be LockPatternActivity, so this also checks
        // the manifest's launcher entry.
        String name = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(LockPatternActivity.class.getName(), name);
        return Robolectric.buildActivity(LockPatternActivity.class, launcher.setClassName(app, name)).setup().get();
    }

    @Test
    public void launcherShowsTheLoginView() {
        LockPatternActivity gate = launch();

        // The gate forwards to LoginActivity and finishes itself; with nothing stored no service
        // is started.
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());

        // Builds the login screen from the forwarded intent: its container and button exist, the
        // button has the login label, and the GridView01 grid is absent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.login_container));
        assertEquals(app.getString(R.string.login_button_text), ((TextView) login.findViewById(R.id.login_button)).getText().toString());
        assertNull(login.findViewById(R.id.GridView01));
    }

    /** A signed-in user's store: consumer keys and an access token valid for an hour. */
    public static OAuthStorage signIn(Application app) {
        OAuthStorage storage = OAuthStorage.getInstance(app);
        storage.putPreference("user", "pat@example.com");
        storage.putPreference("username", "pat@example.com");
        storage.setValue("consumer_key", "key");
        storage.setValue("consumer_secret", "secret");
        storage.setValue("access_token", "token");
        // The expiry is kept in seconds since the epoch: at 1,700,000,000,000 ms the value is
        // 1,700,000,000 + 3600 = 1,700,003,600, one hour ahead.
        storage.putPreference("access_token_expiry", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        return storage;
    }

    @Test
    public void validTokenOpensLoginAndAuthorizes() {
        OAuthStorage storage = signIn(app);

        LockPatternActivity gate = launch();

        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The started service is checked both by class and by action.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(OAuthService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.intuit.oauth.action.authorizecall", service.getAction());
        assertTrue(gate.isFinishing());
        // The service's thread asks the sibling apps for the session (LoginManager.login).
        ServiceHost.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.intuit.android.oauth.CHECK".equals(sent.getAction())), 5000);

        // A token expiring within 30 minutes counts as none: the gate sends the user to login only.
        storage.putPreference("access_token_expiry", String.valueOf(System.currentTimeMillis() / 1000 + 600));
        // 600 s ahead is under the 30 minutes (1800 s), so this launch must start only the login
        // screen.
        gate = launch();
        assertEquals(LoginActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        // The short-lived token is deleted from storage, not just ignored.
        assertNull(storage.getValue("access_token"));
    }

    @Test
    public void lockInForceWaitsForThePattern() {
        // Both lock flags and testdrive are set and the config is marked initialized; the finally
        // block sets initialized back to false so the flag does not reach the next test.
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.putBoolean("gesture_lock_set", true);
        prefs.putBoolean("gesture_locking_required", true);
        prefs.putBoolean("testdrive", true);
        AppConfig.setInitialized(true);
        try {
            LockPatternActivity gate = launch();
            // While the lock is in force the gate starts nothing and stays open.
            assertNull(shadowOf(gate).getNextStartedActivity());
            assertTrue(!gate.isFinishing());

            // Clicking lockpattern_bottom leads to the login screen; the intent must carry
            // show_login_activity as the string "true" and the CLEAR_TOP flag.
            gate.findViewById(R.id.lockpattern_bottom).performClick();
            Intent login = shadowOf(gate).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("true", login.getStringExtra("show_login_activity"));
            assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        } finally {
            AppConfig.setInitialized(false);
        }
    }
}
