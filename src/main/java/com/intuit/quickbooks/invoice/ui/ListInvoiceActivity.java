/*
 * Shows invoices in three tabs: open, overdue and paid. Each tab has its own ListView and
 * QueryListConfig, and all three read the same content URI. onCreate picks the projection, sort
 * orders and URI for the mobile or non-mobile product before the superclass runs, then builds the
 * tabs. clearAdapters gives each tab its own selection, optionally narrowed by a LIKE search.
 * bindRowView shows each row's amount and due-date label, coloured by comparing the due date with
 * a DateWindow. Adding an invoice and opening one use request codes 1 and 2, and both set
 * firstLoad.
 */
package com.intuit.quickbooks.invoice.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.intuit.qbo.invoice.ui.QBOAddInvoiceActivity;
import com.intuit.qbo.invoice.ui.QBOViewInvoiceActivity;
import com.intuit.quickbooks.transaction.ui.ListTransactionActivity;
import com.smba.offline.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import unnamed.AnalyticsTracker2;
import unnamed.ActionIconManager;
import unnamed.AppConfig;
import unnamed.DateWindow;
import unnamed.ErrorDialog;
import unnamed.ErrorLogger;
import unnamed.InvoiceQueries2;
import unnamed.ListInvoiceTabChangeListener;
import unnamed.QueryListConfig;
import unnamed.RowViewBinder;
import unnamed.TabHostStyler;
import unnamed.Utils;

public class ListInvoiceActivity extends ListTransactionActivity implements RowViewBinder {
  
  /**
   * Read in setupListViews as an int extra that picks the starting tab; 0 is open, 1 is overdue
   * and 2 is paid.
   */
  public static String SHOW_INVOICE_TAB_KEY = "SHOW_INVOICE_TAB";
  public static String FETCH_CUSTOMER_PAID_INVOICES_KEY = "FETCH_CUSTOMER_PAID_INVOICES";
  public static String FETCH_YES_VALUE = "FETCH_YES";
  /**
   * Tab tags in the order open, overdue, paid, so an index here matches the same index in
   * listViews and listConfigs.
   */
  public ArrayList tabIds = new ArrayList();

  private TabHost tabHost = null;
  /**
   * Built once in setupListViews; bindRowView compares each due date with its yesterday, today,
   * tomorrow and dayAfterTomorrow dates.
   */
  private DateWindow dueDateBounds;
  /**
   * Both stay 0 until setupListViews loads them from colour resources, so rows must not be bound
   * before that.
   */
  private int openColor = 0, overdueColor = 0;

  protected Intent intent = null;
  
  @Override
  protected void onCreate(Bundle icicle) {
    // These fields are assigned before super.onCreate(icicle), so they are already set while the
    // superclass's onCreate runs.
    observedUri = InvoiceQueries2.invoicesUri;
    progressMessage = getString(R.string.list_refresh_invoices);
    titleResId = R.string.title_invoice_list;
    screenName = getString(R.string.title_invoice_screenname);
    if(Utils.isQuickBooksMobile()){
    	// Column order fixes the cursor indexes bindRowView reads: 1 date_due, 2 balance, 3 name,
    	// 4 txn_date, 5 total_amount, 6 status.
    	projection = new String[] {
    			"_id",
    			"date_due",
    			"balance",
    			"name",
    			"txn_date",
    			"total_amount",
    			"status"
    			};
    	// In SQLite, "balance + 0" makes balance compare as a number, so 100 sorts above 9 even if
    	// the value is stored as text.
    	sortOrders = new String[] {
    			"status desc, date_due asc, balance + 0 desc ",
    			"name COLLATE NOCASE",
    			"balance + 0 desc, status desc, date_due asc",
    			"txn_date desc"
    	};
    	contentUri = InvoiceQueries2.invoicesUri;
    }
    else
    {
    	// A null projection asks the provider for all of its columns; in online mode bindRowView
    	// also reads indexes 7 to 9, which this branch's URI must supply.
    	projection = null;
    	sortOrders = new String[] {
    			"status desc, date_due asc, balance + 0 desc ",
    			"NAMES COLLATE NOCASE",
    			"balance + 0 desc, status desc, date_due asc",
    			"txn_date desc"
    	};
    	contentUri = InvoiceQueries2.customerInvoicesListUri;
    }

    layoutResId = R.layout.layout_invoice_list;
    super.onCreate(icicle);
    
    // Runs after super.onCreate, which was handed layoutResId, because every findViewById in
    // setupListViews needs that layout's views.
    setupListViews();
  }
  
