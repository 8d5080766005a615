/*
 * Shows a "learn more" web page whose URL is the launching intent's data string. The title in a
 * custom title bar comes from an optional string extra. The WebView setup, download hand-off,
 * connectivity receiver lifecycle and one-time offline dialog work as in the other web page
 * activity. Back navigation differs: pressing Back on the loaded start page, or on its "#home"
 * anchor, leaves the activity even when the WebView still has history. Static accessors expose the
 * progress bar and the offline check to outside helper classes.
 */
package com.intuit.quickbooks.webpages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.LearnMoreChromeClient;
import unnamed.LearnMoreConnectivityReceiver;
import unnamed.LearnMoreDismissClickListener;
import unnamed.LearnMoreFinishOnDismissListener;
import unnamed.LearnMoreWebViewClient;
import unnamed.Utils;

public class LearnMoreActivity extends Activity implements DownloadListener {

    private WebView webView;
    private ProgressBar progressBar;
    private AlertDialog errorDialog = null;
    /**
     * The URL first loaded, kept so onKeyDown can tell when the user is back on the start page.
     */
    private String loadedUrl = null;
    private IntentFilter intentFilter;

    private BroadcastReceiver connectivityReceiver = new LearnMoreConnectivityReceiver(
            this);
    
    public static ProgressBar getProgressBar(LearnMoreActivity activity){
    	return activity.progressBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics Tracking: Learn More
        AnalyticsTracker2.create(getApplication()).trackPage("learnmore");

        // The custom title feature has to be requested before setContentView, because Android
        // rejects feature requests after content is added. The title layout is then applied with
        // setFeatureInt.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.layout_webview);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.simpletitlebar);

        // A "learnmore_title" string extra overrides the default learn-more title resource.
        if (getIntent().hasExtra("learnmore_title")) {
            ((TextView) findViewById(R.id.titlebar_text))
                    .setText(getIntent().getStringExtra("learnmore_title"));
        } else {
            ((TextView) findViewById(R.id.titlebar_text))
                    .setText(R.string.title_webview_learn_more);
        }
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        progressBar.setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.webview);
        webView.setInitialScale(50);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setPluginState(android.webkit.WebSettings.PluginState.ON);
        // Null when the intent carries no data. It is also the reference value for the start-page
        // test in onKeyDown.
        loadedUrl = getIntent().getDataString();
        webView.loadUrl(loadedUrl);
        webView.setWebViewClient(new LearnMoreWebViewClient(this, (byte) 0));
        webView.setWebChromeClient(new LearnMoreChromeClient(this, (byte) 0));
        webView.setDownloadListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // As in the other web activity, the receiver is registered for connectivity changes only
        // while the activity is in the foreground.
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);

        // Checks the current state immediately on each resume.
        showNetworkErrorIfOffline();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception from unregistering is swallowed.
        try {
	        unregisterReceiver(connectivityReceiver);

        } catch (Exception e) {
        }
    }

    /**
     * Only delegates. The WebView gets no explicit teardown here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            String urlToCheck = webView.getUrl();
            if (urlToCheck
                    .equalsIgnoreCase(loadedUrl + "#home")
                    || urlToCheck.equalsIgnoreCase(loadedUrl)) {
                return super.onKeyDown(keyCode, event);
            }
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
        // The log text uses the "ViewMoreApps" prefix instead of the class name.
        String downloadMessage = "ViewMoreApps : onDownloadStart url "
                + url;
    	Utils.debugLog("SBAIndia", downloadMessage);
        // hand the url to an external viewer
        Intent dlIntent = new Intent(Intent.ACTION_VIEW);
        dlIntent.setData(Uri.parse(url));

        // If no app can open the download URL, the failure is only logged.
        try {
            startActivity(dlIntent);

        } catch (ActivityNotFoundException e) {
            Utils
                    .debugLog("SBAIndia",
                            "ViewMoreApps :onDownloadStart: ActivityNotFoundException ");
        }
    }
    
    /**
     * Static bridge to the private offline check for outside helper classes.
     */
    public static void showNetworkErrorIfOffline(LearnMoreActivity learnMore){
    	learnMore.showNetworkErrorIfOffline();
    }

    private void showNetworkErrorIfOffline() {
        // A dialog is created at most once per instance, and only when offline. A second call
        // while the field is set does nothing.
        if (!Utils.isNetworkAvailable(this) && errorDialog == null) {
            errorDialog = new AlertDialog.Builder(this).setTitle("Error")
                    .setMessage(R.string.network_disconnected).setIcon(
                            android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(R.string.ok,
                            new LearnMoreDismissClickListener(
                                    LearnMoreActivity.this)).show();

            errorDialog
                    .setOnDismissListener(new LearnMoreFinishOnDismissListener(
                            LearnMoreActivity.this));
        }
    }

}
