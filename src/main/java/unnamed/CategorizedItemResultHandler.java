/*
 * Dialog callback for the categorized-item screen that finishes that activity when onProgress
 * receives 7000 as its second argument; any other value does nothing.
 */
package unnamed;

import com.intuit.qbo.transaction.ui.QBOCategorizedItemActivity;

public final class CategorizedItemResultHandler extends DialogCallbackStub {
    private QBOCategorizedItemActivity activity;

    public CategorizedItemResultHandler(QBOCategorizedItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(final int r, final int l) {
        if (l == 7000) {
            activity.finish();
        }
    }
}
