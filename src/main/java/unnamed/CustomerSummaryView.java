/*
 * Builds the customer summary panel: it inflates a layout, shows four currency totals from
 * CustomerManager, and opens a transaction list when one of five rows is tapped. The constructor
 * wires clicks and fills the totals once, and refreshCounts reloads them. customerUri identifies
 * the customer for intents. When Utils.isQuickBooksOnline() is true, the customerId string is used
 * for totals and added to every intent.
 */
package unnamed;

import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.intuit.quickbooks.estimate.ui.ListCustomerEstimateActivity;
import com.intuit.quickbooks.invoice.ui.ListCustomerInvoiceActivity;
import com.intuit.quickbooks.invoice.ui.ListInvoiceActivity;
import com.intuit.quickbooks.salesreceipt.ui.ListCustomerSRActivity;
import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;

public final class CustomerSummaryView
    implements android.view.View.OnClickListener
{

    public CustomerSummaryView(Context context, Uri customerUri, Application app, String customerId)
    {
 openInvoicesText = null;
  overdueInvoicesText = null;
  estimatesText = null;
  salesReceiptsText = null;
      this.customerId = null;
        
        this.context = context;
        this.customerUri = customerUri;
        this.customerId = customerId;
        application = app;
        // The layout is inflated with no parent, so the caller must attach getView() to its own
        // hierarchy.
        layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(com.smba.offline.R.layout.layout_customer_view_list, null);
        openInvoicesText = (TextView)rootView.findViewById(com.smba.offline.R.id.customer_view_open_invoices_item_value);
        overdueInvoicesText = (TextView)rootView.findViewById(com.smba.offline.R.id.customer_view_overdue_invoices_item_value);
        estimatesText = (TextView)rootView.findViewById(com.smba.offline.R.id.customer_view_estimates_item_value);
        salesReceiptsText = (TextView)rootView.findViewById(com.smba.offline.R.id.customer_view_salesreceipts_item_value);
        rootView.findViewById(com.smba.offline.R.id.customer_view_open_invoices).setOnClickListener(this);
        rootView.findViewById(com.smba.offline.R.id.customer_view_overdue_invoices).setOnClickListener(this);
        rootView.findViewById(com.smba.offline.R.id.customer_view_paid_invoices).setOnClickListener(this);
        rootView.findViewById(com.smba.offline.R.id.customer_view_estimates).setOnClickListener(this);
        rootView.findViewById(com.smba.offline.R.id.customer_view_salesreceipts).setOnClickListener(this);
        // Fills the totals immediately, so the view has values as soon as it is returned.
        refreshCounts();
    }

    /**
     * Returns the one view inflated in the constructor on every call.
     */
    public final View getView()
    {
        return rootView;
    }

    public final void refreshCounts()
    {
        // The estimates row shows only if Utils.isQuickBooksMobile() or
        // Utils.isSimpleStartEstimate(...) is true. It is re-checked on each refresh, so it can
        // reappear.
        if(!Utils.isQuickBooksMobile() && !Utils.isSimpleStartEstimate(context.getApplicationContext()))
            rootView.findViewById(com.smba.offline.R.id.customer_view_estimates).setVisibility(View.GONE);
        else
            rootView.findViewById(com.smba.offline.R.id.customer_view_estimates).setVisibility(View.VISIBLE);
        // Off Online, the id is the numeric last path segment of customerUri, so ".../42" gives
        // "42". parseId throws if that segment is not a number.
        String customerId;
        if(Utils.isQuickBooksOnline())
            customerId = this.customerId;
        else
            customerId = String.valueOf(ContentUris.parseId(customerUri));
        // Each total feeds one label: getTotalAmount goes to open invoices, getTotalBalance to
        // overdue, getTotalCredits to estimates and getTotalPayments to sales receipts.
        float balanceAmount = CustomerManager.getTotalCredits(customerId);
        float paidAmount = CustomerManager.getTotalAmount(customerId);
        float overdueAmount = CustomerManager.getTotalBalance(customerId);
        float salesReceiptAmount = CustomerManager.getTotalPayments(customerId);
        openInvoicesText.setText(Utils.formatCurrency(paidAmount));
        overdueInvoicesText.setText(Utils.formatCurrency(overdueAmount));
        estimatesText.setText(Utils.formatCurrency(balanceAmount));
        salesReceiptsText.setText(Utils.formatCurrency(salesReceiptAmount));
    }

    /**
     * The three invoice rows open the same list and differ only by tab index: 0 open, 1 overdue, 2
     * paid. Paid also asks the list to fetch the customer's paid invoices.
     */
    public final void onClick(View view)
    {
        // Stays null for any view id not handled below, so an unknown click starts nothing.
        Intent customerInvoicesIntent = null;
        switch(view.getId())
        {
        case com.smba.offline.R.id.customer_view_open_invoices: 
            customerInvoicesIntent = (new Intent(context, ListCustomerInvoiceActivity.class)).setData(customerUri);
            customerInvoicesIntent.putExtra(ListInvoiceActivity.SHOW_INVOICE_TAB_KEY, 0);
            AnalyticsTracker2.create(application).trackLink("viewCustomer", "invoices");
            break;

        case com.smba.offline.R.id.customer_view_overdue_invoices: 
            customerInvoicesIntent = (new Intent(context, ListCustomerInvoiceActivity.class)).setData(customerUri);
            customerInvoicesIntent.putExtra(ListInvoiceActivity.SHOW_INVOICE_TAB_KEY, 1);
            AnalyticsTracker2.create(application).trackLink("viewCustomer", "invoices");
            break;

        case com.smba.offline.R.id.customer_view_paid_invoices: 
            customerInvoicesIntent = (new Intent(context, ListCustomerInvoiceActivity.class)).setData(customerUri);
            customerInvoicesIntent.putExtra(ListInvoiceActivity.SHOW_INVOICE_TAB_KEY, 2);
            customerInvoicesIntent.putExtra(ListInvoiceActivity.FETCH_CUSTOMER_PAID_INVOICES_KEY, ListInvoiceActivity.FETCH_YES_VALUE);
            AnalyticsTracker2.create(application).trackLink("viewCustomer", "invoices");
            break;

        case com.smba.offline.R.id.customer_view_estimates: 
            customerInvoicesIntent = (new Intent(context, ListCustomerEstimateActivity.class)).setData(customerUri);
            AnalyticsTracker2.create(application).trackLink("viewCustomer", "estimates");
            break;

        case com.smba.offline.R.id.customer_view_salesreceipts: 
            customerInvoicesIntent = (new Intent(context, ListCustomerSRActivity.class)).setData(customerUri);
            AnalyticsTracker2.create(application).trackLink("viewCustomer", "salesReceipts");
            break;
       }       
        
        if(customerInvoicesIntent != null) {
        	// Added after the switch so the id reaches every destination, not just the invoice
        	// lists.
        	if(Utils.isQuickBooksOnline()) {
        		customerInvoicesIntent.putExtra(ListTransactionActivity.CUSTOMER_ID_KEY, customerId);
        	}
        	
            context.startActivity(customerInvoicesIntent);
        }
    }
 /**
  * Empties the customer_transaction_container group; nothing in this class adds views to it.
  */
 public final void clearTransactions()
    {
        ((ViewGroup)rootView.findViewById(com.smba.offline.R.id.customer_transaction_container)).removeAllViews();
    }

    private TextView openInvoicesText ;
    private TextView overdueInvoicesText ;
    private TextView estimatesText ;
    private TextView salesReceiptsText ;
    private Context context;
    private Application application;
    private LayoutInflater layoutInflater;
     /**
      * Serves as the data of every launched intent and, off Online, as the source of the id.
      */
     private Uri customerUri;
       private String customerId;
    private View rootView;
}
