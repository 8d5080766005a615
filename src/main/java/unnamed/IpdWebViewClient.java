/*
 * Steers link handling and the progress bar for the page-view WebView. Web links stay inside the
 * same view; other schemes are offered to outside apps through a browsable VIEW intent. Page start
 * and finish show and hide the activity's progress bar, which the chrome client fills in.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Browser;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.intuit.quickbooks.webpages.IpdPageViewActivity;

public final class IpdWebViewClient extends WebViewClient {

    private IpdPageViewActivity activity;
    private IpdWebViewClient(final IpdPageViewActivity activity_) {
        this.activity = activity_;
    }

    public IpdWebViewClient(final IpdPageViewActivity activity_, final byte marker) {
        this(activity_);
    }

    @Override
    // Override page so it's load on my view only
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
    	Utils.debugLog("SBAIndia", "QbWebViewClient : shouldOverrideUrlLoading :: " + url);
    	// Only lowercase http: and https: prefixes count as web links; mailto:, tel: and the like
    	// go to another app.
    	if (!url.startsWith("http:") && !url.startsWith("https:")) {
    		// Otherwise allow the OS to handle it
    		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    		intent.addCategory(Intent.CATEGORY_BROWSABLE);
    		// Tells a receiving browser which app sent the link, so it can reuse a window for this
    		// app.
    		intent.putExtra(Browser.EXTRA_APPLICATION_ID, this.activity.getPackageName());
    		// The opened activity is cleared from this task when the task is reset.
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    		try {
    			this.activity.startActivity(intent);
    		} catch (ActivityNotFoundException ex) {
    			Utils.debugLog("SBAIndia", "QbWebViewClient :" + "shouldOverrideUrlLoading" + ": ActivityNotFoundException ");
    			// Returning false lets the WebView try the URL itself when no app handles it.
    			return false;
    		}
    		return true;
    	} else {
    		// Loads web links here and returns true so the WebView does not also load the same
    		// URL.
    		view.loadUrl(url);
    	}
	    return true;
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
    	Utils.debugLog("SBAIndia", "QbWebViewClient : onPageFinished");
    	// Pairs with onPageStarted: the bar is hidden once a page finishes.
    	IpdPageViewActivity.getProgressBar(this.activity).setVisibility(android.view.View.GONE);
    	super.onPageFinished(view, url);
    }
    
    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
    	Utils.debugLog("SBAIndia", "QbWebViewClient : onPageStarted");
    	// Shown again on each new page start, including redirects.
    	IpdPageViewActivity.getProgressBar(this.activity).setVisibility(android.view.View.VISIBLE);
    	super.onPageStarted(view, url, favicon);
    }

}
