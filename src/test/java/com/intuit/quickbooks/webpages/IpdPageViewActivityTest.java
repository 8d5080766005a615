/*
 * Tests the web page screen that is opened with a URL and a title in its extras. The screen loads
 * the URL under that title and shows a progress bar until the page finishes. It keeps http(s)
 * links in the same WebView and sends other schemes and downloads to an ACTION_VIEW intent. When
 * offline it shows an error whose button closes the screen. Each test builds the screen fresh
 * through morePage after clearing AppConfig.appContext.
 */
package com.intuit.quickbooks.webpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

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
public class IpdPageViewActivityTest {

    private static final String URL = "https://ipd.example.com/apps";

    @Before
    public void freshStart() {
        // The static context outlives a single test, so it is cleared to make every test start as
        // a first launch would.
        AppConfig.appContext = null;
    }

    private static IpdPageViewActivity morePage() {
        // The extras are keyed by full class-qualified strings, and the title extra is a string
        // resource id rather than text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IpdPageViewActivity.class)
                .putExtra("com.intuit.quickbooks.webpages.IpdPageViewActivity.webviewUrl", URL)
                .putExtra("com.intuit.quickbooks.webpages.IpdPageViewActivity.title", R.string.menu_navigation_more_apps);
        // setup runs create, start and resume, so the load, the title and any offline dialog are
        // all in place when this returns.
        return Robolectric.buildActivity(IpdPageViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheExtrasUrl() {
        IpdPageViewActivity page = morePage();
        WebView web = page.findViewById(R.id.webview);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals(page.getString(R.string.menu_navigation_more_apps),
                ((TextView) page.findViewById(R.id.titlebar_text)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.test_drive_container).getVisibility());
        View progress = page.findViewById(R.id.webview_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The shadow WebView never finishes a load by itself, so the test calls the client's
        // onPageFinished to end the progress state.
        shadowOf(web).getWebViewClient().onPageFinished(web, URL);
        assertEquals(View.GONE, progress.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** http(s) links load in place, any other scheme and downloads go to a viewer. */
    @Test
    public void externalLinksGoToAViewer() {
        IpdPageViewActivity page = morePage();
        WebView web = page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // True means the client took the URL; for https it loaded the URL into the same WebView
        // and started nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://ipd.example.com/apps/2"));
        assertEquals("https://ipd.example.com/apps/2", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(page).getNextStartedActivity());

        // A non-http scheme is handed to an ACTION_VIEW intent carrying the unchanged URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.example"));
        Intent market = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example", market.getDataString());

        // A download starts a viewer for its URL whatever the MIME type; the empty user agent and
        // content disposition and the zero length play no part here.
        page.onDownloadStart("https://ipd.example.com/app.apk", "", "", "application/octet-stream", 0);
        assertEquals("https://ipd.example.com/app.apk", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineShowsTheErrorAndClosingItClosesThePage() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline has to happen before the page is built, because the check runs while the
        // screen starts.
        shadowOf(manager).setActiveNetworkInfo(null);
        IpdPageViewActivity page = morePage();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(page.getString(R.string.network_disconnected),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's click, after which the screen is finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }
}
