/*
 * Base activity for transaction list screens. Subclasses fill the parallel lists of views, query
 * configs, selections and arguments, and set the content URI, projection and sort orders. They
 * then call setupListViews to wire clicks, context menus and the search box. refreshLists rebuilds
 * every list's adapter from these settings and the shared static sortOrder, which is saved per
 * screen name on pause and read back in onCreate. The first resume triggers a refresh, and each
 * resume registers content observers that onPause removes. startDataSync binds and starts the sync
 * service, and onSyncMessage turns result codes into a refresh or into stopping the sync and
 * showing an error dialog.
 */
package com.intuit.quickbooks.transaction.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.intuit.quickbooks.datasync.service.QBDataSyncService;
import com.smba.offline.R;

import java.util.ArrayList;

import unnamed.ActivityCallbackStub;
import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.DataSyncHelper;
import unnamed.DialogCallbackStub;
import unnamed.ErrorAlertDialog;
import unnamed.ErrorLogger;
import unnamed.ListTransactionCallback;
import unnamed.ListTransactionCancelListener;
import unnamed.ListTransactionHandler;
import unnamed.ListTransactionResultListener;
import unnamed.ListTransactionSearchWatcher2;
import unnamed.ListTransactionServiceConnection2;
import unnamed.ListTransactionSortListener;
import unnamed.ListTransactionTouchListener;
import unnamed.OAuthUtils;
import unnamed.QueryListConfig;
import unnamed.ServerUrls;
import unnamed.Utils;

/**
 * Base for transaction lists. listViews, listConfigs, selections and selectionArgs are
 * parallel lists matched by index. titleResId, layoutResId and screenName must be set before
 * onCreate runs, because it uses them immediately.
 */
