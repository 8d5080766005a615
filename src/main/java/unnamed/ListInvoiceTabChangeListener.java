package unnamed;

import android.widget.TabHost;

import com.intuit.quickbooks.invoice.ui.ListInvoiceActivity;

/**
 * Passes the index of the selected invoice list tab to the activity.
 *
 */
public final class ListInvoiceTabChangeListener implements TabHost.OnTabChangeListener {

    /** The activity. */
    private ListInvoiceActivity activity;

    /**
     * Instantiates a new list invoice tab change listener.
     *
     * @param activity the activity
     */
    public ListInvoiceTabChangeListener(final ListInvoiceActivity activity) {
        super();
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String)
     */
    @Override
    public void onTabChanged(final String tabId) {
        // The tab type is the tab id's position in tabIds. An id that is not in the list gives -1,
        // which is passed on unchanged.
        int tabType = activity.tabIds.indexOf(tabId);
        ListInvoiceActivity.updateEmptyStateOf(activity, tabType);
    }

}
