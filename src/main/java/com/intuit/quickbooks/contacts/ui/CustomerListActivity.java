/*
 * Shows the non-draft customers in a list backed by a content-provider cursor, filtered by
 * optional search text and ordered by one of two sort choices. runQuery builds the query and hands
 * the new cursor to the adapter; it runs from onResume when needsRequery is set, after some
 * returning activities, and through the static requeryList. Menu items and title-bar actions lead
 * to the add, search, sort, refresh and contact-pick flows, and onActivityResult continues each
 * flow by its request code. Refresh binds and starts the data sync service behind a progress
 * dialog. Helper objects built with this activity read and change its private state through the
 * static accessors near the end.
 */
package com.intuit.quickbooks.contacts.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.intuit.quickbooks.contacts.contactlist.AddDeviceCustomerActivity;
import com.intuit.quickbooks.datasync.service.QBDataSyncService;
import com.smba.offline.R;

import unnamed.ActionIconManager;
import unnamed.ActivityCallbackStub;
import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.CustomerContract;
import unnamed.CustomerCursorAdapter;
import unnamed.CustomerListResultHandler;
import unnamed.DialogCallbackStub;
import unnamed.ErrorAlertDialog;
import unnamed.ErrorDialog;
import unnamed.ErrorLogger;
import unnamed.OAuthUtils;
import unnamed.Utils;
import unnamed.CustomerSearchTextWatcher;
import unnamed.CustomerSyncServiceConnection;
import unnamed.SyncCallback;
import unnamed.ErrorDialogCallback;
import unnamed.ListHandler;
import unnamed.SearchTouchListener;
import unnamed.SortChoiceListener;
import unnamed.SyncCancelListener;

/**
 * Use this activity in order to retrieve the customer list
 */

public class CustomerListActivity extends QuickBooksActivity implements AdapterView.OnItemClickListener {

    /**
     * Indexed by sortIndex: 0 orders by name ignoring case, 1 by rolled-up open balance descending
     * with name breaking ties. Only the offline branch of runQuery uses these, and sortLabels must
     * keep the same order because the sort dialog checks the item at sortIndex.
     */
    private static final String[] sortOrders = new String[]{"name COLLATE NOCASE", "rolled_up_open_balance desc, name COLLATE NOCASE"};
    /**
     * Static, so the chosen sort is shared by every instance of this activity in the process and
     * outlives any one of them; it changes only through setSortIndex.
     */
    private static int sortIndex = 0;
    private static final CharSequence[] sortLabels = new CharSequence[]{"Customer Name", "Amount Due"};

    private ProgressDialog progressDialog;
    private ListView listView;
    /**
     * Set when a refresh starts and cleared by dismissSyncDialog; read through isSyncing.
     */
    private boolean syncing = false;
    private CustomerCursorAdapter adapter = null;
    public boolean active = true;
    /**
     * Null or empty means no filter in runQuery; changed from outside through setSearchText.
     */
    private String searchText = null;

    /** Whether the list has to be queried again on resume */
    private boolean needsRequery = true;

    /**
     * Projection used by both query branches of runQuery.
     */
    private final static String[] queryColumns = {"_id",
            "name",
            "rolled_up_open_balance",
            "fully_qualified_id"};

    /** Search text watcher */
    private TextWatcher searchWatcher = new CustomerSearchTextWatcher(this);

    /** Service Connection */
    private ServiceConnection syncConnection = new CustomerSyncServiceConnection(this);

    /** callback to service response */
    private ActivityCallbackStub syncCallback = new SyncCallback(this);

    /**
     * Listener given to dialogs opened by showDialogWithListener.
     */
    private DialogCallbackStub errorCallback = new ErrorDialogCallback(this);

    /**
     * Handed to registerContentObservers in onResume.
     */
    private Handler handler = new ListHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Track onCreate of activity
        AnalyticsTracker2 analyticsTracker = AnalyticsTracker2.create(getApplication());
        analyticsTracker.trackPage("listCustomer");

        setTitle(R.string.title_customer_list);
        setContentView(R.layout.layout_list);
        // The adapter has no cursor and is not attached to the list until the first runQuery.
        adapter = new CustomerCursorAdapter(this, this);

