package com.intuit.qbo.invoice.ui;

import android.net.Uri;
import android.os.Bundle;

import com.intuit.qbo.transaction.ui.QBOTaxDetailsActivity;

import unnamed.InvoiceManager;
import unnamed.TransactionManager;

/**
 * Tax details of the invoice entry named by the intent URI, backed by an InvoiceManager.
 */
public class QBOInvoiceTaxActivity extends QBOTaxDetailsActivity {
    private InvoiceManager session = null;

    /**
     * The manager is loaded before super.onCreate, so getDiscountCache() already returns it while the base
     * screen is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri uri = getIntent().getData();
        if (uri != null) {
            session = new InvoiceManager();
            session.onUriLoaded(uri);
            session.setUri(uri);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final TransactionManager getDiscountCache() {
        return session;
    }
}
