/*
 * Drives the first-run tour of tips under Robolectric. The tour is reached as a user reaches it:
 * try-it-now is clicked on the first-run screen, and the intent that screen started is replayed.
 * The tests step through seven slides with buttons and with synthetic swipes, check that a
 * configuration change keeps the slide, and follow test drive to a login screen with sample data.
 */
package com.intuit.oauth.ui.ftu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.intuit.oauth.ui.LoginActivity;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.CustomerContract;

@RunWith(RobolectricTestRunner.class)
public class FTUTryItNowActivityTest {

    /**
     * AppConfig holds its context and initialized flag in static state, which lives on between
     * tests in one JVM. Clearing both before each test means no test inherits the app set up by an
     * earlier one.
     */
    @Before
    public void freshStart() {
        AppConfig.appContext = null;
        AppConfig.setInitialized(false);
    }

    /**
     * Builds the tour from the exact intent the first-run screen started on the try-it-now click,
     * so any extras that screen sets reach the tour unchanged.
     */
    private static Activity tryItNow() {
        Activity ftu = Robolectric.buildActivity(FTUActivity.class).setup().get();
        ftu.findViewById(R.id.btn_try_it_now).performClick();
        Intent intent = shadowOf(ftu).getNextStartedActivity();
        return Robolectric.buildActivity(FTUTryItNowActivity.class, intent).setup().get();
    }

    private static String title(Activity slides) {
        return ((TextView) slides.findViewById(R.id.ftu_slideshow_title)).getText().toString();
    }

    /**
     * Sends a down, a move halfway and an up along y = 100, 10 apart in event time. From 400 to 50
     * is a leftward drag with its move at 225, which the first test shows advances one slide; 50
     * to 400 goes back one.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /** Seven slides, previous/next and swipes, kept inside the first and the last slide. */
    @Test
    public void slidesMoveByButtonsAndSwipesWithinTheSeven() {
        Activity slides = tryItNow();
        View previous = slides.findViewById(R.id.button_tips_previous);
        View next = slides.findViewById(R.id.button_tips_next);
        ViewFlipper flipper = slides.findViewById(R.id.ftu_view_flipper);
        assertEquals("Tip 1 of 7", title(slides));
        assertFalse(previous.isEnabled());

        // Seven clicks are one more than the six steps from tip 1 to tip 7, so the child index 6
        // below shows the extra click stays on the last slide.
        for (int i = 0; i < 7; i++) {
            next.performClick();
        }
        assertEquals(6, flipper.getDisplayedChild());
        assertEquals("Tip 7 of 7", title(slides));
        assertEquals(slides.getString(R.string.login_ftu_try_it_now_page7_text),
                ((TextView) slides.findViewById(R.id.ftu_slideshow_text)).getText().toString());
        assertFalse(next.isEnabled());

        previous.performClick();
        previous.performClick();
        assertEquals("Tip 5 of 7", title(slides));
        assertEquals(View.VISIBLE, slides.findViewById(R.id.ftu_try_now_shadow).getVisibility());

        swipe(flipper, 400, 50);
        assertEquals("Tip 6 of 7", title(slides));
        assertEquals(View.GONE, slides.findViewById(R.id.ftu_try_now_shadow).getVisibility());
        // From tip 6, two rightward swipes step back twice, to tip 4.
        swipe(flipper, 50, 400);
        swipe(flipper, 50, 400);
        assertEquals("Tip 4 of 7", title(slides));
    }

    /** A rotation rebuilds the views and keeps the slide shown. */
    @Test
    public void rotationKeepsTheSlide() {
        // Started with no intent from the first-run screen; two next clicks from the first slide
        // give tip 3.
        ActivityController<FTUTryItNowActivity> controller = Robolectric.buildActivity(FTUTryItNowActivity.class).setup();
        FTUTryItNowActivity slides = controller.get();
        slides.findViewById(R.id.button_tips_next).performClick();
        slides.findViewById(R.id.button_tips_next).performClick();
        // Called directly with the unchanged current configuration; the title and the enabled
        // previous button afterwards show the rebuilt views still reflect the third slide.
        slides.onConfigurationChanged(slides.getResources().getConfiguration());
        assertEquals("Tip 3 of 7", title(slides));
        assertTrue(slides.findViewById(R.id.button_tips_previous).isEnabled());
    }

    /** The tour's test drive fills the sample company and opens the home grid. */
    @Test
    public void testDriveFromTheTourOpensTheSampleCompany() {
        Activity slides = tryItNow();
        slides.findViewById(R.id.button_testdrive).performClick();
        // The sample company is filled in the background, so the test polls until the "testdrive"
        // preference is true, with a limit of 20000.
        ServiceHost.waitFor(() -> AppPreferences.getInstance(slides).getBoolean("testdrive"), 20000);

        Intent login = shadowOf(slides).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Comparing the whole flag set means the login intent carries FLAG_ACTIVITY_NEW_TASK and
        // no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        Activity home = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertTrue(home.findViewById(R.id.GridView01).isShown());
        try (Cursor customers = home.getContentResolver().query(CustomerContract.customersUri, null, null, null, null)) {
            assertTrue(customers.getCount() > 0);
        }
    }
}
