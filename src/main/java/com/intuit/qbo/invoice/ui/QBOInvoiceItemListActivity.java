/*
 * Lets the user choose an item for an invoice line when started with the PICK action. A tap adds
 * the item, by its row id, to an InvoiceManager loaded from the intent's data URI, at the sequence
 * and insert position passed in. The invoice is saved, and the line detail screen is opened with
 * the line's position in the list. That screen's result comes back through onActivityResult.
 * RESULT_OK closes this list and passes the data up, and result code 4 removes the line and saves.
 */
package com.intuit.qbo.invoice.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;
import com.intuit.qbo.transaction.ui.QBOItemListActivity;
import com.smba.offline.R;

import unnamed.AnalyticsTracker2;
import unnamed.Utils;
import unnamed.ErrorLogger;
import unnamed.InvoiceManager;
import unnamed.LineItemData;

/**
 * A subclass of the QBOItemListActivity abstract class. This class provides
 * item selecting support for invoice creation.
 */
public class QBOInvoiceItemListActivity extends QBOItemListActivity {

  /**
   * Cache of the active invoice, loaded from the intent's data URI.
   */
  private InvoiceManager cache = null;

  /**
   * Creates the invoice cache from the data URI only on the first resume with a URI present; later
   * resumes reuse it.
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
    // Handles the detail screen's return under requestCode 0. RESULT_OK is passed up and this list
    // closes, so the pick completes back to its caller.
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 0: {
        Utils.debugLog("SBAIndia", "QBOInvoiceItemListActivity : onActivityResult  list activity cache.sequenceId "
            + " ;result code ->" + resultCode);
        if (searchText != null) {
          AnalyticsTracker2.create(getApplication());

          AnalyticsTracker2.startSession();
        }

        if (resultCode == Activity.RESULT_OK) {
          setResult(Activity.RESULT_OK, data);
          finish();
          return;
        }

        // Code 4 deletes the line at the position the detail screen sent back under sequenceIdKey.
        // The cache is built first if it is still null, since onActivityResult can arrive before
        // onResume, and the invoice is then saved.
        if (resultCode == 4) {

          int itemIndex = data.getIntExtra(QBOAddTransactionActivity.sequenceIdKey, -1);
          Utils.debugLog("SBAIndia", "QBOInvoiceItemListActivity : itemIndex ->" + itemIndex);
          Uri uri = getIntent().getData();
          if (uri != null && cache == null) {
            cache = new InvoiceManager();
            cache.onUriLoaded(uri);
            cache.setUri(uri);
          }
          cache.removeItem((LineItemData) cache.getItems().get(itemIndex));
          cache.saveItems(cache.getUri(), false);
        }
      }
        break;

    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.intuit.qbo.transaction.ui.QBOItemListActivity#prepareCache()
   */
  @Override
  final protected void prepareCache() {
    // Records an analytics link for the add-invoice flow and does nothing else; the cache itself
    // is built in onResume.
    AnalyticsTracker2 tr = AnalyticsTracker2.create(getApplication());

    tr.trackLink("addInvoice", "invoice.add.topitems");

  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.intuit.qbo.transaction.ui.QBOItemListActivity#onItemClick(android.widget
   * .AdapterView, android.view.View, int, long)
   */
  @Override
  public void onItemClick(AdapterView parent, View v, int position, long id) {

    // if we were passed a pick action then we send the data back to the Invoice
    // Entry

    if ("android.intent.action.PICK".equals(this.getIntent().getAction())) {
      Intent intent = getIntent();

      // The position extras default to -1, -1 and 0 when absent and decide where the new line is
      // inserted. They are logged before use.
      int sequenceId = intent.getIntExtra(QBOAddTransactionActivity.sequenceIdKey, -1);
      int currentSequenceId = intent.getIntExtra(QBOAddTransactionActivity.currentSequenceIdKey, -1);
      int insertPosition = intent.getIntExtra(QBOAddTransactionActivity.insertPositionKey, 0);

      Utils.debugLog("SBAIndia",
               "QBOInvoiceItemListActivity : INVOICE_LINE_SEQUENCE_ID  list activity cache.sequenceId ->" + sequenceId);
      Utils.debugLog("SBAIndia",
               "QBOInvoiceItemListActivity : INVOICE_LINE_CURRENT_SEQUENCE_ID  list activity sequenceId ->"
                   + currentSequenceId);
      Utils.debugLog("SBAIndia",
               "QBOInvoiceItemListActivity : INVOICE_LINE_INSERT_POSITION  list activity position ->" + insertPosition);

      // This stays -1 if the add fails, and the detail screen is then not opened.
      int cacheIndex = -1;
      try {
        // get the db id and add as a line item
        cache.addItemById(sequenceId, currentSequenceId, insertPosition, id);
        // cacheIndex is the new line's position in the item list, which the detail screen receives
        // under sequenceIdKey. For example, a line with sequence id 5 that sits first in the list
        // gives 0.
        cacheIndex = cache.getItems().indexOf(cache.getItem(sequenceId));

        // The invoice is saved before the detail screen starts, because that screen loads its own
        // InvoiceManager from the same URI.
        cache.saveItems(cache.getUri(), false);
      } catch (Exception e) {
        // Any exception from adding, locating or saving the line ends up here and is logged with
        // its text.
        ErrorLogger.getInstance();

        ErrorLogger.logError(e, "SBAIndia", "QBOInvoiceItemListActivity : Issue in querying , finishing !  Logging :: "
            + e.toString());
        this.showErrorDialog(R.string.item_detail_error_addingitem);
        return;
      }

      Intent i = new Intent(v.getContext(), QBOInvoiceItemDetailsActivity.class).setAction("android.intent.action.PICK").setData(
                                                                                                                   getIntent().getData()).putExtra(
                                                                                                                                                   QBOAddTransactionActivity.sequenceIdKey,
                                                                                                                                                   cacheIndex);

      // The detail screen is started with requestCode 0 so that its delete or OK result reaches
      // onActivityResult above.
      startActivityForResult(i, 0);

    }

  }

}
