/*
 * Tests the gesture lock from start to finish: setting and changing a pattern from the security
 * settings, refusing patterns that are too short or not confirmed, and the lock screen that stands
 * in front of the app when it starts. setLock drives the set-lock screen and hands its result back
 * to the security screen. launch starts the lock screen the way the home launcher would. Each test
 * begins from SettingsDrive.freshProcess, so static state left by an earlier test does not leak
 * into this one.
 */
package com.intuit.quickbooks.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.intuit.oauth.lockpattern.ui.LockPatternActivity;
import com.intuit.oauth.ui.LoginActivity;
import com.smba.offline.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;
import unnamed.LoginManager;
import unnamed.PatternCell;
import unnamed.PatternStorage;

@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    @Before
    public void freshProcess() {
        // Each test is a new app start, so the app's static fields go back to their first values
        // before any screen is built.
        SettingsDrive.freshProcess();
    }

    /** Draws a pattern on the set-lock screen, confirms it, draws it again and confirms. */
    private static void setLock(SecurityPreferencesActivity security, int... cells) {
        // Tapping the set-lock row starts the lock screen for a result.
        security.findViewById(R.id.preferences_security_set_lock).performClick();
        // Peek leaves the intent in place, so follow below can still take it, while this copy is
        // kept to route the result back at the end.
        Intent setLock = shadowOf(security).peekNextStartedActivityForResult().intent;
        GestureLockPreferenceActivity lock = SettingsDrive.follow(security, GestureLockPreferenceActivity.class).get();
        // The first draw and confirm record the pattern. The second draw must repeat the same
        // cells before confirm is accepted and the screen finishes.
        SettingsDrive.draw(lock.findViewById(R.id.lock), cells);
        lock.findViewById(R.id.lock_prefs_confirm).performClick();
        SettingsDrive.draw(lock.findViewById(R.id.lock), cells);
        lock.findViewById(R.id.lock_prefs_confirm).performClick();
        assertTrue(lock.isFinishing());
        // Delivers the lock screen's result code to the security screen as the host would on
        // return; that is what updates its flags and lock label.
        shadowOf(security).receiveResult(setLock, shadowOf(lock).getResultCode(), null);
    }

    private static LockPatternActivity launch() {
        // A MAIN/LAUNCHER intent, so the lock screen sees a plain app start and not a call from
        // settings.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LockPatternActivity.class);
        // setup runs create, start and resume, so any decision to finish or forward happens before
        // this returns.
        return Robolectric.buildActivity(LockPatternActivity.class, launcher).setup().get();
    }

    @Test
    public void setChangeAndRequireALockThenOpenTheAppThroughIt() {
        LoginActivity home = SettingsDrive.testDrive().get();
        // Navigation id 4 selects the Settings tile.
        SettingsDrive.clickTile(home, 4);
        PreferencesActivity settings = SettingsDrive.follow(home, PreferencesActivity.class).get();
        SettingsDrive.clickPreference(settings, "preference_customize");
        PreferencesCustomizeActivity customize = SettingsDrive.follow(settings, PreferencesCustomizeActivity.class).get();
        SettingsDrive.clickPreference(customize, "preference_security");
        SecurityPreferencesActivity security = SettingsDrive.follow(customize, SecurityPreferencesActivity.class).get();
        // With draw's row * 3 + column layout, cells 0, 1, 2 and 5 run across the top row and then
        // down to the middle of the right column.
        setLock(security, 0, 1, 2, 5);
        AppPreferences prefs = AppPreferences.getInstance(security);
        // A confirmed pattern both marks the lock as set and makes it required.
        assertTrue(prefs.getBoolean("gesture_lock_set"));
        assertTrue(prefs.getBoolean("gesture_locking_required"));
        // Once a lock exists, the row's label changes from setting a lock to changing it.
        assertEquals(security.getString(R.string.preferences_security_lock_change_title),
                ((TextView) security.findViewById(R.id.preferences_security_lock_text)).getText().toString());
        // Setting a second pattern replaces the first.
        setLock(security, 0, 3, 6, 7);

        // The app opened again asks for the pattern: the first one no longer opens it, the new one does.
        LockPatternActivity gate = launch();
        // The lock screen forwards nowhere until a pattern is drawn.
        assertNull(shadowOf(gate).getNextStartedActivity());
        SettingsDrive.draw(gate.findViewById(R.id.lock), 0, 1, 2, 5);
        // The replaced pattern is refused, and the gate stays open for another try.
        assertFalse(gate.isFinishing());
        SettingsDrive.draw(gate.findViewById(R.id.lock), 0, 3, 6, 7);
        assertTrue(gate.isFinishing());
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The forward to the home screen carries no show_login_activity extra, unlike the intent
        // sent when leaving a test drive.
        assertFalse(next.hasExtra("show_login_activity"));

        // With the lock no longer required the app opens without asking.
        security.findViewById(R.id.preferences_security_set_required).performClick();
        assertFalse(prefs.getBoolean("gesture_locking_required"));
        gate = launch();
        // With the lock not required, the gate finishes during setup and forwards straight on.
        assertTrue(gate.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void patternTooShortOrNotConfirmedIsRefused() {
        // Built directly from its own intent, with no security screen waiting for a result.
        GestureLockPreferenceActivity lock = Robolectric.buildActivity(GestureLockPreferenceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GestureLockPreferenceActivity.class)).setup().get();
        TextView title = lock.findViewById(R.id.lock_prefs_title);

        // Three cells are refused with the minimum-length toast, while the four-cell pattern below
        // is accepted.
        SettingsDrive.draw(lock.findViewById(R.id.lock), 0, 1, 2);
        assertEquals(lock.getString(R.string.preferences_gesture_lock_error_minimum), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.findViewById(R.id.lock_prefs_confirm).isEnabled());

        SettingsDrive.draw(lock.findViewById(R.id.lock), 0, 1, 2, 5);
        // An accepted first draw shows the "recorded" title and enables confirm.
        assertEquals(lock.getString(R.string.preferences_gesture_lock_recorded), title.getText().toString());
        lock.findViewById(R.id.lock_prefs_confirm).performClick();
        // After confirm, the title asks for the pattern a second time.
        assertEquals(lock.getString(R.string.preferences_gesture_lock_confirm), title.getText().toString());

        // A different pattern at the confirm step is refused as invalid, and confirm stays
        // disabled.
        SettingsDrive.draw(lock.findViewById(R.id.lock), 0, 3, 6, 7);
        assertEquals(lock.getString(R.string.preferences_gesture_lock_error_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.findViewById(R.id.lock_prefs_confirm).isEnabled());
        lock.findViewById(R.id.lock_prefs_cancel).performClick();
        assertTrue(lock.isFinishing());
        // Cancelling ends with RESULT_CANCELED and leaves gesture_lock_set false.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(lock).getResultCode());
        assertFalse(AppPreferences.getInstance(lock).getBoolean("gesture_lock_set"));
    }

    @Test
    public void fiveWrongPatternsReturnToTheLoginView() {
        Context context = RuntimeEnvironment.getApplication();
        // Signed in, with a lock set and required.
        SettingsDrive.signedIn("qbm");
        AppPreferences prefs = AppPreferences.getInstance(context);
        // Seeds the state a completed setLock would leave: a saved pattern with both flags true,
        // on top of a signed-in user.
        new PatternStorage(context).savePattern(Arrays.asList(PatternCell.of(0, 0), PatternCell.of(0, 1),
                PatternCell.of(0, 2), PatternCell.of(1, 2)), context);
        prefs.putBoolean("gesture_lock_set", true);
        prefs.putBoolean("gesture_locking_required", true);

        LockPatternActivity gate = launch();
        // Attempts one to four are wrong, yet the gate stays open after each of them.
        for (int attempt = 1; attempt < 5; attempt++) {
            SettingsDrive.draw(gate.findViewById(R.id.lock), 0, 3, 6, 7);
            assertFalse(gate.isFinishing());
        }
        assertNull(shadowOf(gate).getNextStartedActivity());
        // The fifth wrong attempt closes the gate.
        SettingsDrive.draw(gate.findViewById(R.id.lock), 0, 3, 6, 7);
        assertTrue(gate.isFinishing());
        LoginActivity login = SettingsDrive.follow(gate, LoginActivity.class).get();
        // CLEAR_TOP removes the screens above the login view, and the login button shows instead
        // of the home grid.
        assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_button).getVisibility());
        // The hour-long token stored by signedIn no longer counts as valid, so the user is signed
        // out.
        assertFalse(LoginManager.getInstance(login).hasValidAccessToken());
    }
}
