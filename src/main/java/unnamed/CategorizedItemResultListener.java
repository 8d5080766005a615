/*
 * Dialog callback that closes the categorized-item activity when onProgress reports type 7000;
 * every other type, and the step value, are ignored.
 */
package unnamed;

import com.intuit.quickbooks.transaction.ui.CategorizedItemActivity;

public final class CategorizedItemResultListener extends DialogCallbackStub {
    private CategorizedItemActivity activity;

    public CategorizedItemResultListener(CategorizedItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(int step, int type) {
        if (type == 7000) {
            this.activity.finish();
        }
    }
}
