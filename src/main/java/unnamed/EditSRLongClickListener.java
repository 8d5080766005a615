/*
 * Acts on the choice made in the long-press menu for a sales receipt line. Each choice is logged
 * as an analytics link, and then the selected line is edited, deleted, or an item picker is opened
 * to insert a new line at one of two positions.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.intuit.quickbooks.salesreceipt.ui.EditSRActivity;
import com.intuit.quickbooks.salesreceipt.ui.SRCategorizedItemActivity;
import com.smba.offline.R;

/**
 * Edit salesReceipt on long click listener
 */
public final class EditSRLongClickListener implements DialogInterface.OnClickListener {

    /**
     * Parent class variable
     */
    private EditSRActivity parent;

    /**
     * Constructor
     *
     * @param parentActivity
     */
    public EditSRLongClickListener(final EditSRActivity parentActivity) {
        parent = parentActivity;
    }

    /**
     * Perform action on click of a {@link DialogInterface}
     *
     * @param dialog {@link DialogInterface} that received the click
     * @param which  the position of the item clicked
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped menu entry: 0 edits, 1 deletes, and 2 and 3 insert; any
        // other index does nothing.
        switch (which) {
            case 0:
                AnalyticsTracker2.create(parent.getApplication()).trackLink("addSalesReceipt", "longClick.edit");
                EditSRActivity.editLineItem(parent, EditSRActivity.getSelectedItemIndex(parent));
                break;
            case 1:
                AnalyticsTracker2.create(parent.getApplication()).trackLink("addSalesReceipt", "longClick.delete");
                EditSRActivity.deleteLineItem(parent, EditSRActivity.getSelectedItemIndex(parent));
                break;
            case 2:
            // Cases 2 and 3 share one launch path and differ only in the insert position extra.
            case 3: {
                AnalyticsTracker2.create(parent.getApplication()).trackLink("addSalesReceipt", "longClick.insert");
                // The current item count becomes the sequence id of the new line, so with 3 lines
                // on the receipt the picker is given 3.
                int selectedIndex = EditSRActivity.getPendingState(parent).getItemCount();

                // Call SRCategorizedItemActivity here for Categories
                Intent categorizedItemsIntent = new Intent(AppConfig.appContext, SRCategorizedItemActivity.class);
                categorizedItemsIntent.putExtra(EditSRActivity.sequenceIdExtra, selectedIndex);
                // The long-pressed line's index is sent along so the insert can be placed relative
                // to that line.
                categorizedItemsIntent.putExtra(EditSRActivity.currentSequenceIdExtra, EditSRActivity.getSelectedItemIndex(parent));
                // Option 2 sends position 0, and option 3 sends the activity's after-mode
                // constant.
                if (which == 2) {
                    categorizedItemsIntent.putExtra(EditSRActivity.insertPositionExtra, 0);
                } else {
                    categorizedItemsIntent.putExtra(EditSRActivity.insertPositionExtra, EditSRActivity.INSERT_MODE_AFTER);
                }

                categorizedItemsIntent.setAction(Intent.ACTION_PICK);
                // The picker gets the same receipt URI the edit screen was opened with, so both
                // work on the same record.
                categorizedItemsIntent.setData(parent.getIntent().getData());
                // Request code 4 marks this result when Android hands it back to the activity's
                // onActivityResult.
                parent.startActivityForResult(categorizedItemsIntent, 4);
                parent.overridePendingTransition(R.anim.move_in_from_right, R.anim.move_out_to_left);
            }
            break;
        }
    }
}
