/*
 * Copies the WebView's load progress into the activity's progress bar, which the activity exposes
 * through a static getter. The byte argument of the public constructor is ignored.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.intuit.quickbooks.webpages.IpdPageViewActivity;

public final class IpdWebChromeClient extends WebChromeClient {

    private IpdPageViewActivity activity;
    private IpdWebChromeClient(final IpdPageViewActivity activity_) {
        this.activity = activity_;
    }

    public IpdWebChromeClient(final IpdPageViewActivity activity_, final byte marker) {
        this(activity_);
    }

    @Override
    public final void onProgressChanged(final WebView view, final int progress) {
	    // Progress arrives as 0 to 100.
	    IpdPageViewActivity.getProgressBar(this.activity).setProgress(progress);
    }

}
