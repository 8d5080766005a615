/*
 * Walks the settings screens in a test drive and when signed in, checking which rows and menu
 * items each one offers, the call-in and overdue toggles, feedback by email, and sending the app
 * log. settings() reaches the settings screen through the test drive's home tile. SettingsDrive
 * supplies navigation and the sign-in state, and freshProcess clears static state before each
 * test. The log test sends the app's log to a file named by LOGCAT_FILE and restores the log
 * stream when it ends.
 */
package com.intuit.quickbooks.prefs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.intuit.oauth.ui.ChooseServerActivity;
import com.intuit.oauth.ui.LoginActivity;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;
import unnamed.OAuthUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Before
    public void freshProcess() {
        // Resets the app's static fields so each test starts like a new process.
        SettingsDrive.freshProcess();
    }

    /**
     * Test drive, then Settings tile (navigation id 4), then the settings screen that tile
     * started.
     */
    private static PreferencesActivity settings() {
        LoginActivity home = SettingsDrive.testDrive().get();
        SettingsDrive.clickTile(home, 4);
        return SettingsDrive.follow(home, PreferencesActivity.class).get();
    }

    @Test
    public void settingsScreensInATestDrive() {
        PreferencesActivity settings = settings();
        assertEquals(settings.getString(R.string.title_settings),
                ((TextView) settings.findViewById(R.id.titlebar_text)).getText().toString());
        // A test drive offers no logout or refresh rows.
        assertNull(settings.findPreference("preference_logout"));
        assertNull(settings.findPreference("preference_refresh"));
        // The menu is filled by calling onCreateOptionsMenu directly. Items 100 and 101 appear
        // only when signed in, as the next test shows.
        Menu menu = new RoboMenu(settings);
        settings.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(100));
        assertNull(menu.findItem(101));
        assertEquals(View.GONE, settings.findViewById(R.id.background_sync_container).getVisibility());

        SettingsDrive.clickPreference(settings, "preference_account");
        PreferencesAccountActivity account = SettingsDrive.follow(settings, PreferencesAccountActivity.class).get();
        // The company file summary shows the test-drive company's file name.
        assertEquals(account.getString(R.string.test_drive_company_filename),
                account.findPreference("preference_company_file").getSummary());
        assertEquals("Version " + OAuthUtils.getAppVersionName(account),
                account.findPreference("preference_app_version").getSummary());

        SettingsDrive.clickPreference(settings, "preference_customize");
        PreferencesCustomizeActivity customize = SettingsDrive.follow(settings, PreferencesCustomizeActivity.class).get();
        // The overdue-invoice reminder row is not offered in a test drive.
        assertNull(customize.findPreference("preference_active_use_overdue_invoice"));
        SettingsDrive.clickPreference(customize, "preference_callin_notify");
        // The stored value defaults to true, so reading false proves the click turned call-in
        // notices off.
        assertFalse(AppPreferences.getInstance(customize).getBooleanDefaultTrue("callin_notify", true));
        // The title is rebuilt with the "off" word after the toggle.
        assertEquals(String.format(customize.getString(R.string.preferences_callin_title), customize.getString(R.string.generic_off)),
                customize.findPreference("preference_callin_notify").getTitle());

        // The settings screen was never finished, so its rows can still be tapped after visiting
        // other screens.
        SettingsDrive.clickPreference(settings, "preference_help");
        PreferencesHelpActivity help = SettingsDrive.follow(settings, PreferencesHelpActivity.class).get();
        assertEquals(help.getString(R.string.preferences_help_title),
                ((TextView) help.findViewById(R.id.titlebar_text)).getText().toString());
        // The account screen's home menu item and the help screen's home icon both start the login
        // activity; the icon also sets CLEAR_TOP.
        shadowOf(account).clickMenuItem(R.id.pref_menu_home);
        assertEquals(LoginActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        help.findViewById(R.id.home_icon_container).performClick();
        Intent home = shadowOf(help).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void signedInSettingsOfferRefreshLogoutAndTheOverdueReminder() {
        // Sign-in state is stored before the home screen is built, so setup sees a signed-in user.
        SettingsDrive.signedIn("qbo");
        LoginActivity home = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        // A signed-in home schedules an alarm at start.
        assertNotNull(alarms.getNextScheduledAlarm());
        SettingsDrive.clickTile(home, 4);
        PreferencesActivity settings = SettingsDrive.follow(home, PreferencesActivity.class).get();
        assertNotNull(settings.findPreference("preference_logout"));
        assertNotNull(settings.findPreference("preference_refresh"));
        Menu menu = new RoboMenu(settings);
        settings.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(100));
        assertNotNull(menu.findItem(101));

        SettingsDrive.clickPreference(settings, "preference_customize");
        PreferencesCustomizeActivity customize = SettingsDrive.follow(settings, PreferencesCustomizeActivity.class).get();
        // Turning the overdue reminder off stores false, shows the "off" title and cancels the
        // scheduled alarm.
        SettingsDrive.clickPreference(customize, "preference_active_use_overdue_invoice");
        assertFalse(AppPreferences.getInstance(customize).getBooleanDefaultTrue("active_use_invoice_overdue_notify_is_set", true));
        assertEquals(String.format(customize.getString(R.string.preferences_active_use_invoice_overdue_title), customize.getString(R.string.generic_off)),
                customize.findPreference("preference_active_use_overdue_invoice").getTitle());
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void feedbackInATestDriveGoesByEmail() {
        PreferencesActivity settings = settings();
        SettingsDrive.clickPreference(settings, "preference_feedback");
        // Feedback opens a chooser that wraps the actual send intent.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // In a test drive, the email goes to the test-drive address, and its subject carries the
        // app version.
        assertArrayEquals(new String[] {settings.getString(R.string.feedback_email_id_for_testdrive)},
                email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(String.format(settings.getString(R.string.feedback_test_drive_email_subject), OAuthUtils.getAppVersionName(settings)),
                email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void emailTheAppLog() throws Exception {
        // The host's logcat (src/test/host) dumps what the app logs, as a device does for its own log.
        File logcat = new File(System.getenv("LOGCAT_FILE"));
        // Autoflush writes each logged line to the file as it comes, before the app reads the file
        // back.
        ShadowLog.stream = new PrintStream(new FileOutputStream(logcat), true);
        try {
            ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
            login.get().findViewById(R.id.login_choose_server).performClick();
            ChooseServerActivity chooseServer = SettingsDrive.follow(login.get(), ChooseServerActivity.class).get();
            // Turns logging on from the choose-server screen, which is then closed.
            chooseServer.findViewById(R.id.logs_radio_on).performClick();
            chooseServer.finish();
            // The test drive goes on from the same login controller that opened choose-server;
            // testDrive pauses and resumes it.
            LoginActivity home = SettingsDrive.testDrive(login).get();
            SettingsDrive.clickTile(home, 4);
            PreferencesActivity settings = SettingsDrive.follow(home, PreferencesActivity.class).get();
            SettingsDrive.clickPreference(settings, "preference_help");
            PreferencesHelpActivity help = SettingsDrive.follow(settings, PreferencesHelpActivity.class).get();
            SettingsDrive.clickPreference(help, "preference_error_upload");
            // The email does not start at once after the click, so the test waits for it, with a
            // limit of 10000.
            ServiceHost.waitFor(() -> shadowOf(help).peekNextStartedActivity() != null, 10000);

            Intent email = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, email.getAction());
            assertEquals("text/html", email.getType());
            assertArrayEquals(new String[] {help.getString(R.string.email_id_for_log_upload)},
                    email.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals(help.getString(R.string.preferences_error_upload_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
            Uri attachment = email.getParcelableExtra(Intent.EXTRA_STREAM);
            // Reads the attachment back from the path in its file URI.
            String log = new String(Files.readAllBytes(new File(attachment.getPath()).toPath()), StandardCharsets.UTF_8);
            // The attachment keeps lines tagged SBAIndia and leaves out lines tagged
            // LifecycleMonitor.
            assertTrue(log.contains("/SBAIndia: "));
            assertFalse(log.contains("/LifecycleMonitor: "));
        } finally {
            // Restores the log stream and removes the file so later tests do not write into it.
            ShadowLog.stream = null;
            logcat.delete();
        }
    }

    @Test
    public void noLogToSendShowsAMessage() {
        PreferencesActivity settings = settings();
        SettingsDrive.clickPreference(settings, "preference_help");
        PreferencesHelpActivity help = SettingsDrive.follow(settings, PreferencesHelpActivity.class).get();
        SettingsDrive.clickPreference(help, "preference_error_upload");
        ServiceHost.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
        // With no log to send, a toast explains this and no email is started.
        assertEquals(help.getString(R.string.toast_no_log_data), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(help).getNextStartedActivity());
    }
}
