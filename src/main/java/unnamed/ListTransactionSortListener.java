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
        // sortIndex is static, so the choice is shared by all instances of the activity. It is set
        // before refreshList so the refresh uses it.
        ListTransactionActivity.sortIndex = which;

        activity.refreshList();
        
        // which must be a valid index into the sortOptionsArrayId array.
        String sortText = activity.getResources().getStringArray(
                activity.sortOptionsArrayId)[ListTransactionActivity.sortIndex];

        // Track the selected sort option
        AnalyticsTracker2.create(activity.getApplication()).trackLink(
                new StringBuilder(String.valueOf(activity.transactionType)).append("list").toString(),
                new StringBuilder(String.valueOf(activity.transactionType)).append("sort_")
                        .append(sortText).toString());

        dialog.dismiss();
    }
}
