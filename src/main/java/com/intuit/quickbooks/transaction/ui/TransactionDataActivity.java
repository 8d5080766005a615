/*
 * Acts as a picker screen that the MIME type of the intent's data URI configures. The type chooses
 * a projection, title, sort order, optional filter and dialogType code, and then that URI is
 * queried and the rows are shown through DetailCursorAdapter. With no rows, the content is
 * replaced by a centred message chosen by dialogType and the cursor is closed. Tapping a row sets
 * RESULT_OK with the row's URI as data and finishes, so a caller that started it for a result gets
 * the chosen record.
 */
package com.intuit.quickbooks.transaction.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.intuit.quickbooks.common.ui.BaseActivity;
import com.smba.offline.R;

import unnamed.DetailCursorAdapter;

public class TransactionDataActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Set from the MIME type in onCreate: 0 for sales tax, 2 for tax code, 3 for template, 4 for
     * payment method, 1 for terms, 7 for tax and 6 for anything else. It picks the empty message
     * and is passed to DetailCursorAdapter.
     */
    private int dialogType;
    /**
     * Stays null unless the TAX_TYPE extra is present. It is the argument of the tax_type filter.
     */
    private String taxType;
	private static final String[] taxProjection = new String[] {
		"_id", "name",
		"tax_type", "tax_rate"
    };
    private static final String[] taxRateProjection = new String[] {
    	"_id", "name", "tax_rate"
    };
    private static final String[] termsProjection = new String[] {
    	"_id", "name", "dueDays"
    };
    private static final String[] taxCodeProjection = new String[] {
    	"_id", "name",
    	"taxable"
    };
    private static final String[] nameProjection = new String[] {
    	"_id", "name"
    };
    private static final String[] paymentMethodProjection = new String[] {
    	"_id", "name", "type"
    };
    private static final String[] customerProjection = new String[] {
    	"_id", "name"
    };
    private DetailCursorAdapter listAdapter = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] projection;
        int titleId;
        String sortOrder;
        String selection = null;
        String[] selectionArgs = null;
        // The provider's type for the intent data decides every branch below. An unknown or null
        // type falls through to the customer settings.
        String type = this.getContentResolver().getType(this.getIntent().getData());

        if ("vnd.android.cursor.dir/vnd.qb.salestax".equals(type)) {
            projection = taxRateProjection;
            titleId = R.string.title_dialog_tax;
            sortOrder = "tax_rate asc";
            this.dialogType = 0;
        } else if ("vnd.android.cursor.dir/vnd.qb.salestaxcode".equals(type)) {
            projection = taxCodeProjection;
            titleId = R.string.title_dialog_taxcode;
            sortOrder = "name asc";
            this.dialogType = 2;
        } else if ("vnd.android.cursor.dir/vnd.qb.template".equals(type)) {
            projection = nameProjection;
            titleId = R.string.title_dialog_template;
            sortOrder = "name asc";
            this.dialogType = 3;
            selection = "type = ? ";
            // Restricts templates to the type passed in AddTransactionActivity.templateTypeExtra.
            selectionArgs = new String[]{this.getIntent().getStringExtra(AddTransactionActivity.templateTypeExtra)};
        } else if ("vnd.android.cursor.dir/vnd.qb.paymentmethod".equals(type)) {
            projection = paymentMethodProjection;
            titleId = R.string.title_dialog_payment_method;
            sortOrder = "name asc";
            this.dialogType = 4;
        } else if ("vnd.android.cursor.dir/vnd.qb.term".equals(type)) {
            projection = termsProjection;
            titleId = R.string.title_dialog_terms;
            sortOrder = "name COLLATE NOCASE";
            this.dialogType = 1;
        } else if ("vnd.android.cursor.dir/vnd.qb.tax".equals(type)) {
	if(this.getIntent().hasExtra("com.intuit.android.extras.TAX_TYPE") ) {
		this.taxType = this.getIntent().getStringExtra("com.intuit.android.extras.TAX_TYPE");
	}            
projection = taxProjection;
            titleId = R.string.title_dialog_tax_label;
            sortOrder = "name asc";
            this.dialogType = 7;
            selection = "tax_type = ? ";
            selectionArgs = new String[]{this.taxType};
        } else {
            projection = customerProjection;
            titleId = R.string.title_dialog_customer;
            sortOrder = "name COLLATE NOCASE";
            this.dialogType = 6;
        }
        this.setTitle(titleId);

        this.setContentView(R.layout.layout_list_dialog);

        // Queries the intent URI itself, so the chosen projection must match that provider's
        // columns.
        Cursor cursor = this.getContentResolver().query(this.getIntent().getData(),
                projection, selection, selectionArgs, sortOrder);

        if (cursor.getCount() == 0) {

            TextView tv = new TextView(this);
            if (this.dialogType == 0) {
                tv.setText(this.getString(R.string.title_dialog_no_tax));
            } else if (this.dialogType == 2) {
                tv.setText(this.getString(R.string.title_dialog_no_taxcode));
            } else if (this.dialogType == 3) {
                tv.setText(this.getString(R.string.title_dialog_no_template));
            } else if (this.dialogType == 4) {
                tv.setText(this.getString(R.string.title_dialog_no_payment_method));
            } else if (this.dialogType == 1) {
                tv.setText(this.getString(R.string.title_dialog_no_terms));
            } else if (this.dialogType == 7) {
                tv.setText(this.getString(R.string.title_dialog_no_tax));
            } else {
                tv.setText(this.getString(R.string.dialog_no_customers));
            }

            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setPadding(0, 0, 0, 4);
            // Replacing the content view with the TextView drops the list layout, so there is no
            // list to click.
            this.setContentView(tv);
            if (cursor != null)
                cursor.close();
        } else {
            // The adapter keeps the cursor open for the list, and onDestroy closes it.
            this.listAdapter = new DetailCursorAdapter(this, cursor, this.dialogType);

            ListView listView = (ListView) this.findViewById(R.id.list_view);

            listView.setAdapter(this.listAdapter);
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor only when a non-empty result built the adapter and that cursor is
        // still open.
        if (this.listAdapter != null && this.listAdapter.getCursor() != null && !this.listAdapter.getCursor().isClosed()) {
            this.listAdapter.getCursor().close();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Appends the clicked row's id to the queried URI. For example, a row with id 5 gives the
        // data URI followed by /5.
        Uri objectUri = ContentUris.withAppendedId(this.getIntent().getData(), id);
        final Intent intent = new Intent().setData(objectUri);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }
}
