/*
 * Tests the feedback screen reached from settings. Sending stores the feedback, starts the sync
 * service with that row, and uploads it to the server set in current_env. When the upload fails,
 * Cancel removes the stored row. The other tests cover refusals for an empty comment and an
 * invalid email, and a confirmation before leaving when a comment has been typed. The helpers here
 * wait for the result dialog and count the rows under a URI.
 */
package com.intuit.quickbooks.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppPreferences;
import unnamed.FeedbackContract;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Before
    public void freshProcess() {
        SettingsDrive.freshProcess();
    }

    /**
     * Skips the progress dialog shown during the upload and waits up to 20 s for the next alert,
     * which is the outcome of the upload.
     */
    static AlertDialog resultDialog() {
        ServiceHost.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
                && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog), 20000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Counts every row under the URI and closes the cursor afterwards.
     */
    static int rows(Uri uri) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void sendFeedbackStoresItAndHandsItToTheSyncService() throws Exception {
        SettingsDrive.signedIn("qbo");
        try (RequestCatcher server = new RequestCatcher()) {
            AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putString("current_env", server.url());
            LoginActivity home = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // Home tile 4 leads to settings, and from there the feedback preference opens the
            // feedback screen.
            SettingsDrive.clickTile(home, 4);
            PreferencesActivity settings = SettingsDrive.follow(home, PreferencesActivity.class).get();
            SettingsDrive.clickPreference(settings, "preference_feedback");
            FeedBackActivity feedback = SettingsDrive.follow(settings, FeedBackActivity.class).get();
            ((EditText) feedback.findViewById(R.id.layout_feedback_comment_text)).setText("Invoices are quick to make");
            feedback.findViewById(R.id.layout_feedback_contact_toggle).performClick();
            ((EditText) feedback.findViewById(R.id.layout_feedback_email)).setText("owner@example.com");
            ((EditText) feedback.findViewById(R.id.layout_feedback_phone)).setText("555-0100");
            feedback.findViewById(R.id.layout_feedback_send_btn).performClick();

            Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(EntityDataSyncService.class.getName(), sync.getComponent().getClassName());
            // The sync intent carries pull_data 15 and the URI of the stored feedback row.
            assertEquals(15, sync.getIntExtra("com.intuit.quickbooks.util.pull_data", 0));
            try (Cursor row = feedback.getContentResolver().query(sync.getData(), null, null, null, null)) {
                assertTrue(row.moveToFirst());
                // The stored comment and the uploaded comment both have extra text placed before
                // the typed words, and it ends in six spaces; so the checks match only the end of
                // the comment.
                assertTrue(row.getString(row.getColumnIndexOrThrow("comments")).endsWith("      Invoices are quick to make"));
                assertEquals(1, row.getInt(row.getColumnIndexOrThrow("can_contact_user")));
                assertEquals("owner@example.com", row.getString(row.getColumnIndexOrThrow("email")));
                assertEquals("555-0100", row.getString(row.getColumnIndexOrThrow("phonenumber")));
            }

            // The server takes the upload and goes away without an answer: the failure shows, and
            // Cancel leaves no feedback stored.
            AlertDialog error = resultDialog();
            String upload = server.bodies.get(0);
            assertTrue(upload, upload.contains("<feedbackOperation canContactUser=\"true\" email=\"owner@example.com\" phoneNumber=\"555-0100\""));
            assertTrue(upload, upload.contains("      Invoices are quick to make</comment>"));
            assertEquals(feedback.getString(R.string.feedback_save_sync_error), shadowOf(error).getMessage().toString());
            // Pressing Cancel after the failure deletes the stored feedback.
            error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(0, rows(FeedbackContract.FEEDBACK_URI));
        }
    }

    @Test
    public void feedbackNeedsACommentAndAValidContactEmail() {
        SettingsDrive.signedIn("qbo");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)).setup().get();
        // With no comment, sending is refused with the empty warning.
        feedback.findViewById(R.id.layout_feedback_send_btn).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty_warning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) feedback.findViewById(R.id.layout_feedback_comment_text)).setText("Needs a dark theme");
        feedback.findViewById(R.id.layout_feedback_contact_toggle).performClick();
        ((EditText) feedback.findViewById(R.id.layout_feedback_email)).setText("owner-at-example");
        feedback.findViewById(R.id.layout_feedback_send_btn).performClick();
        assertEquals(feedback.getString(R.string.error_invalid_email),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, rows(FeedbackContract.FEEDBACK_URI));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }

    /** Back with a comment typed asks whether to leave and keeps the screen open. */
    @Test
    public void backWithATypedCommentAsksBeforeLeaving() {
        SettingsDrive.signedIn("qbo");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)).setup().get();
        ((EditText) feedback.findViewById(R.id.layout_feedback_comment_text)).setText("Needs a dark theme");
        // A full back press needs both the down and the up key events. Idling the looper lets the
        // confirmation dialog appear, and the screen stays open.
        feedback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        feedback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertFalse(feedback.isFinishing());
        assertEquals(feedback.getString(R.string.feedback_exit_confirm),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
