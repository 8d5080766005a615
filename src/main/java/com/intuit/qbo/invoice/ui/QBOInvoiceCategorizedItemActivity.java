/*
 * Lets the user pick how to add a line to an invoice. A tap on a category row does one of two
 * things: a Description row adds a blank line and opens the line detail screen, and any other
 * category opens the item list for that category. A tap on a cursor-backed row adds that item
 * directly. Each add edits an InvoiceManager built from the intent's data URI and saves it back to
 * that URI before the next screen starts with requestCode 0. onActivityResult passes RESULT_OK up
 * to the caller, and result code 4 removes a line. The cache is built in onResume, so it exists
 * only once onResume has run with a data URI.
 */
package com.intuit.qbo.invoice.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;
import com.intuit.qbo.transaction.ui.QBOCategorizedItemActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.Utils;
import unnamed.CategoryListAdapter;
import unnamed.ErrorLogger;
import unnamed.InvoiceManager;
import unnamed.LineItemData;

/**
 * A subclass of QBOCategorizedItemActivity that provides specific functionality
 * for handling invoice item entry.
 */
public class QBOInvoiceCategorizedItemActivity extends QBOCategorizedItemActivity {

  /**
   * Cache of the active invoice, loaded from the intent's data URI.
   */
  private InvoiceManager cache = null;