  @Override
  public final void setupListViews() {
    TextView paidText = (TextView) findViewById(R.id.layout_list_empty_paid_invoice_text);
    paidText.setText(R.string.no_paid_invoices_in_list);
    
    // Inserted at positions 0 to 2 before super.setupListViews, so the superclass sees all three
    // lists; position 2 is the paid tab in updateEmptyState and clearAdapters.
    listViews.add(0, (ListView) findViewById(R.id.openList));
    listViews.add(1, (ListView) findViewById(R.id.overdueList));
    listViews.add(2, (ListView) findViewById(R.id.paidList));
    
    super.setupListViews();
    // Keys 1 to 6 map to the row views in the same order bindRowView uses as viewHolder[0] to
    // viewHolder[5]: name, date, total, due, balance, job name.
    HashMap bindings = new HashMap();
    bindings.put(1, R.id.invoice_item_name);
    bindings.put(2, R.id.invoice_item_date);
    bindings.put(3, R.id.invoice_item_total);
    bindings.put(4, R.id.invoice_item_due);
    bindings.put(5, R.id.invoice_item_balance);
    bindings.put(6, R.id.invoice_item_job_name);

    sortOptionsResId = R.array.invoice_edit_sorting_options;
    
    tabIds.add(this.getString(R.string.tab_id_open_invoices));
    tabIds.add(this.getString(R.string.tab_id_overdue_invoices));
    tabIds.add(this.getString(R.string.tab_id_paid_invoices));
    
    // The three configs are identical; the tabs differ only in the selection and arguments
    // clearAdapters stores at the matching index.
    listConfigs.add(new QueryListConfig(this, this, bindings, contentUri));
    listConfigs.add(new QueryListConfig(this, this, bindings, contentUri));
    listConfigs.add(new QueryListConfig(this, this, bindings, contentUri));
    tabHost = (TabHost) findViewById(R.id.tabhost);
    // A TabHost found with findViewById must have setup() called before addTab.
    tabHost.setup();
    
    tabHost.addTab(tabHost.newTabSpec((String) tabIds.get(0))
    	      .setIndicator(getString(R.string.invoice_list_open)).setContent(R.id.openList));
    
    tabHost.addTab(tabHost.newTabSpec((String) tabIds.get(1))
  	      .setIndicator(getString(R.string.invoice_list_overdue)).setContent(R.id.overdueList));
    
    tabHost.addTab(tabHost.newTabSpec((String) tabIds.get(2))
  	      .setIndicator(getString(R.string.invoice_list_paid_static)).setContent(R.id.paidList));
    
        TabHostStyler.styleTabs(tabHost, this);
    
    tabHost.setOnTabChangedListener(new ListInvoiceTabChangeListener(this));
    
    // With no extra the open tab (0) is shown; a caller passes 2 to open on paid.
    int tabSelected = this.getIntent().getIntExtra(SHOW_INVOICE_TAB_KEY, 0);
    tabHost.setCurrentTab(tabSelected);
    
    Resources resources = this.getResources();
    // The bounds are taken once here, so rows bound later are still compared with the dates from
    // when the screen was set up.
    dueDateBounds = new DateWindow();
    openColor = resources.getColor(R.color.open_green);
    overdueColor = resources.getColor(R.color.overdue_red);
  }

