/*
 * Copies the WebView's load progress into the activity's progress bar, which the activity exposes
 * through a static getter. The byte argument of the public constructor is ignored.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.intuit.quickbooks.webpages.LearnMoreActivity;

public final class LearnMoreChromeClient extends WebChromeClient {

    private LearnMoreActivity activity;
    private LearnMoreChromeClient(final LearnMoreActivity activity_) {
        this.activity = activity_;
    }

    public LearnMoreChromeClient(final LearnMoreActivity activity_, final byte marker) {
        this(activity_);
    }

    @Override
    public final void onProgressChanged(final WebView view, final int progress) {
	    // Progress arrives as 0 to 100.
	    LearnMoreActivity.getProgressBar(this.activity).setProgress(progress);
    }

}
