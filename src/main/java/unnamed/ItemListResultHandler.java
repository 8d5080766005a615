/*
 * Dialog callback that finishes the item-list activity when onProgress is called with 7000 as its
 * second argument; other values do nothing.
 */
package unnamed;

import com.intuit.qbo.transaction.ui.QBOItemListActivity;

public final class ItemListResultHandler extends DialogCallbackStub {
    private QBOItemListActivity activity;

    public ItemListResultHandler(final QBOItemListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(final int r, final int l) {
        if (l == 7000)
            activity.finish();
    }
}