  /**
   * A static entry point that lets code holding the activity refresh the empty text for a tab
   * position, because updateEmptyState is private.
   */
  public static void updateEmptyStateOf(final ListInvoiceActivity activity, final int position) {
	  activity.updateEmptyState(position);
  }
  
  
  /**
   * Hides both empty texts first, then shows at most one. Neither is shown unless the tab's list
   * has an adapter that reports zero rows.
   */
  private void updateEmptyState(int position) {
	  View paidEmptyView = findViewById(R.id.layout_list_empty_paid_invoice_text);
      View openAndOverDueView = findViewById(R.id.layout_list_empty_text);
	  
      paidEmptyView.setVisibility(View.GONE);
      openAndOverDueView.setVisibility(View.GONE);
	  
	  // Example: paid tab (2) empty with searchText "" shows the paid text; the same tab empty
	  // while searching "acme" shows the shared text instead.
	  if (listViews.get(position) != null && 
			  ((ListView) listViews.get(position)).getAdapter() != null &&
			  ((ListView) listViews.get(position)).getAdapter().getCount() == 0) {
		  // the paid tab has its own empty text when no search is active
		  if (2 == position && TextUtils.isEmpty(searchText)) {
			  paidEmptyView.setVisibility(View.VISIBLE);
		  } else {
			  openAndOverDueView.setVisibility(View.VISIBLE);
		  }
	  }
  }
 
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
	super.onCreateOptionsMenu(menu);
    MenuInflater inflater = this.getMenuInflater();
    inflater.inflate(R.menu.invoice_list_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // Stays true for every handled item; only unknown ids defer to the superclass's answer.
    boolean consumed = true;
    
    switch (item.getItemId()) {
      case R.id.refresh_invoices:
        Utils.debugLog("SBAIndia", "ListInvoiceActivity : Performance Testing - START");
        // The tracker session is ended before the network check, so it ends even when the refresh
        // is then refused.
        AnalyticsTracker2.create(getApplication());
        AnalyticsTracker2.endSession();
        // The refresh is refused only when AppConfig is not initialized and there is no network;
        // break then skips both reloadData and startDataSync after the failure event and dialog.
        if (!AppConfig.isInitialized() && !Utils.isNetworkAvailable(this)) {
          final String networkErrorMessage = getString(R.string.login_network_error);
          AnalyticsTracker2.create(getApplication()).trackEvent((short)1,screenName + ".list" + ".dataSync", "failure|" + networkErrorMessage);
          new ErrorDialog(this, networkErrorMessage);
          break;
        }
        // Local data is reloaded first, then the sync is started.
        reloadData();
        startDataSync();
        break;
      case R.id.new_invoice:
        AnalyticsTracker2.create(getApplication()).trackLink(screenName + "list",
            screenName + "list" + ".addFromMenu");
        startAddInvoice();
        break;
      case R.id.search_invoice:
        AnalyticsTracker2.create(getApplication()).trackLink(screenName + "list",
              screenName + "list" + ".searchFromMenu");
        showSearch();
        break;
      case R.id.sort_invoice:
        AnalyticsTracker2.create(getApplication()).trackLink(screenName + "list",
            screenName + "list" + ".sortFromMenu");
        showSortDialog();
        break;
      case R.id.home_invoice:
        AnalyticsTracker2.create(getApplication()).trackLink(screenName + "list",
            screenName + "list" + ".homeFromMenu");
        startLoginActivity();
        break;
    
        default: 
    	  consumed = super.onOptionsItemSelected(item);
    }
    
    return consumed;
  }
  
  @Override
  public void setupTitleBar(ActionIconManager actionIconManager) {
	    // These ids match cases 2 to 4 in handleAction.
	    actionIconManager.addActionIcon(2, R.drawable.ic_add);
	    actionIconManager.addActionIcon(3, R.drawable.ic_search);
	    actionIconManager.addActionIcon(4, R.drawable.ic_sort);	   
	  }
  
  @Override
  public final void handleAction(int where)
  {    
    // The superclass sees every action first; case 1 only records an analytics link here.
    super.handleAction(where);
    switch(where)
    {
      case 1:
        AnalyticsTracker2.create(getApplication()).trackLink(screenName + "list",
            screenName + "list" + ".homeFromTop");
        break;
      case 2:
        AnalyticsTracker2.create(getApplication()).trackLink(screenName + "list",
            screenName + "list" + ".addFromTop");
        startAddInvoice();
        break;
      case 3:
        AnalyticsTracker2.create(getApplication()).trackLink(screenName + "list",
              screenName + "list" + ".searchFromTop");
        // Only the title-bar path sets plain text input with no suggestions before showing search;
        // the menu path calls showSearch directly.
        searchBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        
        showSearch();
        break;
      case 4:
        AnalyticsTracker2.create(getApplication()).trackLink(screenName + "list",
            screenName + "list" + ".sortFromTop");
        showSortDialog();
        break;
    }
  }

