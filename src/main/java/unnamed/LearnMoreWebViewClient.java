package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Browser;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.intuit.quickbooks.webpages.LearnMoreActivity;

public final class LearnMoreWebViewClient extends WebViewClient {

	private LearnMoreActivity activity;
	
    private LearnMoreWebViewClient(final LearnMoreActivity activity_) {
		activity = activity_;
	}

    public LearnMoreWebViewClient(final LearnMoreActivity activity_, final byte marker) {
		this(activity_);
	}
    
    @Override
    // Override page so it's load on my view only
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
    	Utils.debugLog("SBAIndia", "ViewMoreApps : shouldOverrideUrlLoading :: " + url);

    	// Only http: matches here; https: links fall through to the last branch and so open in
    	// another app.
    	if (url != null && url.startsWith("http:")) {
    		view.loadUrl(url);
    	} else if (url != null && url.startsWith("browser:")) {
    		// Strips the 8-character browser: prefix, leaving the address that is handed to an
    		// outside app.
    		final String newUrl = url.substring(8);
    		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
    		try {
    			activity.startActivity(browserIntent);			
    		}catch (ActivityNotFoundException ex) {
    			// With no app to handle it, the address without the prefix is loaded here.
    			view.loadUrl(newUrl);
    			Utils.debugLog("SBAIndia", "ViewMoreApps :" + "shouldOverrideUrlLoading" + ": ActivityNotFoundException ");
    		}			
    	} else if (url != null && url.startsWith("com.intuit.qbm://back")){
    		// Closes the screen instead of loading anything, so page content can act as a back
    		// button.
    		activity.finish();
    	} else {
    		// Otherwise allow the OS to handle it
    		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    		// A browsable category limits the choice to apps that accept links from a browser.
    		intent.addCategory(Intent.CATEGORY_BROWSABLE);
    		// Tells a receiving browser which app sent the link, so it can reuse a window for this
    		// app.
    		intent.putExtra(Browser.EXTRA_APPLICATION_ID, this.activity.getPackageName());
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    		try {
    			this.activity.startActivity(intent);
    		} catch (ActivityNotFoundException ex) {
    			Utils.debugLog("SBAIndia", "ViewMoreApps :" + "shouldOverrideUrlLoading" + ": ActivityNotFoundException ");
    			// Returning false lets the WebView try the URL itself when no app handles it.
    			return false;
    		}
    		return true;
    	}
	    // The http:, browser: and back branches return true, so the WebView never loads their
	    // original URL.
	    return true;
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
    	Utils.debugLog("SBAIndia", "ViewMoreApps : onPageFinished");
    	// Pairs with onPageStarted: the bar is hidden once a page finishes.
    	LearnMoreActivity.getProgressBar(activity).setVisibility(android.view.View.GONE);
    	super.onPageFinished(view, url);
    }
    
    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
    	Utils.debugLog("SBAIndia", "ViewMoreApps : onPageStarted");
    	LearnMoreActivity.getProgressBar(activity).setVisibility(android.view.View.VISIBLE);
    	super.onPageStarted(view, url, favicon);    	
    }

}
