/*
 * Turns the chosen entry of the long-click options dialog for an invoice line into an action on
 * AddInvoiceActivity. Each case first records an analytics link event. It then edits or deletes
 * the line identified by AddInvoiceActivity.getItemId, or opens InvoiceCategorizedItemActivity to
 * pick an item to insert next to that line.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;
import com.intuit.quickbooks.invoice.ui.InvoiceCategorizedItemActivity;
import com.smba.offline.R;

/**
 * Handles the option chosen for a long-clicked invoice line (edit / delete / insert).
 *
 */
public final class AddInvoiceLongClickListener implements DialogInterface.OnClickListener {
    /** The activity. */
    private AddInvoiceActivity activity;

    /**
     * Constructor.
     * @param act the activity
     */
    public AddInvoiceLongClickListener(final AddInvoiceActivity act) {
        this.activity = act;
    }

    /*
     * (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int index) {
        // Index 0 edits and 1 deletes. Indexes 2 and 3 both insert and differ only in the insert
        // position extra, and any other index does nothing.
        switch (index) {
        case 0:
            // edit
            AnalyticsTracker2.create(activity.getApplication())
                    .trackLink("addInvoice", "longClick.edit");
            AddInvoiceActivity.editItem(activity,
                    AddInvoiceActivity.getItemId(activity));
            break;

        case 1:
            // delete
            AnalyticsTracker2.create(activity.getApplication())
                    .trackLink("addInvoice", "longClick.delete");
            AddInvoiceActivity.deleteItem(activity,
                    AddInvoiceActivity.getItemId(activity));
            break;

        case 2:
        case 3:
            AnalyticsTracker2.create(activity.getApplication())
                    .trackLink("addInvoice", "longClick.insert");
            // insert item
            final int pos =
                    AddInvoiceActivity.getInvoiceData(activity).getItemCount();
            // The new item gets the current item count as its sequence id, so for an invoice with
            // 3 lines the extra is 3. The long-clicked line's id tells the picker where to place
            // it.
            Intent it = new Intent(AppConfig.appContext,
                    InvoiceCategorizedItemActivity.class);
            it.putExtra(AddInvoiceActivity.sequenceIdExtra, pos);
            it.putExtra(AddInvoiceActivity.currentSequenceIdExtra,
                    AddInvoiceActivity.getItemId(activity));
            // Index 2 sends insert position 0, while index 3 sends INSERT_MODE_AFTER.
            if (index == 2) {
                it.putExtra(AddInvoiceActivity.insertPositionExtra, 0);
            } else {
                it.putExtra(AddInvoiceActivity.insertPositionExtra,
                        AddInvoiceActivity.INSERT_MODE_AFTER);
            }

            it.setAction(Intent.ACTION_PICK);
            it.setData(activity.getIntent().getData());
            // The picker receives the invoice's data URI with ACTION_PICK, and its result comes
            // back to the activity under request code 4.
            activity.startActivityForResult(it, 4);
            activity.overridePendingTransition(R.anim.move_in_from_right,
                    R.anim.move_out_to_left);

            break;

        default:
            break;
        }
    }
}
