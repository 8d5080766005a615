/*
 * Tests the score survey screen. The survey appears once the home page has been shown 20 times for
 * an eligible signed-in user. It needs both a score and a comment, stores the answer, and hands it
 * to the sync service. Before each test the process state is reset, the user is signed in, and the
 * survey-eligibility row is written that the survey relies on. In the upload test a local request
 * catcher stands in as the server: it records the request body and sends no reply, so the test can
 * check what was sent and then how the failure is handled.
 */
package com.intuit.quickbooks.nps.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.intuit.quickbooks.prefs.RequestCatcher;
import com.intuit.quickbooks.prefs.SettingsDrive;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppPreferences;
import unnamed.ExtraInfoContract;
import unnamed.FeedbackContract;

@RunWith(RobolectricTestRunner.class)
public class NPSActivityTest {

    /**
     * The application context is shared by every content resolver query and preferences lookup in
     * these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signedInAndEligible() {
        SettingsDrive.freshProcess();
        SettingsDrive.signedIn("qbm");
        // What the server's survey-eligibility reply leaves for the user.
        ContentValues eligible = new ContentValues();
        eligible.put("username", "owner@example.com");
        eligible.put("key", "survey_is_eligible");
        eligible.put("value", "true");
        context.getContentResolver().insert(ExtraInfoContract.EXTRA_INFO_URI, eligible);
    }

    /**
     * Counts the stored feedback rows; tests expect this to be 0 after Cancel or No.
     */
    private int feedbackRows() {
        try (Cursor cursor = context.getContentResolver().query(FeedbackContract.FEEDBACK_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Each score has a radio button at the matching child index in the segment group, so score 9
     * presses child 9.
     */
    private static void score(NPSActivity survey, int score) {
        RadioGroup group = survey.findViewById(R.id.segment_group);
        group.getChildAt(score).performClick();
    }

    @Test
    public void answerTheSurveyOnTheTwentiethHomeVisit() throws Exception {
        try (RequestCatcher server = new RequestCatcher()) {
            // Sends uploads to the local catcher by way of the current_env preference.
            AppPreferences.getInstance(context).putString("current_env", server.url());
            ActivityController<LoginActivity> home = Robolectric.buildActivity(LoginActivity.class).setup();
            // Each pause and resume of home shows the home page again. Nothing may start until the
            // counter reaches 20, and only then does the survey open.
            while (AppPreferences.getInstance(context).getLong("no_of_times_homepage_shown") < 20) {
                assertNull(shadowOf(home.get()).getNextStartedActivity());
                home.pause().resume();
            }
            NPSActivity survey = SettingsDrive.follow(home.get(), NPSActivity.class).get();
            score(survey, 9);
            ((EditText) survey.findViewById(R.id.layout_nps_comment_text)).setText("Quick invoices");
            survey.findViewById(R.id.layout_nps_contact_toggle).performClick();
            ((EditText) survey.findViewById(R.id.layout_nps_email)).setText("owner@example.com");
            survey.findViewById(R.id.layout_nps_send_btn).performClick();

            Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(EntityDataSyncService.class.getName(), sync.getComponent().getClassName());
            // The sync intent carries pull_data 16 and points at the new feedback row's URI, which
            // holds the score, the comment and the contact email.
            assertEquals(16, sync.getIntExtra("com.intuit.quickbooks.util.pull_data", 0));
            try (Cursor row = context.getContentResolver().query(sync.getData(), null, null, null, null)) {
                assertTrue(row.moveToFirst());
                assertEquals(9, row.getInt(row.getColumnIndexOrThrow("score")));
                assertEquals("Quick invoices", row.getString(row.getColumnIndexOrThrow("comments")));
                assertEquals("owner@example.com", row.getString(row.getColumnIndexOrThrow("email")));
            }

            // The server takes the answer and goes away without a reply; Cancel keeps nothing.
            ServiceHost.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
                    && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog), 20000);
            // The first recorded body is the survey upload. It sets canContactUser because the
            // contact toggle was turned on.
            String upload = server.bodies.get(0);
            assertTrue(upload, upload.contains("<npsSurveyOperation canContactUser=\"true\" email=\"owner@example.com\""));
            assertTrue(upload, upload.contains("score=\"9\""));
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(survey.getString(R.string.feedback_save_sync_error), shadowOf(error).getMessage().toString());
            // Pressing Cancel on the sync-error dialog removes the stored answer, so the feedback
            // table ends up empty.
            error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(0, feedbackRows());
        }
    }

    @Test
    public void surveyNeedsACommentAndAScoreAndNoCloses() {
        // The survey is started directly, without home, to check validation only.
        NPSActivity survey = Robolectric.buildActivity(NPSActivity.class, new Intent(context, NPSActivity.class)).setup().get();
        // A score without a comment gets the empty-comment warning.
        score(survey, 3);
        survey.findViewById(R.id.layout_nps_send_btn).performClick();
        assertEquals(survey.getString(R.string.feedback_empty_warning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A fresh screen is used so that no score is chosen, and the comment alone then gets the
        // score warning.
        survey = Robolectric.buildActivity(NPSActivity.class, new Intent(context, NPSActivity.class)).setup().get();
        ((EditText) survey.findViewById(R.id.layout_nps_comment_text)).setText("Too many taps");
        survey.findViewById(R.id.layout_nps_send_btn).performClick();
        assertEquals(survey.getString(R.string.nps_score_not_chosen),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // No closes the survey without storing anything or starting the sync service.
        survey.findViewById(R.id.layout_nps_no_btn).performClick();
        assertTrue(survey.isFinishing());
        assertEquals(0, feedbackRows());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }
}