  /**
   * Builds the invoice cache from the intent's data URI on the first resume only. The null check
   * keeps the same object on later resumes, and nothing is built when the intent has no data URI.
   */
  @Override
  protected void onResume() {
    super.onResume();
    Uri uri = getIntent().getData();
    if (uri != null && cache == null) {
      cache = new InvoiceManager();
      cache.onUriLoaded(uri);
      cache.setUri(uri);
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * android.app.Activity#onActivityResult(int, int,
   * android.content.Intent)
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only requestCode 0 is handled, and every startActivityForResult call in this class uses it,
    // whether the child is the detail screen or the item list.
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 0: {
        Utils.debugLog("SBAIndia", "QBOInvoiceCategorizedItemActivity : onActivityResult  list activity cache.sequenceId "
            + " ;result code ->" + resultCode);
        // Each time a child returns while searchText is non-null, the analytics tracker is created
        // from the application and a new session is started.
        if (searchText != null) {
          AnalyticsTracker2.create(getApplication());

          AnalyticsTracker2.startSession();
        }

        // A child that finished with RESULT_OK hands its data straight up and this screen closes
        // too, so a completed pick unwinds back to whoever started this activity.
        if (resultCode == Activity.RESULT_OK) {
          setResult(Activity.RESULT_OK, data);
          finish();
          return;
        }

        // Code 4 is the delete result from the detail screen. The int it puts under sequenceIdKey
        // is used here as a position in cache.getItems().
        if (resultCode == 4) {

          int itemIndex = data.getIntExtra(QBOAddTransactionActivity.sequenceIdKey, -1);
          Utils.debugLog("SBAIndia", "QBOInvoiceCategorizedItemActivity : itemIndex ->" + itemIndex);
          // Android calls onActivityResult before onResume when this screen comes back, so the
          // cache may not exist yet if the activity was recreated; it is built here the same way
          // as in onResume.
          Uri uri = getIntent().getData();
          if (uri != null && cache == null) {
            cache = new InvoiceManager();
            cache.onUriLoaded(uri);
            cache.setUri(uri);
          }
          // The line is removed and the invoice saved at once, so the stored data matches. For
          // example, a returned value of 2 removes the third line in the list.
          cache.removeItem((LineItemData) cache.getItems().get(itemIndex));
          cache.saveItems(cache.getUri(), false);
        }
      }
        break;

    }
  }

  /**
   * Only the PICK action is handled, and any other action ignores the tap. The adapter type
   * chooses the path: category rows, cursor rows, or an error.
   */
  @Override
  public void onItemClick(AdapterView parent, View v, int position, long id) {

    if ("android.intent.action.PICK".equals(this.getIntent().getAction())) {
      Intent intent = getIntent();

      // Sequence id and current sequence id default to -1, and insert position defaults to 0, when
      // the caller did not supply them. All three are passed to the cache to place the new line.
      int sequenceId = intent.getIntExtra(QBOAddTransactionActivity.sequenceIdKey, -1);
      int currentSequenceId = intent.getIntExtra(QBOAddTransactionActivity.currentSequenceIdKey, -1);
      int insertPosition = intent.getIntExtra(QBOAddTransactionActivity.insertPositionKey, 0);
      Adapter adapter = ((ListView) parent).getAdapter();
      // This stays -1 when no line could be added; the detail screen is then not started.
      int cacheIndex = -1; // default to invalid.
      if (adapter instanceof CategoryListAdapter) {

        // A Description row skips the item list: a blank line is added at the requested place and
        // its detail screen is opened directly.
        if (typeFilters[position].equals("Description")) {
          // dont open list , start item detail page.
          cache.addEmptyItem(sequenceId, currentSequenceId, insertPosition);
          // The detail screen is given the line's position in the item list, not its sequence id.
          // If the line with sequence id 7 is third in the list, the screen receives 2.
          cacheIndex = cache.getItems().indexOf(cache.getItem(sequenceId));
          // The invoice is saved before the detail screen starts, because that screen builds its
          // own InvoiceManager from the same URI rather than sharing this one.
          cache.saveItems(cache.getUri(), false);
          Intent i = new Intent(v.getContext(), QBOInvoiceItemDetailsActivity.class).setAction("android.intent.action.PICK").setData(
                                                                                                                     getIntent().getData()).putExtra(
                                                                                                                                                     QBOAddTransactionActivity.sequenceIdKey,
                                                                                                                                                     cacheIndex);

          startActivityForResult(i, 0);
        } else {

          // Other categories open the item list, forwarding this intent's data URI and the three
          // position extras, which default to -1 here when absent, plus the chosen typeFilters
          // entry.
          Intent i = new Intent(v.getContext(), QBOInvoiceItemListActivity.class).setAction("android.intent.action.PICK").setData(
                                                                                                                  getIntent().getData()).putExtra(
                                                                                                                                                  QBOAddTransactionActivity.sequenceIdKey,
                                                                                                                                                  getIntent().getIntExtra(
                                                                                                                                                                          QBOAddTransactionActivity.sequenceIdKey,
                                                                                                                                                                          -1)).putExtra(
                                                                                                                                                                                        QBOAddTransactionActivity.currentSequenceIdKey,
                                                                                                                                                                                        getIntent().getIntExtra(
                                                                                                                                                                                                                QBOAddTransactionActivity.currentSequenceIdKey,
                                                                                                                                                                                                                -1)).putExtra(
                                                                                                                                                                                                                              QBOAddTransactionActivity.insertPositionKey,
                                                                                                                                                                                                                              getIntent().getIntExtra(
                                                                                                                                                                                                                                                      QBOAddTransactionActivity.insertPositionKey,
                                                                                                                                                                                                                                                      -1)).putExtra(
                                                                                                                                                                                                                                                                    "user"
                                                                                                                                                                                                                                                                        + "_selected_itemtype_category_position",
                                                                                                                                                                                                                                                                    typeFilters[position]);

          startActivityForResult(i, 0);
          // The slide animation applies only to the item list launch.
          this.overridePendingTransition(R.anim.move_in_from_right, R.anim.move_out_to_left);
        }
      } else if (adapter instanceof SimpleCursorAdapter) {

        // Rows here come from a cursor, so the item is added by the row id the adapter reports for
        // the tapped row.
        Utils.debugLog("SBAIndia", "CategorizedItemActivity : onItemClick  position :: " + position + "id :: " + id);
        try {
          // get the db id and add as a line item
          cache.addItemById(sequenceId, currentSequenceId, insertPosition, id);
          cacheIndex = cache.getItems().indexOf(cache.getItem(sequenceId));

          cache.saveItems(cache.getUri(), false);
        } catch (Exception e) {
          // If the add fails, the error is shown and the detail screen is not started.
          ErrorLogger.getInstance();

          ErrorLogger.logError(e, "SBAIndia", "CategorizedItemActivity : Issue in querying , finishing !  Logging :: "
              + e.toString());
          this.showAddItemError(R.string.item_detail_error_addingitem);
          return;
        }

        Intent i = new Intent(v.getContext(), QBOInvoiceItemDetailsActivity.class).setAction("android.intent.action.PICK").setData(
                                                                                                                     getIntent().getData()).putExtra(
                                                                                                                                                     QBOAddTransactionActivity.sequenceIdKey,
                                                                                                                                                     cacheIndex);
        startActivityForResult(i, 0);
      } else {
        // Any other adapter type adds nothing and only shows the add-item error.
        this.showAddItemError(R.string.item_detail_error_addingitem);
      }
    }
  }

}
