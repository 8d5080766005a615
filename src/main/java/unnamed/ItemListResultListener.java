/*
 * Dialog callback for the item list screen that ends the activity on one response code and ignores
 * all others.
 */
package unnamed;

import com.intuit.quickbooks.transaction.ui.ItemListActivity;

public final class ItemListResultListener extends DialogCallbackStub {
    private ItemListActivity activity;

    public ItemListResultListener(final ItemListActivity activity2) {
        activity = activity2;
    }

    /**
     * Finishes the activity when the response id is 7000.
     */
    @Override
    public void onProgress(final int pDialogId,
            final int pResponseId) {
        // pDialogId is not checked, so any dialog reporting 7000 here finishes the activity.
        if (pResponseId == 7000) {
            activity.finish();
        }
    }
}
