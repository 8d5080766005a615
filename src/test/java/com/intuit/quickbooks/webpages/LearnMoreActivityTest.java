/*
 * Tests the sign-up web page as the first-run tour opens it: signUpPage builds the account screen,
 * taps its button, and builds LearnMoreActivity from the intent that started. Besides the URL,
 * title, progress bar and link routing, the tests check the offline error both at start and from a
 * connectivity broadcast while the page is open, and how the back key walks the WebView history.
 * The shadow WebView neither finishes loads nor records history on its own, so the tests call
 * onPageFinished and push history entries by hand.
 */
package com.intuit.quickbooks.webpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.intuit.oauth.ui.ftu.FTUGetAnAccountActivity;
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

@RunWith(RobolectricTestRunner.class)
public class LearnMoreActivityTest {

    @Before
    public void freshStart() {
        // Clears the static context so no state from an earlier test's screens carries over.
        AppConfig.appContext = null;
    }

    /** The sign-up page as the tour opens it. */
    private static LearnMoreActivity signUpPage() {
        Activity account = Robolectric.buildActivity(FTUGetAnAccountActivity.class).setup().get();
        account.findViewById(R.id.btn_i_dont_have_qb).performClick();
        // The page is built from the intent the account screen started, so its URL and title come
        // from whatever extras that button put on it.
        return Robolectric.buildActivity(LearnMoreActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
    }

    private static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void loadsTheIntentsUrlUnderItsTitle() {
        LearnMoreActivity page = signUpPage();
        WebView web = page.findViewById(R.id.webview);
        assertEquals(page.getString(R.string.learnMoreSignupURL), shadowOf(web).getLastLoadedUrl());
        assertEquals(page.getString(R.string.get_an_account_ipd_page_title),
                ((TextView) page.findViewById(R.id.titlebar_text)).getText().toString());
        View progress = page.findViewById(R.id.webview_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Ends the load by hand with the URL the page actually loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, progress.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void externalLinksGoToAViewer() {
        LearnMoreActivity page = signUpPage();
        WebView web = page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:help@example.com"));
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:help@example.com", mail.getDataString());
        // Mail links go out as browsable ACTION_VIEW intents.
        assertTrue(mail.hasCategory(Intent.CATEGORY_BROWSABLE));

        // The "browser:" prefix is stripped, and the rest of the URL is given to a viewer.
        assertTrue(client.shouldOverrideUrlLoading(web, "browser:https://www.example.com/terms"));
        assertEquals("https://www.example.com/terms", shadowOf(page).getNextStartedActivity().getDataString());

        page.onDownloadStart("https://www.example.com/guide.pdf", "", "", "application/pdf", 0);
        assertEquals("https://www.example.com/guide.pdf", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineShowsTheErrorAndClosingItClosesThePage() {
        goOffline();
        // The page is built only after going offline, so the start-up check finds no network.
        LearnMoreActivity page = signUpPage();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(page.getString(R.string.network_disconnected),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    /** Going offline while the page is open shows the error once, through the connectivity receiver. */
    @Test
    public void losingTheNetworkWhileOpenShowsTheError() {
        LearnMoreActivity page = signUpPage();
        assertNull(ShadowDialog.getLatestDialog());
        goOffline();
        // Reaches the connectivity receiver the open page registered; idling the looper lets it
        // run and show the dialog.
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // A second disconnection broadcast must not add a dialog; getShownDialogs counts every
        // dialog shown during the test, so the count stays at 1.
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Links load in place; back steps back through them, but not past the first page or its #home. */
    @Test
    public void backStepsThroughLinksButNotPastTheFirstPage() {
        LearnMoreActivity page = signUpPage();
        WebView web = page.findViewById(R.id.webview);
        String first = page.getString(R.string.learnMoreSignupURL);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Seeds the shadow history with the first page, since the shadow does not record the
        // initial load.
        shadowOf(web).pushEntryToHistory(first);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/plans"));
        assertEquals("http://www.example.com/plans", shadowOf(web).getLastLoadedUrl());
        // Records the link as a history entry the way a real WebView would after loading it.
        shadowOf(web).pushEntryToHistory("http://www.example.com/plans");
        // With an earlier entry in the history, back goes back in the WebView and is consumed, and
        // the screen stays open.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(first, web.getUrl());

        // Puts the first page's #home anchor on top; back from there must not step further.
        shadowOf(web).pushEntryToHistory(first + "#home");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The count is still 1 from the earlier step, so this back press did not call goBack.
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // The app's own back link is taken by the client and finishes the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "com.intuit.qbm://back"));
        assertTrue(page.isFinishing());
    }
}
