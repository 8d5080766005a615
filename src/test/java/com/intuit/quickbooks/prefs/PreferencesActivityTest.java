/*
 * Tests leaving a test drive from settings, by its exit row and by its banner, and that a later
 * test drive starts from the sample company again. openSettings reaches settings through the home
 * grid's last tile. follow checks the intent sent on leaving and opens the login view from it.
 */
package com.intuit.quickbooks.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.Preference;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.intuit.oauth.lockpattern.ui.LockPatternActivityTest;
import com.intuit.oauth.ui.LoginActivity;
import com.intuit.oauth.ui.LoginActivityTest;
import com.smba.offline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.CustomerContract;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        LockPatternActivityTest.newProcess();
    }

    /** The home grid's Settings tile, in a test drive. */
    private PreferencesActivity openSettings() {
        LoginActivity home = LoginActivityTest.startTestDrive();
        GridView grid = home.findViewById(R.id.GridView01);
        // Settings is taken to be the grid's last tile. With five tiles, for example, it is
        // position 4.
        int settings = grid.getAdapter().getCount() - 1;
        // The item view is built fresh from the adapter because the click needs one.
        grid.performItemClick(grid.getAdapter().getView(settings, null, grid), settings, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(PreferencesActivity.class, next).setup().get();
    }

    /** Follows the intent sent on leaving: the login view shows. */
    private LoginActivity follow(Intent intent) {
        // A login intent with CLEAR_TOP; the activity built from it shows the login button and no
        // home grid.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertNotNull(login.findViewById(R.id.login_button));
        assertNull(login.findViewById(R.id.GridView01));
        return login;
    }

    @Test
    public void leavingTheTestDriveShowsTheLoginView() {
        PreferencesActivity settings = openSettings();
        ListView list = settings.getListView();
        ListAdapter rows = list.getAdapter();
        // Stays -1 until the exit row is found.
        int exit = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            // The loop goes on past the exit row so that every row can be checked for logout.
            if ("preference_exit_offline".equals(((Preference) rows.getItem(i)).getKey())) {
                exit = i;
            }
            // A test drive has nothing to refresh or log out of.
            assertFalse("preference_logout".equals(((Preference) rows.getItem(i)).getKey()));
        }
        shadowOf(list).performItemClick(exit);

        assertTrue(settings.isFinishing());
        // Leaving clears the test-drive flag and the app config together.
        assertFalse(AppPreferences.getInstance(app).getBoolean("testdrive"));
        assertFalse(AppConfig.isInitialized());
        follow(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void bannerAsksBeforeLeaving() {
        PreferencesActivity settings = openSettings();
        View banner = settings.findViewById(R.id.test_drive_container);
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the user in the test drive. The idle runs any posted work
        // before checking that nothing started.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(AppPreferences.getInstance(app).getBoolean("testdrive"));

        banner.performClick();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button leaves the test drive, and the intent asks for the login view with
        // the "learn more" extra.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(AppPreferences.getInstance(app).getBoolean("testdrive"));
        Intent leave = shadowOf(settings).getNextStartedActivity();
        // The show_login_activity extra is the string "true", not a boolean.
        assertEquals("true", leave.getStringExtra("show_login_activity"));
        assertTrue(leave.getBooleanExtra("show_learnmore_on_testdrive_exit", false));
        follow(leave);

        // Outside a test drive the banner stays hidden.
        PreferencesActivity after = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        assertEquals(View.GONE, after.findViewById(R.id.test_drive_container).getVisibility());
    }

    @Test
    public void testDriveAgainStartsFromTheSampleCompany() {
        PreferencesActivity settings = openSettings();
        // Leaves the test drive through the banner's dialog before starting again.
        settings.findViewById(R.id.test_drive_container).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        follow(shadowOf(settings).getNextStartedActivity());

        // A new test drive goes back to the offline home title.
        LoginActivity home = LoginActivityTest.startTestDrive();
        assertEquals(app.getString(R.string.title_home_offline),
                ((android.widget.TextView) home.findViewById(R.id.titlebar_text)).getText().toString());
        // The sample company's customer table again holds five rows after a new start.
        // Try-with-resources closes the cursor.
        try (Cursor customers = app.getContentResolver().query(CustomerContract.customersUri, null, null, null, null)) {
            assertEquals(5, customers.getCount());
        }
    }
}