        ((TextView) findViewById(R.id.layout_list_empty_text)).setText(R.string.help_customer_list);

        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        listView.setFastScrollEnabled(true);
        listView.setEmptyView(findViewById(R.id.layout_list_empty_text));
        // Color.alpha takes the top byte of the int, which is 0 for 0xE6EBF2, so the cache colour
        // hint passed here is 0.
        listView.setCacheColorHint(Color.alpha(0xE6EBF2));

        searchContainer = (ViewGroup) findViewById(R.id.layout_search_container);

        // Starts each new instance unfiltered, so the first query lists every non-draft customer.
        searchText = null;

        searchBox = (EditText) findViewById(R.id.searchTextBox);
        searchBox.setHint(getString(R.string.customer_list_search_label));
        // TYPE_NULL means focusing the box does not raise a text input type for the soft keyboard.
        searchBox.setInputType(InputType.TYPE_NULL);
        searchBox.setOnTouchListener(new SearchTouchListener(this));

        bindSearchKeys(); /** Bind key handlers on custom keys */

        // Added after the box is configured; onDestroy removes it again.
        searchBox.addTextChangedListener(searchWatcher);

        Utils.debugLog("SBAIndia", "CustomerListActivity: onCreate");
    }

    @Override
    protected void onDestroy() {
        // Closes the cursor before super.onDestroy runs.
        closeCursor();
        Utils.debugLog("SBAIndia", "CustomerListActivity: onDestroy");
        searchBox.removeTextChangedListener(searchWatcher);
        super.onDestroy();
    }

    /**
     * Implementation to close the cursor and destroy the query
     */
    private void closeCursor() {
        // Both checks let this run before any query has produced a cursor and run again on a
        // cursor already closed.
        if (adapter.getCursor() != null) {
            if (!adapter.getCursor().isClosed()) {
                adapter.getCursor().close();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Builds the row URI from the clicked id, for example id 42 gives CONTENT_URI with /42
        // appended.
        Uri data = ContentUris.withAppendedId(CustomerContract.CONTENT_URI, id);

        /** Start a new session for analytics tracker */
        if (searchText != null) {
            // A new analytics session starts only when a search filter is set.
            AnalyticsTracker2.create(getApplication()).startSession();

        }

        // When launched as a picker, the chosen customer URI goes back to the caller and this
        // activity ends instead of opening the detail view.
        if (Intent.ACTION_PICK.equals(getIntent().getAction())) {
            // The caller is waiting for us to return a customer uri chosen
            // by the user.
            setResult(RESULT_OK, new Intent().setData(data));
            finish();
        }
        else {
            // Launch activity to view/edit the current customer
            startActivityForResult(new Intent(view.getContext(), CustomerViewActivity.class).setData(data), 4);
            // Request code 4 brings the detail view's result back to onActivityResult, which sets
            // needsRequery from it.
            overridePendingTransition(R.anim.move_in_from_right, R.anim.move_out_to_left);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.debugLog("SBAIndia", "CustomerListActivity onResume " + needsRequery);

        // needsRequery starts true so the first resume loads the list; clearing it keeps the
        // current cursor when returning from screens that changed nothing.
        if (needsRequery) {
            runQuery();
            needsRequery = false;
        }

        // Paired with unregisterContentObservers in onPause, so change notifications are handled
        // through the handler only while this activity is resumed.
        registerContentObservers(handler, CustomerContract.CONTENT_URI);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterContentObservers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.customer_list_menu, menu);
        return true;
    }

    /**
     * Utility function to run a query on the customer list
     */
    public static void requeryList(CustomerListActivity instance) {
        // Entry point for the helper objects, since runQuery is private.
        instance.runQuery();
    }

    /**
     * Implementation to run a query on the customer list
     */
    private void runQuery() {

        // The previous cursor is closed before a new one replaces it in the adapter.
        closeCursor();
        Uri uri;
        Cursor customerCursor = null;
        String sortOrder;

        // Offline filter column; the online branch swaps it for parent_name.
        String where = ("name LIKE ?");

        Utils.debugLog("SBAIndia", "CustomerListActivity: runQuery " + searchText);
        // Online, the sort is carried by which URI is chosen (name or open balance, following
        // sortIndex) and no sort order string is passed.
        if (Utils.isQuickBooksOnline()) {
            sortOrder = null;
            uri =
                    (sortIndex == 0) ? CustomerContract.sortByTopCustNameUri : CustomerContract.sortByTopCustOpenBalUri;
            where = (" parent_name LIKE ?");
        }
        else {
            sortOrder = sortOrders[sortIndex];
            uri = CustomerContract.CONTENT_URI;
        }
        try {
            // Example: searchText "ab" offline gives selection "name LIKE ? AND draft=?" with
            // arguments "%ab%" and "false", matching "ab" anywhere in the name.
            if (searchText != null && !"".equals(searchText)) {
                String[] searchArgs = new String[]{"%" + searchText + "%", "false"};
                customerCursor =
                        getContentResolver().query(uri, queryColumns, where + " AND " + "draft" + "=?",
                                searchArgs, sortOrder);
                // Only the empty-list label changes here when a search finds nothing.
                if (customerCursor.getCount() == 0) {

                    ((TextView) findViewById(R.id.layout_list_empty_text)).setText(R.string.list_search_empty_label);

                }

            }
            else {
                // With no search text only the draft filter applies, so every row whose draft
                // value is "false" is listed.
                String[] whereArgs = new String[]{"false"};
                customerCursor =
                        getContentResolver().query(uri, queryColumns, "draft" + "=?", whereArgs, sortOrder);
            }
        }
        catch (Exception e) {
            // On any query failure the error is logged and a dialog shown; customerCursor is still
            // null and reaches changeCursor below.
            ErrorLogger.getInstance().logError(e, "SBAIndia", "CustomerListActivity: Error in retrieving the customer list.");
            showErrorDialog(R.string.customerlist_query_error);
        }

        // The adapter is set on every run, not just once.
        listView.setAdapter(adapter);

        // Puts the new cursor, or null, into the adapter so the list redraws.
        adapter.changeCursor(customerCursor);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.new_customer:
                // Track the addCustomer from Menu
                AnalyticsTracker2.create(getApplication()).trackLink("listCustomer", "customerlist.addFromMenu");
                openNewCustomer();
                return true;

            case R.id.search_customer:
                // Track the search customer from Menu Option
                AnalyticsTracker2.create(getApplication()).trackLink("listCustomer",
                        "customerlist.searchFromMenu");
                toggleSearch();
                return true;

            case R.id.refresh_customers:
                Utils.debugLog("SBAIndia", "CustomerListActivity : Performance Testing - START");

                AnalyticsTracker2.create(getApplication()).endSession();
                // Refresh is refused only when the app configuration is not initialized and no
                // network is available; either one alone lets it proceed.
                if (!AppConfig.isInitialized() && !Utils.isNetworkAvailable(this)) {
                    String errorMessage = getString(R.string.login_network_error);
                    //Track the failure event for No Network
                    String label = "customer.list.dataSync | failure | " + errorMessage;
                    AnalyticsTracker2.create(getApplication()).trackSuccess(label);
                    new ErrorDialog(this, errorMessage);
                    return true;
                }
                else {
                    // The dialog is kept in a field so dismissSyncDialog can close it when the
                    // sync reports back.
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.customer_list_refresh));
                    progressDialog.show();
                    // Cancelling the dialog is handed to SyncCancelListener.
                    progressDialog.setOnCancelListener(new SyncCancelListener(this));
                    syncing = true;

                    Utils.debugLog("SBAIndia", "CustomerListActivity: Data Sync Service started");
                    Intent i = new Intent(CustomerListActivity.this, QBDataSyncService.class);
                    // Forwards the pull_data extra from this activity's launch intent, falling
                    // back to 25 when it is absent.
                    i.putExtra("com.intuit.quickbooks.util.pull_data",
                            getIntent().getIntExtra("com.intuit.quickbooks.util.pull_data", 25));
                    // BIND_AUTO_CREATE creates the service if needed and delivers it to
                    // syncConnection; startService also starts it, so it does not depend only on
                    // the binding to stay alive.
                    bindService(i, syncConnection, Context.BIND_AUTO_CREATE);
                    startService(i);
                }
                return true;

            case R.id.home_customer:
                // Track the home button selection from Menu Option
                AnalyticsTracker2.create(getApplication()).trackLink("listCustomer", "customerlist.homeFromMenu");
                startLoginActivity();
                return true;

            case R.id.sort_customer:
                // Track the sort button selection from Menu Option
                AnalyticsTracker2.create(getApplication()).trackLink("listCustomer", "customerlist.sortFromMenu");
                showSortDialog();
                return true;

            case R.id.add_contact:
                /** Launch the contacts app to bring up the pick contacts screen to let the user select a contact to add*/

                // Track the Add Customer from Contact list from Menu Option
                AnalyticsTracker2.create(getApplication()).trackLink("listCustomer",
                        "customerlist.addCustomerFromContactList");
                // Shares the contact-pick flow with title-bar action 5.
                handleAction(5);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void setupTitleBar(ActionIconManager iconManager) {
        super.setupTitleBar(iconManager);
        // Icon ids 2, 3 and 4 match the add, search and sort cases of handleAction.
        iconManager.addActionIcon(2, R.drawable.ic_add);
        iconManager.addActionIcon(3, R.drawable.ic_search);
        iconManager.addActionIcon(4, R.drawable.ic_sort);
    }

    @Override
    public final void handleAction(int action) {
        // The superclass handles the action first; case 1 here only records analytics.
        super.handleAction(action);
        switch (action) {
            case 1:
                // Track the home selection from Action bar
                AnalyticsTracker2.create(getApplication()).trackLink("listCustomer", "customerlist.homeFromTop");
                break;

            case 2:
                // Track the add customer from Action bar
                AnalyticsTracker2.create(getApplication()).trackLink("listCustomer", "customerlist.addFromTop");
                openNewCustomer();
                break;

            case 3:
                // Track the search customer
                AnalyticsTracker2.create(getApplication()).trackLink("listCustomer", "customerlist.searchFromTop");
                toggleSearch();
                break;

            case 4:
                // Track the sort option from Action bar
                AnalyticsTracker2.create(getApplication()).trackLink("listCustomer", "customerlist.sortFromTop");
                showSortDialog();
                break;

            case 5:

                /** Launch the contacts app to bring up the pick contacts screen to let the user select a contact to add*/
                Intent intent = new Intent(Intent.ACTION_PICK);
                // Opens the system contact picker for the contacts directory type; request code 2
                // brings the chosen contact back to onActivityResult.
                intent.setType("vnd.android.cursor.dir/contact");
                startActivityForResult(intent, 2);
                break;
        }
    }

    /**
     * Implementation to open a new customer
     */
    private void openNewCustomer() {
        // Track the add customer selection
        AnalyticsTracker2.create(getApplication()).trackLink("listCustomer", "add");
        // Request code 1 lets onActivityResult open the new customer's detail view.
        startActivityForResult(new Intent(CustomerListActivity.this, AddCustomerActivity.class), 1);
        // Set so onResume reloads the list when the user comes back.
        needsRequery = true;

    }

    /**
     * Show sort customers dialog
     */
    private void showSortDialog() {
        // The checked item is the current sortIndex; SortChoiceListener handles the user's pick.
        new AlertDialog.Builder(this).setTitle(R.string.dialog_title_sort_customers).setSingleChoiceItems(sortLabels, sortIndex,
                new SortChoiceListener(this)).show();
    }

    @Override
    public boolean onSearchRequested() {
        AnalyticsTracker2.create(getApplication()).trackLink("listCustomer", "customerlist.searchFromHardkey");
        // The hardware search key reuses action 3, and returning true marks the request handled.
        handleAction(3);
        return true;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 1 add customer, 2 contact picker, 3 add from a device contact, 4 customer
        // detail view.
        switch (requestCode) {
            case 1:

                /** Once the add customer activity is completed, launch the customer view for the user */
                if (data != null && data.getData() != null) {
                    // The add screen returns the new customer's URI, which opens straight in the
                    // detail view.
                    Uri bookmarksUri = data.getData();
                    startActivity(new Intent(CustomerListActivity.this, CustomerViewActivity.class).setData(bookmarksUri));
                }
                break;

            case 2:

                // Track the add customer from device contact from contactapp selection
                AnalyticsTracker2.create(getApplication()).trackLink("listCustomer",
                        "customerlist.addCustomerFromContactList.userselectedcontact");

                Utils.debugLog("SBAIndia", "CustomerListActivity: REQUEST_CODE_ADD_CUSTOMER_FROM_CONTACTAPP");
                /** Once the user has selected a contact,launch the add customer / add job activity */
                if (resultCode == RESULT_OK && data != null) {
                    long contactId = 0;
                    Uri selectedContact = data.getData();
                    try {
                        // Takes the fourth path segment of the returned URI as the contact id. If
                        // the URI is shorter or that segment is not an integer, the exception is
                        // logged, contactId stays 0, and the add screen still starts with 0.
                        contactId = Integer.parseInt(selectedContact.getPathSegments().get(3));
                    }
                    catch (Exception e) {
                        ErrorLogger.getInstance().logError(e, "SBAIndia",
                                "CustomerListActivity: Error in fetching contact id from contact Uri");
                    }
                    startActivityForResult(new Intent(CustomerListActivity.this, AddDeviceCustomerActivity.class).putExtra("CONTACT_ID",
                            contactId), 3);

                }
                break;

            case 3:
                // Track the add customer from device contact from customer edit view
                AnalyticsTracker2.create(getApplication()).trackLink("listCustomer",
                        "customerlist.addCustomerFromContactList.backfromcustomeredit");

                // Customer add completed,open the customer view activity
                if (data != null && data.getData() != null) {
                    Uri bookmarksUri = data.getData();
                    startActivity(new Intent(CustomerListActivity.this, CustomerViewActivity.class).setData(bookmarksUri));
                }

                /** To get the newly added customer inside the list */
                runQuery();
                break;

            case 4:
                // CustomerViewActivity returns 100 after an edit and 101 by default, so only an
                // edit triggers a reload on the next resume.
                if (resultCode == 100) {
                    needsRequery = true;
                }
                else {
                    needsRequery = false;
                }
                break;
        }
    }

    /**
     * Method to dismiss sync dialog.
     */
    public static void dismissSyncDialog(CustomerListActivity instance) {
        // Expects a refresh to have created progressDialog first.
        instance.progressDialog.dismiss();
        instance.syncing = false;
    }

    /**
     * @return Returns the syncConnection.
     */
    public static ServiceConnection getSyncConnection(CustomerListActivity instance) {
        return instance.syncConnection;
    }

    /**
     * @return Returns the syncCallback.
     */
    public static ActivityCallbackStub getSyncCallback(CustomerListActivity instance) {
        return instance.syncCallback;
    }

    /**
     * Method to return to login if sync session expires
     */
    public static void returnToLogin(CustomerListActivity instance) {
        // Clears the stored session before showing login; FLAG_ACTIVITY_CLEAR_TOP removes
        // activities above an existing login screen in the stack.
        OAuthUtils.resetSession(instance);
        instance.startActivity(new Intent(instance, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Getters for attributes used in Inner classes
     *
     */
    public static String getSearchText(CustomerListActivity instance) {
        return instance.searchText;
    }

    public static void setSearchText(CustomerListActivity instance, String searchText) {
        instance.searchText = searchText;
    }

    /**
     * Static like the field, so helpers can read it without an instance.
     */
    public static int getSortIndex() {
        return sortIndex;
    }

    public static void setSortIndex(int sortIndex) {
        CustomerListActivity.sortIndex = sortIndex;
    }

    public static CharSequence[] getSortLabels() {
        return sortLabels;
    }

    public static boolean isSearchVisible(CustomerListActivity instance) {
        return instance.ensureInitialized();
    }

    public static EditText getSearchBox(CustomerListActivity instance) {
        return instance.searchBox;
    }

    public static boolean isSyncing(CustomerListActivity instance) {
        return instance.syncing;
    }

    public static Handler getHandler(CustomerListActivity mInstance) {
        return mInstance.handler;
    }

    /**
     * show sync error dialog
     */
    public static void showSyncError(CustomerListActivity instance, int errorString) {
        instance.showErrorDialog(R.string.error_sync);
    }

    private void showErrorDialog(int stringID) {
        ErrorAlertDialog errorDialog = new ErrorAlertDialog(this, getString(stringID));
        // Result code 1 goes to a CustomerListResultHandler when the dialog closes.
        errorDialog.setListener(new CustomerListResultHandler(this), 1);
        errorDialog.show();
    }

    public static void showDialogWithListener(CustomerListActivity instance, int stringID, int iconID) {
        ErrorAlertDialog errorDialog = new ErrorAlertDialog(instance, instance.getString(stringID));
        // Unlike showErrorDialog, this dialog reports to the shared errorCallback field.
        errorDialog.setListener(instance.errorCallback, 1);
        errorDialog.show();
    }

    @Override
    public final void onDataChanged() {
        Utils.debugLog("SBAIndia", "CustomerListActivity: onContentObserverChanged ");
        if (this.adapter.getCursor() != null) {
            // The requery runs as a side effect of building this log message, so removing the log
            // line would also stop the list from refreshing on content changes.
            Utils.debugLog("SBAIndia", "CustomerListActivity: onContentObserverChanged " + this.adapter.getCursor().requery());
        }

    }

}
