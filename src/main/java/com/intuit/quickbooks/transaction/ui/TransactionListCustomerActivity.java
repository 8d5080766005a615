/*
 * Reuses the customer list as a customer picker. It inflates the given layout into the base
 * layout's ViewStub under a customer title, sets useCustomTitle and active before the parent's
 * onCreate runs, replaces the empty-list text, and shows no options menu.
 */
package com.intuit.quickbooks.transaction.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.ViewStub;
import android.widget.TextView;

import com.intuit.quickbooks.contacts.ui.CustomerListActivity;
import com.smba.offline.R;

public class TransactionListCustomerActivity extends CustomerListActivity {

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(R.layout.layout_base);
        this.setTitle(R.string.title_dialog_customer);

        ViewStub stub = (ViewStub) findViewById(R.id.base_content);
        stub.setLayoutResource(layoutResId);
        stub.inflate();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.useCustomTitle = true;
        this.active = false;
        super.onCreate(savedInstanceState);

        TextView tv = (TextView) findViewById(R.id.layout_list_empty_text);
        tv.setText(R.string.help_customer_transaction_list);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return false;
    }
}
