package com.intuit.qbo.invoice.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;
import com.intuit.qbo.transaction.ui.QBOItemDetailsActivity;
import com.smba.offline.R;

import unnamed.InvoiceManager;
import unnamed.TransactionManager;

/**
 * Provides a concrete implementation of the QBOItemDetailsActivity abstract
 * class, backed by the invoice cache loaded from the intent's data URI.
 */
public class QBOInvoiceItemDetailsActivity extends QBOItemDetailsActivity {
  /**
   * This is null when the intent carries no data URI.
   */
  private InvoiceManager cache = null;

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.intuit.qbo.transaction.ui.QBOItemDetailsActivity#getItemCache()
   */
  @Override
  final protected TransactionManager getItemCache() {
    // This returns null when the intent had no data URI.
    return cache;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The cache is set before super.onCreate so it is already available if the base class reads
    // getItemCache() during creation.
    Uri uri = getIntent().getData();

    if (uri != null) {
      cache = new InvoiceManager();
      cache.onUriLoaded(uri);
      cache.setUri(uri);
    }
    super.onCreate(savedInstanceState);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.intuit.qbo.transaction.ui.QBOItemDetailsActivity#onResume()
   */
  @Override
  protected void onResume() {
    super.onResume();
    Uri uri = getIntent().getData();
    // onCreate normally sets the cache already; this only fills it if it is still null.
    if (uri != null && cache == null) {
      cache = new InvoiceManager();
      cache.onUriLoaded(uri);
      cache.setUri(uri);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View v) {

    switch (v.getId()) {

    case R.id.item_detail_quantity_hit_area:
    case R.id.item_detail_group_item_quantity_hit_area:

    {
      // assign focus to the text input
      quantityField.requestFocusFromTouch();
      // turn on the keyboard
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(quantityField, 0);

    }
      break;

    case R.id.item_detail_price_hit_area:
    case R.id.item_detail_discount_hit_area:

    {

      // assign field the focus
      priceField.requestFocusFromTouch();
      // open the keyboard
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(priceField, 0);
    }
      break;
    case R.id.item_detail_taxable_hit_area:
    case R.id.item_detail_discount_item_taxable_hit_area:
    {
      // toggle the value of the field, if checked then this check is going to
      // become unchecked
      taxableCheckBox.setChecked(!taxableCheckBox.isChecked());

    }
      break;

    case R.id.item_detail_description_hit_area: {
      // assign focus to the text input
      descriptionField.requestFocusFromTouch();
      // turn on the keyboard
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(descriptionField, 0);

    }
      break;
    case R.id.item_detail_button1: // save
    {
      save();
      finish();
    }
      break;
    case R.id.item_detail_button2: // delete entry.
    {
      Intent intent = new Intent();
      intent.putExtra(QBOAddTransactionActivity.sequenceIdKey, lineSequenceId);
      // Code 4 tells the parent list to remove this line. The parent reads the extra as the line's
      // position in the items list.
      setResult(4, intent);

      finish();
    }
      break;
    case R.id.item_detail_button3: // cancel.

      // Edits are undone before returning. Parents act only on OK and code 4, so a cancelled line
      // stays in the list.
      revertToOriginal(); // reverts to original

      Intent intent = new Intent();

      setResult(Activity.RESULT_CANCELED, intent);
      finish();
      break;
    }

  }
}