  private void startAddInvoice() {
    AnalyticsTracker2.create(getApplication()).trackLink(screenName + "list","add");
    // Both branches pass the id from the launching intent's data URI as the contact extra;
    // ContentUris.parseId reads the URI's last segment as a long, and no extra is added when there
    // is no data URI.
    Intent i;
	if(Utils.isQuickBooksMobile())
	{
		i = new Intent(this, AddInvoiceActivity.class).setAction(Intent.ACTION_EDIT);
		if (getIntent().getData() != null) {
			i.putExtra("com.intuit.android.quickbooks.extra.EXTRA_CONTACT", ContentUris.parseId(getIntent().getData()));
		}
	}
	else
	{
		i = new Intent(this, QBOAddInvoiceActivity.class).setAction(Intent.ACTION_EDIT);
		if (getIntent().getData() != null) {
			i.putExtra("com.intuit.android.quickbooks.extra.EXTRA_CONTACT", ContentUris.parseId(getIntent().getData()));
		}
	}
	
	
    // The result comes back in onActivityResult under request code 1. firstLoad is set as soon
    // as the editor is started.
    this.startActivityForResult(i, 1);
    firstLoad = true;
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 1 returns from the add screen: on mobile the new invoice opens with request code 2, so
    // closing it later updates firstLoad; the online viewer starts without a result. Code 2 sets
    // firstLoad true only for result codes 200 or 150; any other code, RESULT_OK and
    // RESULT_CANCELED included, sets it false.
    switch(requestCode) {
      case 1: //new invoice
        if(data != null && data.getData() != null) {
        //the result is presumably the uri of the new invoice, let's view the new invoice
          if(Utils.isQuickBooksMobile())
          {
        	  Intent i = new Intent(this, ViewInvoiceActivity.class).setData(data.getData());
              startActivityForResult(i, 2);
          }
          else
          {
        	  startActivity(new Intent(this, QBOViewInvoiceActivity.class).setData(data.getData()));
          }
        }
        break;
      case 2: //return from view
        firstLoad = resultCode == 200 || 150 == resultCode;
        break;
    }
  }
  
  @Override
  public void onItemClick(AdapterView l, View v, int position, long id) {
	// In both branches the row id is appended to InvoiceQueries2.invoicesUri, and the viewer
	// starts with request code 2, so its result reaches onActivityResult.
	if (Utils.isQuickBooksMobile())
	{
		Intent myintent = new Intent(this, ViewInvoiceActivity.class).setData(ContentUris.withAppendedId(InvoiceQueries2.invoicesUri, id));
		startActivityForResult(myintent, 2);
		
	  }
	else
	{
		startActivityForResult(new Intent(this, QBOViewInvoiceActivity.class).setData(ContentUris.withAppendedId(InvoiceQueries2.invoicesUri, id)), 2);
	}

    //override the animation
    overridePendingTransition(R.anim.move_in_from_right, R.anim.move_out_to_left);
  }
  
  @Override
  public final void refreshLists() {
 
    super.refreshLists();
    // The empty text is recomputed only for the visible tab, after the superclass has refreshed
    // the lists.
    updateEmptyState(tabHost.getCurrentTab());
  }
  
