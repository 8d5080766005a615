/*
 * Tests of sign-in from the login view against a local company server that is started before each
 * test and stopped after it. setUp points the app's current_env preference at the server's port
 * through SignIn.useServer, which also clears the sign-in manager's single instance. Each test
 * types credentials with SignIn.type. It then waits either for the next started screen with
 * SignIn.next, or for a new non-progress dialog, whose texts are read from its view tree. The
 * tests cover the stored company list, choosing a company and starting its first sync, and refusal
 * messages for unusable companies and bad credentials. They also cover an offered app update.
 */
package com.intuit.oauth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.intuit.quickbooks.datasync.ui.QBDataSyncActivity;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;
import com.smba.offline.XmlHost;

import companyserver.CompanyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.CustomerContract;
import unnamed.LoginManager;
import unnamed.OAuthStorage;
import unnamed.RealmContract;

/** Sign-in from the login view against the local company server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = XmlHost.class)
public class SignInTest {
    /**
     * A new server per test, so the realm lists and update offers set in one test do not reach
     * another.
     */
    private CompanyServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // useServer builds current_env from this server's port(), so the server must be started
        // first.
        server = CompanyServer.start(0);
        ctx = RuntimeEnvironment.getApplication();
        SignIn.useServer(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signingInStoresTheCompaniesAndOffersThem() {
        // Sign-in with good credentials must lead to the company chooser; next waits until the
        // activity starts it.
        Intent next = SignIn.next(SignIn.type("ann", "secret"));
        assertEquals(RealmSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(OAuthStorage.getInstance(ctx).getValue("consumer_key"));
        // Companies are stored per user name; ann's list holds 2 rows.
        Cursor realms = ctx.getContentResolver().query(RealmContract.realmsUri, new String[] {"realm_id"},
                "username=?", new String[] {"ann"}, "realm_id");
        assertEquals(2, realms.getCount());
        realms.close();
    }

    @Test
    public void choosingACompanyGetsItsTokenOpensItAndStartsTheFirstSync() {
        // Picks the listed company whose name starts with "Maple"; signInTo returns the intent of
        // the sync that follows.
        Intent sync = SignIn.signInTo("ann", "Maple");
        assertEquals(QBDataSyncActivity.class.getName(), sync.getComponent().getClassName());
        // The pull_data extra is 1 on the first sync; the default 0 would show it missing.
        assertEquals(1, sync.getIntExtra("com.intuit.quickbooks.util.pull_data", 0));
        assertTrue(LoginManager.getInstance(ctx).hasValidAccessToken());
        assertEquals(server.realmId("qbo"), OAuthStorage.getInstance(ctx).getPreference("realm"));
        // The chosen realm id also names the company database file, e.g. "company_" + id + ".db".
        assertEquals("company_" + server.realmId("qbo") + ".db", AppConfig.appSecret);
        assertEquals("ann", AppPreferences.getInstance(ctx).getString("username"));
        // The chosen company's database is open: its tables answer.
        ctx.getContentResolver().query(CustomerContract.customersUri, null, null, null, null).close();
    }

    /** The texts of the latest dialog. */
    private static String dialogText() {
        StringBuilder text = new StringBuilder();
        // Reads every text under the dialog window's root view, each followed by a newline.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Button and EditText are TextView subclasses, so their texts are collected too.
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            // Recurses depth-first, so texts come in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Waits for a dialog, other than the given one and the progress dialogs, and returns its texts. */
    private static String nextDialog(Dialog before) {
        // Waits until the latest dialog differs from the one passed in and is not a
        // ProgressDialog, so the sign-in's own progress dialog is skipped.
        ServiceHost.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), 20000);
        return dialogText();
    }

    private static String signInUntilDialog(String user, String password) {
        // Remembers the dialog shown before typing, so one left from an earlier sign-in is not
        // taken as the answer.
        Dialog before = ShadowDialog.getLatestDialog();
        SignIn.type(user, password);
        return nextDialog(before);
    }

    @Test
    public void companiesThatCannotBeOpenedAreErrorsAndASingleUsableOneIsChosen() {
        // The server's realm list is set before each sign-in; each setup below yields its own
        // refusal text.
        server.listRealm("qbo", false, false, true);
        server.listRealm("qbm", true, false, false);
        assertTrue(signInUntilDialog("bob", "pw").contains("not finished syncing"));
        server.listRealm("qbm", false, false, true);
        server.listRealm("qbo", true, true, true);
        assertTrue(signInUntilDialog("dan", "pw").contains("sample file"));
        server.listRealm("qbo", false, false, true);
        assertTrue(signInUntilDialog("eve", "pw").contains(ctx.getString(R.string.no_company_file_error)));

        // With this listing there is one usable company: sign-in goes straight to the first sync
        // and stores its realm, with no chooser.
        server.listRealm("qbo", true, false, true);
        server.listRealm("qbm", true, false, false);
        Intent next = SignIn.next(SignIn.type("cara", "pw"));
        assertEquals(QBDataSyncActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.realmId("qbo"), OAuthStorage.getInstance(ctx).getPreference("realm"));
    }

    @Test
    public void blankOrWrongCredentialsAreRefused() {
        LoginActivity login = SignIn.type("ann", "");
        // Runs pending main-thread work so the blank-field error dialog is shown before its text
        // is read.
        ShadowLooper.idleMainLooper();
        assertTrue(dialogText().contains(ctx.getString(R.string.login_username_password_blank_error)));
        // A blank password starts no service.
        assertNull(shadowOf(login).getNextStartedService());

        // A good sign-in is completed before the wrong password is tried.
        SignIn.next(SignIn.type("ann", "secret"));
        assertTrue(signInUntilDialog("ann", "wrong").contains(ctx.getString(R.string.invalid_cred_login_error)));
    }

    @Test
    public void anOfferedUpdateIsShownAndDecliningAnOptionalOneGoesOn() {
        // The offer's message text is what the update dialog must show.
        server.offerUpdate("2.0", "Version 2.0 is out.", "http://localhost/update", false);
        Dialog before = ShadowDialog.getLatestDialog();
        LoginActivity login = SignIn.type("ann", "secret");
        assertTrue(nextDialog(before).contains("Version 2.0 is out."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(RealmSelectionActivity.class.getName(), SignIn.next(login).getComponent().getClassName());
        // Declining stores when the offer was last shown, so the stored value is above 0.
        assertTrue(AppPreferences.getInstance(ctx).getLong("app_upgrade_last_date_shown") > 0);
    }
}
