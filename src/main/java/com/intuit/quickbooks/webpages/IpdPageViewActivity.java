/*
 * Shows a web page in a WebView. The page's URL and the title string resource ID come from intent
 * extras. JavaScript and zoom are enabled, and any download is handed to an external viewer. A
 * connectivity receiver is registered in onResume and unregistered in onPause. On each resume, and
 * whenever the receiver calls back through the static bridge, the activity checks the network and,
 * if it is offline, shows a single error dialog. The static getProgressBar and
 * showNetworkErrorIfOffline methods let helper classes outside the activity reach its private
 * progress bar and its offline check.
 */
package com.intuit.quickbooks.webpages;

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
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.DataSyncScheduler;
import unnamed.IpdConnectivityReceiver;
import unnamed.IpdDismissClickListener;
import unnamed.IpdFinishOnDismissListener;
import unnamed.IpdWebChromeClient;
import unnamed.IpdWebViewClient;
import unnamed.Utils;

public class IpdPageViewActivity extends QuickBooksActivity implements DownloadListener {

	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * Stays null until the first offline check builds a dialog. Nothing here resets it, so each
	 * activity instance creates at most one error dialog.
	 */
	private AlertDialog errorDialog = null;
	private IntentFilter intentFilter;

	/**
	 * Created once per instance and bound to this activity. It is registered only between onResume
	 * and onPause.
	 */
	private BroadcastReceiver connectivityReceiver = new IpdConnectivityReceiver(this);
	
	/**
	 * Static accessor that exposes the private progress bar to other classes. The ipd argument
	 * must be non-null.
	 */
	public static ProgressBar  getProgressBar(IpdPageViewActivity ipd)
	{
		return ipd.progressBar;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title extra is an int string resource ID and defaults to 0 when absent. The same
		// extra is read again below to choose the analytics page.
		setTitle(getIntent().getIntExtra("com.intuit.quickbooks.webpages.IpdPageViewActivity.title",
				0));
		setContentView(R.layout.layout_webview);

		// The more-apps title tracks page "ipd" and the help title tracks "help". Any other value,
		// including the default 0, tracks nothing.
		if (getIntent().getIntExtra("com.intuit.quickbooks.webpages.IpdPageViewActivity.title", 0) == R.string.menu_navigation_more_apps) {
			// Analytics Tracking: IPD
			AnalyticsTracker2.create(getApplication()).trackPage("ipd");
		} else if (getIntent().getIntExtra("com.intuit.quickbooks.webpages.IpdPageViewActivity.title", 0) == R.string.preferences_help_title) {
			// Analytics Tracking: Help
			AnalyticsTracker2.create(getApplication()).trackPage("help");
		}

		progressBar = (ProgressBar) findViewById(R.id.webview_progress);
		// The bar is made visible before loading starts. Other classes hide it through
		// getProgressBar.
		progressBar.setVisibility(View.VISIBLE);

		webView = (WebView) findViewById(R.id.webview);
		// Starts the page at 50 percent scale. Built-in zoom controls let the user change it.
		webView.setInitialScale(50);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setPluginState(android.webkit.WebSettings.PluginState.ON);
		String loadMessage = "IpdPageViewActivity : onCreate :: Url to load :: "
				+ getIntent().getStringExtra(
						"com.intuit.quickbooks.webpages.IpdPageViewActivity.webviewUrl");
		Utils.debugLog("SBAIndia", loadMessage);
		// The URL comes from the webviewUrl extra, the same value logged above. The clients and
		// the download listener are attached only after this call.
		webView.loadUrl(getIntent()
				.getStringExtra(
						"com.intuit.quickbooks.webpages.IpdPageViewActivity.webviewUrl"));

		webView.setWebViewClient(new IpdWebViewClient(this, (byte) 0));

		webView.setWebChromeClient(new IpdWebChromeClient(this, (byte) 0));
		webView.setDownloadListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Starts the sync scheduler on every resume for as long as the app config is still not
		// initialized.
		if (!AppConfig.isInitialized()) {
			DataSyncScheduler.getInstance().start(getApplicationContext());
		}

		// Hide the Test Drive view
		findViewById(R.id.test_drive_container).setVisibility(View.GONE);

		// A fresh filter is built on each resume. It listens only for connectivity changes,
		// matching the unregister in onPause.
		intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, intentFilter);

		// Checks the current network state right away instead of waiting for the receiver to
		// report a change.
		showNetworkErrorIfOffline();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any exception from unregistering is swallowed, for example when the receiver is not
		// currently registered.
		try {
			unregisterReceiver(connectivityReceiver);

		} catch (Exception e) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, Back steps back within it. Otherwise the key goes to the
		// default activity handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		String downloadMessage = "IpdPageViewActivity : onDownloadStart url "
				+ url;
		Utils.debugLog("SBAIndia", downloadMessage);
		// hand the url to an external viewer
		Intent dlIntent = new Intent(Intent.ACTION_VIEW);
		// Only the URL goes into the VIEW intent. No MIME type is set, so the system picks a
		// handler from the URI alone. The user agent, content disposition, MIME type and length
		// are ignored.
		dlIntent.setData(Uri.parse(url));

		try {

			startActivity(dlIntent);

		} catch (ActivityNotFoundException e) {
			Utils.debugLog("SBAIndia",
					"IpdPageViewActivity :onDownloadStart: ActivityNotFoundException ");
		}
	}
	
	/**
	 * Static bridge so classes outside the activity can trigger the private offline check.
	 */
	public static void showNetworkErrorIfOffline(IpdPageViewActivity ipd){
		ipd.showNetworkErrorIfOffline();
		
	}

	private void showNetworkErrorIfOffline() {
		// Acts only when both hold: the device is offline and no dialog exists yet. Once a dialog
		// has been created, later calls do nothing, even after it is dismissed.
		if (!Utils.isNetworkAvailable(this) && errorDialog == null) {
			errorDialog = new AlertDialog.Builder(this).setTitle("Error").setMessage(R.string.network_disconnected).setIcon(
					android.R.drawable.ic_dialog_alert).setPositiveButton(R.string.ok, new IpdDismissClickListener(IpdPageViewActivity.this)).show();

			// The dismiss listener is attached after show(), so it is set on a dialog that is
			// already visible.
			errorDialog.setOnDismissListener(new IpdFinishOnDismissListener(IpdPageViewActivity.this));
		}
	}

}