  @Override
  public final void bindRowView(View view, final Cursor cursor, final View[] viewHolder) {
    // Dates come back as epoch milliseconds in columns 4 and 1; in online mode columns 7, 8 and 9
    // hold the company name, the customer and the job.
    String name = cursor.getString(3);
    
    final long dateMillis = cursor.getLong(4);
    final long dueDateMillis = cursor.getLong(1);
    
    final double amountDue = cursor.getDouble(2);
    final double totalAmount = cursor.getDouble(5);
    final String specificStatus = cursor.getString(6);
    String CompanyName = "";
    if(Utils.isQuickBooksOnline()){
    	 CompanyName = cursor.getString(7);
    }
   
    
    // Any exception while binding is caught and logged, so one bad row leaves its views partly
    // bound rather than breaking the list.
    try {
      // When the online company name is present, it takes the main line, and name moves to the job
      // line. When job equals customer, name is shown without ellipsisText.
      if(Utils.isQuickBooksOnline() && !TextUtils.isEmpty(CompanyName))
      {
    	  ((TextView) viewHolder[0]).setText(CompanyName);
    	  
    	  // Example: job "Smith" equal to customer "Smith" shows name as is; an empty job or a
    	  // different job shows ellipsisText before name.
    	  if(name != null){
    		String job = cursor.getString(9);
            String customer = cursor.getString(8);
            if(!TextUtils.isEmpty(job) && job.equals(customer))
            	((TextView) viewHolder[5]).setText(name);
            else
            	((TextView) viewHolder[5]).setText(ellipsisText + name);
            ((TextView) viewHolder[5]).setVisibility(View.VISIBLE);
    	  } else if (viewHolder[5] != null) {
    	    viewHolder[5].setVisibility(View.GONE);
    	  }
      }else
    	{
    	    // viewHolder[5] is checked for null before use, and it is hidden whenever no company
    	    // name is shown.
    	    if(viewHolder[5] != null)
    	    	viewHolder[5].setVisibility(View.GONE);
	    	if (name != null) {
	    	  //name is customer name
	    	  ((TextView) viewHolder[0]).setText(name);
	    	} else {
	          ((TextView) viewHolder[0]).setText(R.string.invoice_list_no_contact);
	        }
        	 
        	} 
     
      // Detect PAID status and set UI chrome elements accordingly

      Date txnDate = new Date(dateMillis);
      ((TextView) viewHolder[1]).setText(Utils.formatDate(txnDate, 2));
      
      // The match is exact and case-sensitive, so a null or differently cased status takes the
      // unpaid branch. Paid rows show the total amount and hide the due date, icon, balance
      // container, due label and balance.
      if ("Paid".equals(specificStatus)) {
        
        ((TextView) viewHolder[2]).setText(Utils.formatCurrency(totalAmount));
        ((TextView) viewHolder[2]).setVisibility(View.VISIBLE);
        ((TextView) viewHolder[3]).setVisibility(View.GONE);
            
        ((ImageView) view.findViewById(R.id.invoice_item_overdue_icon)).setVisibility(View.GONE);
        
        view.findViewById(R.id.invoice_item_balance_container).setVisibility(View.GONE);
        view.findViewById(R.id.invoice_item_due_static).setVisibility(View.GONE);
         
        ((TextView) viewHolder[4]).setVisibility(View.GONE);
        
      } else { //not PAID
      //ok, at this point we're setting stuff that's appropriate for unpaid, open and overdue invoices
        ((TextView) viewHolder[4]).setText(Utils.formatCurrency(amountDue));
          
        // The due date falls into half-open ranges checked from latest to earliest: at or after
        // dayAfterTomorrow; [tomorrow, dayAfterTomorrow); [today, tomorrow); [yesterday,
        // today); before yesterday. The first three ranges use openColor, and the last two use
        // overdueColor with the icon.
        Date dueDate = new Date(dueDateMillis);
        //also set the due date
        ((TextView) viewHolder[3]).setText(Utils.formatDate(dueDate, 2));
        
        // The first and last ranges show the formatted date beside a due label; the middle three
        // replace the date text with a word and hide that label. Example: a due date at or after
        // bounds.today and before bounds.tomorrow shows the today text in openColor with no
        // overdue icon.
        if (dueDate.getTime() >= dueDateBounds.dayAfterTomorrow.getTime())
        {
          view.findViewById(R.id.invoice_item_due_static).setVisibility(View.VISIBLE);
          ((TextView) view.findViewById(R.id.invoice_item_due_static)).setText(R.string.transaction_beyond_tomorrow_due_status);
          ((TextView) viewHolder[3]).setVisibility(View.VISIBLE);
              
          ((ImageView) view.findViewById(R.id.invoice_item_overdue_icon)).setVisibility(View.GONE);
          ((TextView) viewHolder[4]).setTextColor(openColor);
              
        }
        else if (dueDate.getTime() >= dueDateBounds.tomorrow.getTime() && dueDate.getTime() < dueDateBounds.dayAfterTomorrow.getTime())
        {
          view.findViewById(R.id.invoice_item_due_static).setVisibility(View.GONE);
          ((TextView) viewHolder[3]).setText(R.string.transaction_tomorrow_due_status);

          ((ImageView) view.findViewById(R.id.invoice_item_overdue_icon)).setVisibility(View.GONE);
          ((TextView) viewHolder[4]).setTextColor(openColor);

        }
        else if (dueDate.getTime() >= dueDateBounds.today.getTime() && dueDate.getTime() < dueDateBounds.tomorrow.getTime())
        {
          view.findViewById(R.id.invoice_item_due_static).setVisibility(View.GONE);
          ((TextView) viewHolder[3]).setText(R.string.transaction_today_due_status);

          ((ImageView) view.findViewById(R.id.invoice_item_overdue_icon)).setVisibility(View.GONE);
          ((TextView) viewHolder[4]).setTextColor(openColor);
              
        }
        else if (dueDate.getTime() >= dueDateBounds.yesterday.getTime() && dueDate.getTime() < dueDateBounds.today.getTime())
        {
          view.findViewById(R.id.invoice_item_due_static).setVisibility(View.GONE);
          ((TextView) viewHolder[3]).setText(R.string.transaction_yesterday_due_status);

          ((ImageView) view.findViewById(R.id.invoice_item_overdue_icon)).setVisibility(View.VISIBLE);
          ((TextView) viewHolder[4]).setTextColor(overdueColor);
        }
        else if (dueDate.getTime() < dueDateBounds.yesterday.getTime())
        {
          view.findViewById(R.id.invoice_item_due_static).setVisibility(View.VISIBLE);
          ((TextView) view.findViewById(R.id.invoice_item_due_static)).setText(R.string.transaction_beyond_yesterday_due_status);
          ((TextView) viewHolder[3]).setVisibility(View.VISIBLE);

          ((ImageView) view.findViewById(R.id.invoice_item_overdue_icon)).setVisibility(View.VISIBLE);
          ((TextView) viewHolder[4]).setTextColor(overdueColor);
        }
      } //not paid    
    } catch (Exception e) {
      // Everything thrown in the try block, not only date errors, is logged with this message.
      ErrorLogger.getInstance().logError(e, "SBAIndia", "ListInvoiceActivity :  Error parsing date in list bind");
    }
  }
  