public abstract class ListTransactionActivity extends QuickBooksActivity implements
        AdapterView.OnItemClickListener {

    public String searchText = null;
    protected ArrayList listViews = new ArrayList();
    private boolean syncing = false;
    /**
     * Cleared after the first refresh in onResume. It is protected, so subclasses can read or
     * reset it.
     */
    protected boolean firstLoad = true;
    protected int titleResId = 0;
    private SharedPreferences prefs = null;
    public String screenName = null;
    /**
     * Static index into sortOrders and into the sort dialog's items. It is loaded per entity in
     * onCreate and saved in onPause, so the screen created last sets it for all lists.
     */
    public static int sortOrder = 0;
    protected ArrayList listConfigs = new ArrayList();
    protected ArrayList selectionArgs = new ArrayList();
    protected ArrayList selections = new ArrayList();
    public int sortOptionsResId;
    protected Uri observedUri = null;
    private TextWatcher searchWatcher = new ListTransactionSearchWatcher2(this);
    public static String CUSTOMER_ID_KEY = "TXN_FULLY_QUALIFIED_ID";
    protected static String ellipsisText = "...";

    protected String[] sortOrders;
    protected String progressMessage;

    private ProgressDialog progressDialog;
    /**
     * Passed to bindService in startDataSync and to unbindService in stopSync. Unbinding needs the
     * same object that was bound.
     */
    public ServiceConnection syncConnection = new ListTransactionServiceConnection2(this);
    private ActivityCallbackStub syncListener = new ListTransactionCallback(this);
    private DialogCallbackStub dialogListener = new ListTransactionResultListener(this);
    /**
     * Given to registerContentObservers in onResume and exposed through getSyncHandler.
     */
    private Handler syncHandler = new ListTransactionHandler(this);

    protected int layoutResId;
    protected Uri contentUri;
    protected String[] projection;


    public static EditText getSearchBox(ListTransactionActivity ls) {
        return ls.searchBox;
    }

    @Override
    protected void onCreate(Bundle savedState) {		
        super.onCreate(savedState);

        // screenName must already be set, because a null value would make the tracked page
        // "nulllist".
        AnalyticsTracker2.create(this.getApplication()).trackPage(this.screenName + "list");
        this.setTitle(titleResId);
        this.setContentView(layoutResId);

        // One preference file is shared by every list screen, and entries are told apart by their
        // sort_ key.
        prefs = getSharedPreferences("com.intuit.quickbooks.transaction.ui.ListActivity.SortPref", MODE_PRIVATE);

        // The key is per entity. For example, screenName "invoice" gives "sort_invoice"; 0 is used
        // when nothing is saved.
        sortOrder = prefs.getInt("sort_" + this.screenName, 0);
    }
	
    protected abstract void clearAdapters();

    public void setupListViews() {
        // listViews must be filled before this call. Each view gets this activity as its click
        // listener and gets a context menu.
        for (ListView listView : (ArrayList<ListView>) this.listViews) {
            listView.setOnItemClickListener(this);
            listView.setFastScrollEnabled(true);
            // Color.alpha returns the top byte of the value. For 0xe6ebf2 that byte is 0, so the
            // cache color hint is 0, which is transparent.
            listView.setCacheColorHint(Color.alpha(0xe6ebf2));
            registerForContextMenu(listView);
        }
        searchContainer = (ViewGroup)findViewById(R.id.layout_search_container);
        searchText = null;
        searchBox = (EditText)findViewById(R.id.searchTextBox);
        // The hint formats list_search_label with the screen title, so titleResId must be a valid
        // string resource.
        searchBox.setHint(String.format(getString(R.string.list_search_label), getString(titleResId)));
        searchBox.setVisibility(View.VISIBLE);
        this.searchBox.setInputType(InputType.TYPE_NULL);
        this.searchBox.setOnTouchListener(new ListTransactionTouchListener(ListTransactionActivity.this));
        searchBox.addTextChangedListener(searchWatcher);
        bindSearchKeys();
    }

    @Override
    protected void onPause() {
        super.onPause();

        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt("sort_" + this.screenName, ListTransactionActivity.sortOrder);
        // commit writes the sort choice synchronously before the pause finishes.
        editor.commit();
        this.unregisterContentObservers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstLoad) {
            this.refreshLists();
            firstLoad = false;
        }

        // Paired with unregisterContentObservers in onPause, so the observers are added and
        // removed once per resume and pause.
        this.registerContentObservers(this.syncHandler, this.observedUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // searchBox is set only in setupListViews, so a subclass must call that method before the
        // activity is destroyed.
        this.searchBox.removeTextChangedListener(searchWatcher);
        for (QueryListConfig config : (ArrayList<QueryListConfig>) listConfigs) {
            // The cursors created by loadAdapter are closed through the configs that hold them.
            config.closeCursor();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleAction(int actionType) {
        super.handleAction(actionType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
	
    protected final void showProgress(String message) {
        // The syncing flag tracks whether this dialog is showing. hideProgress skips the dialog
        // when showProgress never made one.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage(message);
        this.progressDialog.show();
        this.progressDialog.setOnCancelListener(new ListTransactionCancelListener(this));

        this.syncing = true;
    }

    private void hideProgress() {
        if (this.progressDialog != null)
            this.progressDialog.dismiss();
        this.syncing = false;
    }

    public static ActivityCallbackStub getSyncListener(ListTransactionActivity lta) {
        return lta.syncListener;
    }

    /**
     * Resets the OAuth session, then opens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, which
     * finishes the activities above an existing LoginActivity in the task.
     */
    public static void logout(ListTransactionActivity lta) {
        OAuthUtils.resetSession(lta);

        //close the view and return to the login activity
        lta.startActivity(new Intent(lta, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public static Handler getSyncHandler(ListTransactionActivity lta) {
        return lta.syncHandler;
    }

    /**
     * Always hides the progress dialog first. unbindService throws IllegalArgumentException when
     * the connection is not bound, for example if no sync was started, and that is logged here
     * instead of crashing.
     */
    private void stopSync() {
        this.hideProgress();

        try {
            this.unbindService(this.syncConnection);
        } catch (Exception e) {
            ErrorLogger.getInstance().logError(e, "SBAIndia", "Error unbinding service");
        }
    }

    /**
     * The dialog's result goes to dialogListener with the value 1.
     */
    private void showErrorDialog(int stringResId, int code) {
        ErrorAlertDialog errorDialog = new ErrorAlertDialog(this, this.getString(stringResId));
        errorDialog.setListener(this.dialogListener, 1);
        errorDialog.show();
    }

    /**
     * Works through the lists in index order. Config ii takes the shared URI and projection, its
     * own selection and arguments, and the sort string chosen by sortOrder, and loadAdapter then
     * supplies the adapter for list view ii.
     */
    public void refreshLists() {        
        this.clearAdapters();

        int ii = 0;
        for (QueryListConfig config : (ArrayList<QueryListConfig>) this.listConfigs) {
            config.uri = this.contentUri;
            config.projection = this.projection;
            config.selection = (String) this.selections.get(ii);
            config.selectionArgs = (String[]) this.selectionArgs.get(ii);
            // sortOrder must be a valid index into sortOrders.
            config.sortOrder = this.sortOrders[ListTransactionActivity.sortOrder];

            ((ListView) this.listViews.get(ii)).setAdapter(config.loadAdapter());
            if( ((ListView)this.listViews.get(ii)).getAdapter().getCount() == 0)
            {               
                ((TextView)ListTransactionActivity.this.findViewById(R.id.layout_list_empty_text)).setVisibility(View.VISIBLE);
                // With no search, the help text is shown with screenName filling both
                // placeholders; with a search, the no-results text is shown.
                if(this.searchText == null || "".equals(this.searchText))
                    ((TextView)this.findViewById(R.id.layout_list_empty_text)).setText(String.format(getString(R.string.help_list),
                        this.screenName, this.screenName));
                else
                    ((TextView)this.findViewById(R.id.layout_list_empty_text)).setText(R.string.list_search_empty_label);
            }
            else
            	((TextView)this.findViewById(R.id.layout_list_empty_text)).setVisibility(View.GONE); 
            ii++;
        }
    }  

    /**
     * The current sortOrder is checked in the dialog, and a new choice goes to
     * ListTransactionSortListener. The title formats dialog_title_sort with the screen title.
     */
    protected final void showSortDialog() {
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(this.sortOptionsResId,
                        ListTransactionActivity.sortOrder,
                        new ListTransactionSortListener(this))
                .setTitle(String.format(getString(R.string.dialog_title_sort), getString(titleResId)))
                .show();
    }

    @Override
    public boolean onSearchRequested() {
        AnalyticsTracker2.create(this.getApplication()).trackLink(this.screenName + "list",
                this.screenName + "list.searchFromHardkey");
        // Passes action 3 to handleAction and returns true without calling super, so the default
        // search dialog is not started.
        this.handleAction(3);
        return true;
    }
	
    protected final void startDataSync() {
        Utils.debugLog("SBAIndia", "ListTransactionActivity : Data Sync Service started");

        Intent intent = new Intent(this, QBDataSyncService.class);
        // Forwards this activity's pull_data extra to the service, or 24 when the extra is absent.
        intent.putExtra("com.intuit.quickbooks.util.pull_data",
                this.getIntent().getIntExtra("com.intuit.quickbooks.util.pull_data", 24));
        this.bindService(intent, this.syncConnection, Context.BIND_AUTO_CREATE);

        // also started so the sync keeps running independently of the binding
        this.startService(intent);
    }

    /**
     * m.arg1 is the result code. A value of 0 refreshes through onSyncComplete, while 127, 128 and
     * 130 show error_consumer_key_expired, 151 shows error_account_expired, and any other value
     * shows error_sync. Every failure path ends the analytics session and stops the sync before
     * showing the dialog.
     */
    public final void onSyncMessage(Message m) {
        String completedMessage = String.format("ListTransactionActivity: Data Sync completed %s - %s", m.arg1, m.obj);
        Utils.debugLog("SBAIndia", completedMessage);

        switch (m.arg1) {
            case 0:
                this.onSyncComplete();
                break;
            case 127:
            case 128:
            case 130: {
                AnalyticsTracker2.create(this.getApplication());
                AnalyticsTracker2.endSession();
                this.stopSync();
                this.showErrorDialog(R.string.error_consumer_key_expired, 1);
                break;
            }
            case 151: {
                AnalyticsTracker2.create(this.getApplication());
                AnalyticsTracker2.endSession();
                this.stopSync();
                this.showErrorDialog(R.string.error_account_expired, 1);
                break;
            }
            default: {
                AnalyticsTracker2.create(this.getApplication());
                AnalyticsTracker2.endSession();
                this.stopSync();
                this.showErrorDialog(R.string.error_sync, 1);
                break;
            }
        }
    }

    /**
     * First fetches the module name and last update, then ends the analytics session and calls
     * ensureInitialized. The lists are rebuilt before the progress dialog closes and the service
     * is unbound.
     */
    public void onSyncComplete() {
        DataSyncHelper.getNameAndLastUpdate(AppConfig.appContext, ServerUrls.MODULE_LIST);
        AnalyticsTracker2.create(this.getApplication());
        AnalyticsTracker2.endSession();
        this.ensureInitialized();
        this.refreshLists();

        if (this.syncing)
            this.hideProgress();

        this.stopSync();
        Utils.debugLog("SBAIndia", "ListTransactionActivity : Performance Testing - STOP");
    }

    /**
     * Only shows progressMessage in the progress dialog and sets syncing. It starts no query or
     * sync by itself.
     */
    protected final void reloadData() {
        this.showProgress(this.progressMessage);
    }

    @Override
    public final void onDataChanged() {
        boolean bResult = false;
        Utils.debugLog("SBAIndia","ListTransactionActivity: onContentObserverChanged ");
        // Requeries each adapter's cursor in place. bResult keeps only the last config's result,
        // so the log reports that one.
        for (QueryListConfig config : (ArrayList<QueryListConfig>) this.listConfigs) {
            bResult = config.adapter.getCursor().requery();
        }
        String resultMessage = "ListTransactionActivity: onContentObserverChanged " + bResult;
        Utils.debugLog("SBAIndia", resultMessage);
    }	
}
