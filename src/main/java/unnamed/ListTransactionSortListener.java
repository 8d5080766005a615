package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;

public final class ListTransactionSortListener
        implements DialogInterface.OnClickListener {
    private ListTransactionActivity activity = null;

    public ListTransactionSortListener(final ListTransactionActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // sortOrder is static, so the choice is shared by all instances of the activity. It is set
        // before refreshList so the refresh uses it.
        ListTransactionActivity.sortOrder = which;

        activity.refreshLists();
        
        // which must be a valid index into the sortOptionsResId array.
        String sortText = activity.getResources().getStringArray(
                activity.sortOptionsResId)[ListTransactionActivity.sortOrder];

        // Track the selected sort option
        AnalyticsTracker2.create(activity.getApplication()).trackLink(
                new StringBuilder(String.valueOf(activity.screenName)).append("list").toString(),
                new StringBuilder(String.valueOf(activity.screenName)).append("sort_")
                        .append(sortText).toString());

        dialog.dismiss();
    }
}
