/*
 * Robolectric tests of the first-use tour screens. Each one is built on its own and a button is
 * tapped, then the test checks which screen, URL or extras the started intent carries. They cover
 * the launcher entries and every tour button's destination, and a full online sign-in through the
 * OnlineCompany helper against a local company server. They also cover the help dialog and the
 * learn-more URL taken from current_env, and the screens closing once a sign-in has been counted.
 * freshStart clears AppConfig's static context and initialized flag before each test, because
 * tourClosesOnceASignInIsCounted sets the flag to true.
 */
package com.intuit.oauth.ui.ftu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.intuit.oauth.lockpattern.ui.LockPatternActivity;
import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.datasync.ui.OnlineCompany;
import com.intuit.quickbooks.webpages.LearnMoreActivity;
import com.smba.offline.R;

import companyserver.CompanyServer;

import java.util.List;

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
import unnamed.LoginManager;

@RunWith(RobolectricTestRunner.class)
public class FTUActivityTest {

    @Before
    public void freshStart() {
        AppConfig.appContext = null;
        AppConfig.setInitialized(false);
    }

    /**
     * Returns null if the tap starts nothing; the intent is removed from the queue, so each click
     * sees only its own.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Throws NullPointerException when intent is null, for example if a button started nothing.
     */
    private static void assertStarts(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The tour's launcher entry, its screens and where each of their buttons leads. */
    @Test
    public void tourScreensLeadToSignInSignUpAndCall() {
        // A MAIN/LAUNCHER query limited to the app's own package.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Two launcher entries in this order: index 0 is LockPatternActivity and index 1 is
        // FTUActivity.
        assertEquals(LockPatternActivity.class.getName(), found.get(0).activityInfo.name);
        assertEquals(FTUActivity.class.getName(), found.get(1).activityInfo.name);

        // Retargets the launcher intent to the second entry, so the tour starts as the launcher
        // would start it.
        Activity ftu = Robolectric.buildActivity(FTUActivity.class, launcher.setClassName(RuntimeEnvironment.getApplication(),
                found.get(1).activityInfo.name)).setup().get();
        Intent signIn = click(ftu, R.id.btn_sign_in);
        assertStarts(LoginActivity.class, signIn);
        // The sign-in intent's flags must be exactly FLAG_ACTIVITY_NEW_TASK, with no other flag
        // set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, signIn.getFlags());
        assertStarts(FTUTryItNowActivity.class, click(ftu, R.id.btn_try_it_now));

        Intent getAccount = click(ftu, R.id.btn_get_an_account);
        assertStarts(FTUGetAnAccountActivity.class, getAccount);
        Activity account = Robolectric.buildActivity(FTUGetAnAccountActivity.class, getAccount).setup().get();
        Intent signUp = click(account, R.id.btn_i_dont_have_qb);
        assertStarts(LearnMoreActivity.class, signUp);
        // The sign-up page opens LearnMoreActivity with the sign-up URL string as its data and the
        // page title in the "learnmore_title" extra.
        assertEquals(account.getString(R.string.learnMoreSignupURL), signUp.getDataString());
        assertEquals(account.getString(R.string.get_an_account_ipd_page_title), signUp.getStringExtra("learnmore_title"));

        Intent haveQb = click(account, R.id.btn_i_have_qb);
        assertStarts(FTUIHaveQBActivity.class, haveQb);
        Activity have = Robolectric.buildActivity(FTUIHaveQBActivity.class, haveQb).setup().get();
        Intent online = click(have, R.id.btn_i_have_qbo);
        assertStarts(LoginActivity.class, online);
        // The "show_qbo_login_activity" extra with value "1" makes LoginActivity show its
        // online-company container, checked on the next lines.
        assertEquals("1", online.getStringExtra("show_qbo_login_activity"));
        Activity login = Robolectric.buildActivity(LoginActivity.class, online).setup().get();
        assertTrue(login.findViewById(R.id.login_container_qbo).isShown());

        Intent desktop = click(have, R.id.btn_i_have_qbdt);
        assertStarts(FTUSignUpQBDTActivity.class, desktop);
        Activity qbdt = Robolectric.buildActivity(FTUSignUpQBDTActivity.class, desktop).setup().get();
        Intent call = click(qbdt, R.id.btn_call_us);
        // The call button starts an ACTION_VIEW intent with a tel: URI, not a direct call.
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:18005550100", call.getDataString());
        assertStarts(LoginActivity.class, click(qbdt, R.id.login_ftu_signup_qbdt_body_link));
    }

    /** The online edition's login view signs in: company choice and first sync lead to the home grid. */
    @Test
    public void theOnlineEditionsLoginViewSignsIn() throws Exception {
        // Only the intent from the online-edition button is kept; it is handed to OnlineCompany
        // with the server and the company name prefix.
        Intent online = click(Robolectric.buildActivity(FTUIHaveQBActivity.class).setup().get(), R.id.btn_i_have_qbo);
        CompanyServer server = CompanyServer.start(0);
        try {
            LoginActivity home = new OnlineCompany(server, "Maple", online).home();
            assertTrue(home.findViewById(R.id.GridView01).isShown());
            assertTrue(LoginManager.getInstance(home).hasValidAccessToken());
        } finally {
            server.stop();
        }
    }

    /** "Need help" shows the screen's help text with live links; "Learn more" opens the server's page. */
    @Test
    public void needHelpShowsItsTextAndLearnMoreOpensTheServersPage() {
        Activity qbdt = Robolectric.buildActivity(FTUSignUpQBDTActivity.class).setup().get();
        qbdt.findViewById(R.id.btn_need_help).performClick();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = help.findViewById(android.R.id.message);
        // The help dialog's message is the screen's help string.
        assertEquals(qbdt.getString(R.string.login_ftu_need_help_text_qbdt), message.getText().toString());
        // getUrls is non-empty only when the message text holds link spans.
        assertTrue(message.getUrls().length > 0);
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dismissal is posted to the main looper, so it is run before the dialog is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(help.isShowing());

        AppPreferences.getInstance(qbdt).putString("current_env", "http://localhost:8080");
        Intent learnMore = click(qbdt, R.id.btn_learn_more);
        assertStarts(LearnMoreActivity.class, learnMore);
        assertEquals("http://localhost:8080/learn-more", learnMore.getDataString());
    }

    /** The tour is for first use: it closes once a sign-in is counted, the landing stays during a test drive. */
    @Test
    public void tourClosesOnceASignInIsCounted() {
        // A count of 1 stored sign-in makes the tour screens finish themselves during setup.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putLong("no_of_times_logged_in", 1);
        assertTrue(Robolectric.buildActivity(FTUGetAnAccountActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(FTUTryItNowActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(FTUActivity.class).setup().get().isFinishing());
        // FTUActivity stays open once AppConfig is marked initialized, even with the sign-in
        // counted.
        AppConfig.setInitialized(true);
        assertFalse(Robolectric.buildActivity(FTUActivity.class).setup().get().isFinishing());
    }
}
