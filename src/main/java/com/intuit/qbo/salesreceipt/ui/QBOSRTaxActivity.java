package com.intuit.qbo.salesreceipt.ui;

import android.net.Uri;
import android.os.Bundle;

import com.intuit.qbo.transaction.ui.QBOTaxDetailsActivity;

import unnamed.SalesReceiptManager;
import unnamed.TransactionManager;

/**
 * Tax details of the sales receipt entry named by the intent URI, backed by a SalesReceiptManager.
 */
public class QBOSRTaxActivity extends QBOTaxDetailsActivity {
    private SalesReceiptManager session = null;

    /**
     * The manager is loaded before super.onCreate, so getDiscountCache() already returns it while the base
     * screen is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri uri = getIntent().getData();
        if (uri != null) {
            session = new SalesReceiptManager();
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