  @Override
  public final View newRowView(ViewGroup parent) {
    final LayoutInflater inflater = getLayoutInflater();
    // attachToRoot is false because the adapter view adds each row itself; an AdapterView throws
    // if a child is added to it directly.
    return inflater.inflate(R.layout.list_invoice_item, parent, false);
  }
  
  @Override
  protected void clearAdapters()
  {
    // Non-empty search text is wrapped for a substring LIKE match; for example "acme" becomes
    // "%acme%". In each argument array the pattern comes last, matching the LIKE placeholders
    // appended at the end of the selection.
    if(searchText != null && !"".equals(searchText))
    {      
      StringBuilder searchString = new StringBuilder("%");
      searchString.append(searchText);
      searchString.append("%");
      if(Utils.isQuickBooksMobile()){
    	  // Index 0 is the open tab, 1 overdue and 2 paid, the same positions used by listConfigs
    	  // and listViews.
    	  selections.add(0, InvoiceQueries2.getCurrentInvoiceSelection() + " AND name LIKE ?");
          selectionArgs.add(0, new String[] { "Payable","false",searchString.toString()});
          
          selections.add(1, InvoiceQueries2.getOverdueInvoiceSelection() + " AND name LIKE ?");
          selectionArgs.add(1, new String[] { "Payable","false",searchString.toString()});
          
          selections.add(2, "status= ? AND draft = ?  AND name LIKE ?");
          selectionArgs.add(2, new String[] {"Paid","false",searchString.toString()});
    	  // Mobile search matches name only and returns here; the non-mobile search below also
    	  // matches parent_customer_name, so the pattern is passed twice.
    	  return;
      }
      selections.add(0, InvoiceQueries2.getCurrentInvoiceSelection() + " AND (name LIKE ? OR parent_customer_name LIKE ? )");
      selectionArgs.add(0, new String[] { "Payable","false",searchString.toString(),searchString.toString()});
      
      selections.add(1, InvoiceQueries2.getOverdueInvoiceSelection() + " AND (name LIKE ? OR parent_customer_name LIKE ? )");
      selectionArgs.add(1, new String[] { "Payable","false",searchString.toString(),searchString.toString()});
      
      selections.add(2, "status= ? AND draft = ?  AND (name LIKE ? OR parent_customer_name LIKE ? )");
      selectionArgs.add(2, new String[] {"Paid","false",searchString.toString(),searchString.toString()});
    }
    else
    {
        // Without search text, each tab is filtered only by its status and draft values.
        selections.add(0, InvoiceQueries2.getCurrentInvoiceSelection());
        selectionArgs.add(0, new String[] { "Payable","false"});
        
        selections.add(1, InvoiceQueries2.getOverdueInvoiceSelection());
        selectionArgs.add(1, new String[] { "Payable","false"});
        
        selections.add(2, "status= ? AND draft = ? ");
        selectionArgs.add(2, new String[] {"Paid","false"});
    }
  }
}
