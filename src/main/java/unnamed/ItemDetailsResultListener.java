/*
 * Dialog callback for the item details screen that ends the activity on one response code and
 * ignores all others.
 */
package unnamed;

import com.intuit.quickbooks.transaction.ui.ItemDetailsActivity;

public final class ItemDetailsResultListener extends DialogCallbackStub {
    private ItemDetailsActivity activity = null;

    public ItemDetailsResultListener(final ItemDetailsActivity pActivity) {
        activity = pActivity;
    }

    /**
     * Finishes the activity when the response id is 7000.
     */
    @Override
    public void onProgress(final int pDialogId,
            final int pResponseId) {
        // pDialogId is not checked, so any dialog reporting 7000 through this listener ends the
        // activity.
        if (pResponseId == 7000) {
            activity.finish();
        }
    }
}
