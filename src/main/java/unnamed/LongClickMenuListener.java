/*
 * Handles a choice from the long-press menu on a line of the add-invoice screen. Each handled
 * choice records an "addInvoice" link event and then acts on the clicked line position read from
 * the activity. Choice 0 opens that line's details, choice 1 removes it, and choices 2 and 3 start
 * the categorized item picker for a new line. Any other value does nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.intuit.qbo.invoice.ui.QBOAddInvoiceActivity;
import com.intuit.qbo.invoice.ui.QBOInvoiceCategorizedItemActivity;
import com.smba.offline.R;

public final class LongClickMenuListener implements android.content.DialogInterface.OnClickListener {
    private QBOAddInvoiceActivity activity;
    
    public LongClickMenuListener(QBOAddInvoiceActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(which)
        {
        case 1:
            AnalyticsTracker2.create(activity.getApplication()).trackLink("addInvoice", "longClick.delete");
            QBOAddInvoiceActivity.removeLineItemFor(activity, QBOAddInvoiceActivity.getClickedItemPosition(activity));
            break;
            
        case 0:
            AnalyticsTracker2.create(activity.getApplication()).trackLink("addInvoice", "longClick.edit");
            QBOAddInvoiceActivity.openItemDetailsFor(activity, QBOAddInvoiceActivity.getClickedItemPosition(activity));
            break;
            
        // Items 2 and 3 share one path and differ only in insert mode: 0 for item 2,
        // insertAfter for item 3.
        case 2: // fall through
        case 3:
            AnalyticsTracker2.create(activity.getApplication()).trackLink("addInvoice", "longClick.insert");
            // The new line's sequence id is the current item count; for example, with 3 lines the
            // new line gets 3.
            int invoice_line_position = QBOAddInvoiceActivity.getInvoiceModel(activity).getItemCount();
            Intent addLineItemIntent = new Intent(AppConfig.appContext, QBOInvoiceCategorizedItemActivity.class);
            addLineItemIntent.putExtra(QBOAddInvoiceActivity.sequenceIdKey, invoice_line_position);
            // The clicked position is sent under currentSequenceIdKey, so the picker receives both
            // the new id and the line that was long-pressed.
            addLineItemIntent.putExtra(QBOAddInvoiceActivity.currentSequenceIdKey, QBOAddInvoiceActivity.getClickedItemPosition(activity));
            if(which == 2)
                addLineItemIntent.putExtra(QBOAddInvoiceActivity.insertPositionKey, 0);
            else
                addLineItemIntent.putExtra(QBOAddInvoiceActivity.insertPositionKey, QBOAddInvoiceActivity.insertAfter);
            // ACTION_PICK, with the activity's own intent data attached, marks this as a pick
            // request.
            addLineItemIntent.setAction(Intent.ACTION_PICK);
            addLineItemIntent.setData(activity.getIntent().getData());
            // Request code 4 is how the picked item is told apart when the result comes back to
            // the activity.
            activity.startActivityForResult(addLineItemIntent, 4);
            // The slide transition must follow startActivityForResult so that it applies to this
            // launch.
            activity.overridePendingTransition(R.anim.move_in_from_right, R.anim.move_out_to_left);
            break;
        }
    }
}
