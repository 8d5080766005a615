/*
 * Dialog callback that finishes the item-details activity when onProgress is given 7000 as its
 * second argument, and ignores every other value.
 */
package unnamed;

import com.intuit.qbo.transaction.ui.QBOItemDetailsActivity;

public final class ItemDetailsResultHandler extends DialogCallbackStub {
    private QBOItemDetailsActivity activity;

    public ItemDetailsResultHandler(QBOItemDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(final int r, final int l) {
        if (l == 7000) {
            activity.finish();
        }
    }
}
