/*
 * Checks the rate-the-app dialog on the home screen reached through SettingsDrive.testDrive. With
 * the first launch dated eight days back, each pause and resume of the home activity counts a
 * visit in no_of_times_homepage_shown. No dialog titled app_rater_title may show while the count
 * stays under 9, and the next visit must show it. Its positive button must open the market details
 * page for this package and set apprater_dontshowagain.
 */
package com.intuit.oauth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.intuit.quickbooks.prefs.SettingsDrive;
import com.smba.offline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class HomePromptTest {

    @Before
    public void freshProcess() {
        SettingsDrive.freshProcess();
    }

    /**
     * True only for a dialog that is showing and whose title is the rate-the-app title, so other
     * dialogs do not count.
     */
    private static boolean rateShown(Context context) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing()
                && context.getString(R.string.app_rater_title).equals(shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void rateTheAppOnTheTenthHomeVisitAWeekAfterTheFirst() {
        Context context = RuntimeEnvironment.getApplication();
        // The app was first launched eight days ago.
        context.getSharedPreferences("apprater", 0).edit()
                .putLong("date_launch", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L).commit();
        ActivityController<LoginActivity> home = SettingsDrive.testDrive();
        // Each round must leave the prompt hidden; the loop ends once the counter reads 9, so the
        // resume after it is the visit that must prompt.
        while (AppPreferences.getInstance(context).getLong("no_of_times_homepage_shown") < 9) {
            home.pause().resume();
            assertFalse(rateShown(context));
        }
        home.pause().resume();
        assertTrue(rateShown(context));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's queued work before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent market = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=" + context.getPackageName()), market.getData());
        // The flag is stored so the prompt is not shown again.
        assertTrue(context.getSharedPreferences("apprater", 0).getBoolean("apprater_dontshowagain", false));
    }
}
