/*
 * Drives a form screen that creates a customer record or edits a stored one. Edit mode is chosen
 * when the launching intent carries a data URI. onCreate builds the form, shows or hides sections
 * according to two Utils checks, attaches length watchers and, in edit mode, fills the form from
 * the stored record. collectFormData copies the form text into the shared customerModel.
 * startSaveFor validates that model, saves it locally, then binds and starts a sync service whose
 * replies return through the connection, callback and handler objects held in fields. Contact,
 * tax, tax code and terms pickers return through onActivityResult, the two autocomplete fields
 * fill the form through onItemClick, and the intent's data URI serves as the handle to the saved
 * record for GPS lookup, refresh and deletion.
 */
package com.intuit.quickbooks.contacts.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.intuit.quickbooks.contacts.model.GPSService;
import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.intuit.quickbooks.datasync.service.QBDataSyncService;
import com.intuit.quickbooks.transaction.ui.TransactionDataActivity;
import com.smba.offline.R;

import unnamed.AddCustomerSaveCancelListener;
import unnamed.AddCustomerSaveNoListener;
import unnamed.ActionIconManager;
import unnamed.AddCustomerEventListener;
import unnamed.AddCustomerCancelListener;
import unnamed.AddCustomerSaveListener;
import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.Utils;
import unnamed.ContactListHelper;
import unnamed.CustomerManager;
import unnamed.CustomerNameAdapter;
import unnamed.ContactData;
import unnamed.CustomerContract;
import unnamed.DialogCallbackStub;
import unnamed.ErrorAlertDialog;
import unnamed.ErrorDialog;
import unnamed.ErrorLogger;
import unnamed.GpsResultHandler;
import unnamed.AddCustomerServiceConnection;
import unnamed.AddCustomerStatusCallback;
import unnamed.ItemSearchAdapter;
import unnamed.JobCheckChangeListener;
import unnamed.MaxLengthTextWatcher;
import unnamed.DataSyncHelper;
import unnamed.SalesTaxTable;
import unnamed.ActivityCallbackStub;
import unnamed.AddCustomerResultHandler;
import unnamed.AddCustomerSyncServiceConnection;
import unnamed.OAuthUtils;
import unnamed.AddCustomerDataCallback;
import unnamed.SalesTaxCodeTable;
import unnamed.TermsTable;

/**
 * Represents an Add Customer screen from the Quickbooks application.
 *
 */
public class AddCustomerActivity extends QuickBooksActivity implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemClickListener
{
   /**
    * Request codes for startActivityForResult. They must stay distinct, because onActivityResult
    * tests the contacts code first and dispatches the other three by value, and only on RESULT_OK.
    */
   private static final int REQUEST_CODE_SELECT_TAX_ITEM = 0;
   private static final int REQUEST_CODE_SELECT_TERMS = 1;
   private static final int REQUEST_CODE_SELECT_TAX_CODE = 2;
   private static final int REQUEST_CODE_ADD_CUSTOMER_FROM_CONTACTS = 3;

   /**
    * Autocomplete field for the customer name. Its threshold is switched between 1 and 1000 to
    * show or suppress the suggestion list.
    */
   private AutoCompleteTextView mCustomerNameField;
   /**
    * Assigned only in the online branch of onCreate, so it stays null otherwise.
    */
   private AutoCompleteTextView mParentCustomerField;
   private CustomerNameAdapter mCustomerNameAdapter;
   private ItemSearchAdapter mParentCustomerAdapter;
   /**
    * Replaced by each sync save, GPS lookup and refresh. showErrorMessage dismisses whichever
    * dialog is current.
    */
   private ProgressDialog mProgressDialog;
   /**
    * Set to billing or shipping by the two GPS buttons. startGpsService picks the service extra
    * from it, and refreshAddressFields uses it to decide which address block to overwrite.
    */
   private String mAddressTarget;
   /**
    * Name length limit, 25 by default. onCreate sets it to 41 on the mobile branch and to 25
    * otherwise, before the name watcher is built from it.
    */
   private int mNameMaxLength = 25;

   /**
    * Stays -1 until setMode runs. mapTrackingEvent returns null for any value other than 2, 17, 29
    * or 30.
    */
   private int mode = -1;
   /**
    * Set only by goHome. finish() checks it and starts the login activity before the screen
    * closes.
    */
   private boolean leaving = false;

   /**
    * Shared builder, reused by startSaveFor for the parent-not-found alert and handed to helpers
    * through getAlertBuilder.
    */
   private AlertDialog.Builder mAddDialog = null;

   /**
    * True until toggleShippingAddress first reveals the shipping block. After that, the same
    * toggle copies billing into shipping.
    */
   private boolean mShippingAddressHidden = true;

   /**
    * Read by ensureInitialized, which shows the success toast only while this is still false.
    */
   private boolean mChanged = false;

   /**
    * Working record for the form. collectFormData, the pickers and onItemClick all write into it,
    * and startSaveFor saves it.
    */
   private CustomerManager customerModel = null;

   /**
    * Assigned only on the non-mobile branch of onCreate, so every read must sit behind that same
    * check, as collectFormData's read does.
    */
   private CheckBox taxCodeQboCheckbox = null;
   /**
    * True when the launching intent carried a data URI. It selects the title and the mode, and
    * decides whether picking a parent schedules a refresh.
    */
   private boolean mEditMode = false;
   /**
    * Depth read from the selected parent's name in loadParentCustomer. It stays zero until a
    * parent is loaded.
    */
   private int mJobLevel = 0;
   /**
    * Set when a parent customer is picked in edit mode. clearRefreshPending consumes it once and
    * starts a sync.
    */
   private boolean mRefreshPending = false;

   /**
    * Each helper is constructed with this activity, so the connections, callbacks and handlers
    * belong to one screen instance. onDestroy unbinds both connections.
    */
   private ServiceConnection mGpsConnection = new AddCustomerServiceConnection(this);
   private ActivityCallbackStub mGpsCallback = new AddCustomerStatusCallback(this);
   private Handler mGpsHandler = new GpsResultHandler(this);
   private ServiceConnection mSyncConnection = new AddCustomerSyncServiceConnection(this);
   private ActivityCallbackStub mSyncCallback = new AddCustomerDataCallback(this);
   private DialogCallbackStub mCallback = new AddCustomerEventListener(this);
   private Handler mSyncHandler = new AddCustomerResultHandler(this);

   public static Intent createIntent(AddCustomerActivity activity, String action)
   {
      return intentForUri(action);
   }

   /**
    * These static accessors pass private fields to the listener, callback and handler classes that
    * are constructed with this activity.
    */
   public static ProgressDialog getProgressDialog(AddCustomerActivity activity)
   {
      return activity.mProgressDialog;
   }

   public static AlertDialog.Builder getAlertBuilder(AddCustomerActivity activity)
   {
      return activity.mAddDialog;
   }

   public static void setChanged(AddCustomerActivity activity, boolean changed)
   {
      activity.mChanged = true;
   }

   public static boolean isChanged(AddCustomerActivity activity)
   {
      return activity.mChanged;
   }

   public static CustomerManager getCustomerModel(AddCustomerActivity activity)
   {
      return activity.customerModel;
   }

   /**
    * Creates activity. Initializes fields and such
    */
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // A fresh, empty model. In edit mode the stored customer is copied into it near the end of
      // onCreate.
      customerModel = new CustomerManager();
      leaving = false;

      // A data URI on the launching intent marks edit mode. The URI is cleared after loading, so
      // it must be read here first.
      if (getIntent().getData() != null)
      {
         mEditMode = true;
      }

      if (mEditMode)
      {
         setTitle(R.string.title_edit_customer);
      }
      else
      {
         setTitle(R.string.title_add_customer);
      }

      // Must come after the mEditMode check because setMode reads that flag. Passing false gives
      // mode 17 in edit mode and 2 in add mode.
      setMode(false);
      setContentView(R.layout.layout_customer_add);

      mCustomerNameAdapter = new CustomerNameAdapter(this, this);
      mCustomerNameField = (AutoCompleteTextView)findViewById(R.id.contact_edit_customer_name);
      // A threshold of 1 shows suggestions after the first typed character.
      mCustomerNameField.setThreshold(1);
      mCustomerNameField.setAdapter(mCustomerNameAdapter);
      mCustomerNameField.setOnItemClickListener(this);
      mCustomerNameField.setOnTouchListener(this);
      mCustomerNameField.setOnKeyListener(this);
      // Built once here and reused whenever startSaveFor has to report a missing parent customer.
      mAddDialog = new AlertDialog.Builder(this);

      // Only the online branch shows the job section and creates mParentCustomerField with its
      // adapter. Everything that touches that field must keep the same check.
      if (Utils.isQuickBooksOnline())
      {
         findViewById(R.id.contact_job_layout).setVisibility(View.VISIBLE);
         findViewById(R.id.contact_is_this_a_job_checkbox).setOnClickListener(this);
         ((CheckBox)findViewById(R.id.contact_is_this_a_job_checkbox)).setOnCheckedChangeListener(new JobCheckChangeListener(this));

         mParentCustomerAdapter = new ItemSearchAdapter(this, null);

         mParentCustomerField = (AutoCompleteTextView)findViewById(R.id.contact_select_parent_customer);
         mParentCustomerField.setThreshold(1);
         mParentCustomerField.setAdapter(mParentCustomerAdapter);
         mParentCustomerField.setOnItemClickListener(this);
         mParentCustomerField.setOnTouchListener(this);
         mParentCustomerField.setOnKeyListener(this);
      }

      // The mobile branch keeps the picker-based tax fields and allows names of 41 characters. The
      // picker fields are shown only when sales tax is enabled.
      if (Utils.isQuickBooksMobile())
      {
         // With sales tax off, both picker containers are hidden and no click listeners are
         // attached to them.
         if (customerModel.salesTaxEnabled)
         {
            findViewById(R.id.contact_edit_set_tax_item).setOnClickListener(this);
            findViewById(R.id.contact_edit_set_tax_code).setOnClickListener(this);
         }
         else
         {
            findViewById(R.id.contact_edit_tax_code_container).setVisibility(View.GONE);
            findViewById(R.id.contact_edit_tax_item_container).setVisibility(View.GONE);
         }
         // The checkbox-style tax code container belongs to the other branch, so it is always
         // hidden here.
         findViewById(R.id.contact_edit_tax_code_container_qbo).setVisibility(View.GONE);

         mNameMaxLength = 41;
      }
      else
      {
         findViewById(R.id.contact_edit_billing_address_line_2).setVisibility(View.GONE);
         findViewById(R.id.contact_edit_billing_address_line_3).setVisibility(View.GONE);
         findViewById(R.id.contact_edit_shipping_address_line_2).setVisibility(View.GONE);
         findViewById(R.id.contact_edit_shipping_address_line_3).setVisibility(View.GONE);
         ((TextView)findViewById(R.id.contact_edit_billing_address_line_1)).setHint(R.string.contact_edit_hint_street);
         ((TextView)findViewById(R.id.contact_edit_shipping_address_line_1)).setHint(R.string.contact_edit_hint_street);
         findViewById(R.id.contact_edit_tax_code_container).setVisibility(View.GONE);
         findViewById(R.id.contact_edit_tax_item_container).setVisibility(View.GONE);

         taxCodeQboCheckbox = (CheckBox)findViewById(R.id.contact_edit_set_tax_code_qbo);
         // Not focusable but still clickable, so a tap toggles it without taking keyboard focus
         // from the text fields.
         taxCodeQboCheckbox.setFocusable(false);
         taxCodeQboCheckbox.setClickable(true);

         // Hidden when sales tax is off. collectFormData still reads the checkbox, which stays
         // unchecked unless populateTaxFields checks it.
         if (!customerModel.salesTaxEnabled)
         {
            findViewById(R.id.contact_edit_tax_code_container_qbo).setVisibility(View.GONE);
         }

         ((TextView)findViewById(R.id.contact_edit_phone_alt_label)).setText(R.string.contact_edit_phone_alt_qbo);

         mNameMaxLength = 25;
      }

      // These controls all share onClick, which dispatches on the view id.
      findViewById(R.id.contact_edit_set_terms).setOnClickListener(this);
      findViewById(R.id.contact_edit_button_gps).setOnClickListener(this);
      findViewById(R.id.contact_edit_shipping_button_gps).setOnClickListener(this);
      findViewById(R.id.contact_edit_add_shipping_address).setOnClickListener(this);
      findViewById(R.id.contact_edit_add_shipping_address_image).setOnClickListener(this);
      findViewById(R.id.contact_edit_add_copy_shipping_address_checkbox).setOnClickListener(this);
      findViewById(R.id.contact_add_from_contacts).setOnClickListener(this);

      /**
       * Customer Name textbox field set max length
       */
      mCustomerNameField.addTextChangedListener(new MaxLengthTextWatcher(getApplicationContext(), mNameMaxLength,
            String.format(getString(R.string.error_field_long), getString(R.string.error_field_long_name),mNameMaxLength)));

      /**
       * Company Name textbox field set max length
       */
      ((EditText)findViewById(R.id.contact_edit_companyname)).addTextChangedListener(new MaxLengthTextWatcher(getApplicationContext(),
            41,
            String.format(getString(R.string.error_field_long), getString(R.string.error_field_long_company_name),
            		41)));

      /**
       * Phone textbox field set max length
       */
      ((EditText)findViewById(R.id.contact_edit_phone)).addTextChangedListener(new MaxLengthTextWatcher(getApplicationContext(),
            20,
            String.format(getString(R.string.error_field_long), getString(R.string.error_field_long_phone), 20)));

      /**
       * Alt Phone textbox field set max length
       */
      ((EditText)findViewById(R.id.contact_edit_phone_alt)).addTextChangedListener(new MaxLengthTextWatcher(getApplicationContext(),
            20,
            String.format(getString(R.string.error_field_long), getString(R.string.error_field_long_phone), 20)));

      /**
       * Fax textbox field set max length
       */
      ((EditText)findViewById(R.id.contact_edit_phone_fax)).addTextChangedListener(new MaxLengthTextWatcher(getApplicationContext(),
            20,
            String.format(getString(R.string.error_field_long), getString(R.string.error_field_long_fax), 20)));

      /**
       * Email textbox field set max length
       */
      ((EditText)findViewById(R.id.contact_edit_email)).addTextChangedListener(new MaxLengthTextWatcher(getApplicationContext(),
            256,
            String.format(getString(R.string.error_field_long), getString(R.string.error_field_long_email), 256)));

      /**
       * Billing Address Line1 textbox field set max length
       */
      ((EditText)findViewById(R.id.contact_edit_billing_address_line_1)).addTextChangedListener(new MaxLengthTextWatcher(getApplicationContext(),
            41,
            String.format(getString(R.string.error_field_long), getString(R.string.error_field_long_address_line_1), 41)));

      /**
       * Billing Address Line2 textbox field set max length
       */
      ((EditText)findViewById(R.id.contact_edit_billing_address_line_2)).addTextChangedListener(new MaxLengthTextWatcher(getApplicationContext(),
            41,
            String.format(getString(R.string.error_field_long), getString(R.string.error_field_long_address_line_2), 41)));

      /**
       * Billing Address Line3 textbox field set max length
       */
      ((EditText)findViewById(R.id.contact_edit_billing_address_line_3)).addTextChangedListener(new MaxLengthTextWatcher(getApplicationContext(),
            41,
         String.format(getString(R.string.error_field_long), getString(R.string.error_field_long_address_line_3), 41)));

      /**
       * Billing City textbox field set max length
       */
      ((EditText)findViewById(R.id.contact_edit_billing_city)).addTextChangedListener(new MaxLengthTextWatcher(getApplicationContext(),
            31,
         String.format(getString(R.string.error_field_long), getString(R.string.error_field_long_city), 31)));

      /**
       * Billing State textbox field set max length
       */
      ((EditText)findViewById(R.id.contact_edit_billing_state)).addTextChangedListener(new MaxLengthTextWatcher(getApplicationContext(),
            21,
         String.format(getString(R.string.error_field_long), getString(R.string.error_field_long_state), 21)));

      /**
       * Billing Zip textbox field set max length
       */
      ((EditText)findViewById(R.id.contact_edit_billing_zip)).addTextChangedListener(new MaxLengthTextWatcher(getApplicationContext(),
            13,
         String.format(getString(R.string.error_field_long), getString(R.string.error_field_long_zip), 13)));

      /**
       * Shipping Address Line1 textbox field set max length
       */
      ((EditText)findViewById(R.id.contact_edit_shipping_address_line_1)).addTextChangedListener(new MaxLengthTextWatcher(getApplicationContext(),
            41,
            String.format(getString(R.string.error_field_long), getString(R.string.error_field_long_address_line_1), 41)));

      /**
       * Shipping Address Line2 textbox field set max length
       */
      ((EditText)findViewById(R.id.contact_edit_shipping_address_line_2)).addTextChangedListener(new MaxLengthTextWatcher(getApplicationContext(),
            41,
            String.format(getString(R.string.error_field_long), getString(R.string.error_field_long_address_line_2), 41)));

      /**
       * Shipping Address Line3 textbox field set max length
       */
      ((EditText)findViewById(R.id.contact_edit_shipping_address_line_3)).addTextChangedListener(new MaxLengthTextWatcher(getApplicationContext(),
            41,
         String.format(getString(R.string.error_field_long), getString(R.string.error_field_long_address_line_3), 41)));

      /**
       * Shipping City textbox field set max length
       */
      ((EditText)findViewById(R.id.contact_edit_shipping_city)).addTextChangedListener(new MaxLengthTextWatcher(getApplicationContext(),
            31,
         String.format(getString(R.string.error_field_long), getString(R.string.error_field_long_city), 31)));

      /**
       * Shipping State textbox field set max length
       */
      ((EditText)findViewById(R.id.contact_edit_shipping_state)).addTextChangedListener(new MaxLengthTextWatcher(getApplicationContext(),
            21,
         String.format(getString(R.string.error_field_long), getString(R.string.error_field_long_state), 21)));

      /**
       * Shipping Zip textbox field set max length
       */
      ((EditText)findViewById(R.id.contact_edit_shipping_zip)).addTextChangedListener(new MaxLengthTextWatcher(getApplicationContext(),
            13,
         String.format(getString(R.string.error_field_long), getString(R.string.error_field_long_zip), 13)));

      // Edit mode loads the stored record, by the id at the end of the intent URI, into a separate
      // model. It fills the form from that model and then copies the customer into customerModel.
      if (mEditMode)
      {
         CustomerManager inBoundmodel = null;

         // ContentUris.parseId reads the last path segment as a number, so a URI ending in /42
         // yields 42.
         long ident = ContentUris.parseId(getIntent().getData());

         inBoundmodel = new CustomerManager(ident);
         populateFields(inBoundmodel);
         // Tax and terms are filled by a separate call because populateFields covers only the text
         // and address fields.
         populateTaxFields(inBoundmodel);

         // For a job, the job section is shown and its checkbox is disabled, so the job flag
         // cannot be unticked here. For a non-job the section is hidden, even on the online
         // branch.
         if (inBoundmodel.getCustomer().isJob())
         {
            loadParentCustomer(inBoundmodel);
            findViewById(R.id.contact_job_layout).setVisibility(View.VISIBLE);
            ((CheckBox)findViewById(R.id.contact_is_this_a_job_checkbox)).setEnabled(false);
         }
         else
         {
            findViewById(R.id.contact_job_layout).setVisibility(View.GONE);
         }

         customerModel.setCustomer(inBoundmodel.getCustomer());
         // Clearing the data URI means onResume and clearSavedEntry see no record until
         // startSaveFor stores the URI of a new save.
         getIntent().setData(null);
      }

      // Tracks the page name and the start event. Both are resolved through mapTrackingEvent using
      // the mode set earlier in onCreate.
      AnalyticsTracker2.create(getApplication());
      mapTrackingEvent("CustomerPageName");
      mapTrackingEvent("CustomerOps12pEvent");
      AnalyticsTracker2.startSession();
   }

   public static void changeMode(AddCustomerActivity activity, boolean add)
   {
      activity.setMode(add);
   }

   /**
    * Maps the edit flag and the add argument to mode. Edit mode gives 30 with add and 17 without,
    * and add mode gives 29 and 2. mapTrackingEvent treats 2 and 29 as add names and 17 and 30 as
    * edit names, and startSaveFor sends the value to the sync service as the pull_data extra.
    */
   private void setMode(boolean add)
   {
	   if(mEditMode)
	   {
		   if(add)
		   {
			   mode = 30;
		   }
		   else
		   {
			   mode = 17;
		   }
	   }
	   else
	   {
		   if(add)
		   {
			   mode = 29;
		   }
		   else
		   {
		   	mode = 2;
		   }
	   }
   }

 @Override
   protected void onResume()
   {
      super.onResume();

      // Reloads from the intent URI only when a URI is present and customerModel is null.
      // Otherwise it only logs.
      Uri uri = getIntent().getData();
      Utils.debugLog("SBAIndia", "AddCustomerActivity : onResume(): getIntent().getData() :: " + uri);

      if (uri != null)
      {
         if (customerModel == null)
         {
            customerModel = new CustomerManager();
            ContactData record = customerModel.loadCustomer(uri, true);
            customerModel.setCustomer(record);
            customerModel.setCustomerUri(uri);
         }
      }
   }

   public static String buildEventName(AddCustomerActivity activity, String event)
   {
      return activity.mapTrackingEvent(event);
   }

   /**
    * Resolves an internal event key, compared case-insensitively, to an analytics name for the
    * current mode. Example: with mode 29 and the job checkbox ticked, CustomerOpsEvent becomes
    * job.add.save; with mode 17 and the box unticked it becomes customer.edit.save. Unknown keys
    * give Invalid, and a mode outside both groups gives null.
    */
   private String mapTrackingEvent(String event)
   {
      String trackEvent = null;

      if (2 == mode || 29 == mode)
      {
         if (event.equalsIgnoreCase("CustomerPageName"))
         {
            trackEvent = "addCustomer";
         }
         else if (event.equalsIgnoreCase("CustomerOpsEventEnd"))
         {
            trackEvent = "customer.add | success";
         }
         else if (event.equalsIgnoreCase("CustomerOpsEvent"))
         {
            // isJobMode reads the job checkbox live, so the same event maps to a different name
            // once the box is ticked.
            trackEvent = isJobMode() ? "job.add.save" : "customer.add.save";
         }
         else if (event.equalsIgnoreCase("CustomerOps12pEventEnd"))
         {
            trackEvent = "customer.add | success";
         }
         else if (event.equalsIgnoreCase("CustomerOps12pEvent"))
         {
            trackEvent = "customer.add | start";
         }
         else if (event.equalsIgnoreCase("CustomerGpsEvent"))
         {
            trackEvent = "customer.add.gps";
         }
         else if (event.equalsIgnoreCase("HomeFromTop"))
         {
            trackEvent = "customeradd.homeFromTop";
         }
         else if (event.equalsIgnoreCase("HomeFromMenu"))
         {
            trackEvent = "customeradd.homeFromMenu";
         }
         else if (event.equalsIgnoreCase("SaveFromTop"))
         {
            trackEvent = "customeradd.saveFromTop";
         }
         else if (event.equalsIgnoreCase("SaveFromMenu"))
         {
            trackEvent = "customeradd.saveFromMenu";
         }
         else if (event.equalsIgnoreCase("RefreshDataFromServer"))
         {
            trackEvent = "customeradd.refreshDataFromServer";
         }
         else
         {
            trackEvent = "Invalid";
         }
      }
      else if (17 == mode || 30 == mode)
      {
         if (event.equalsIgnoreCase("CustomerPageName"))
         {
            trackEvent = "editCustomer";
         }
         else if (event.equalsIgnoreCase("CustomerOpsEventEnd"))
         {
            trackEvent = "customer.edit | success";
         }
         else if (event.equalsIgnoreCase("CustomerOpsEvent"))
         {
            trackEvent = isJobMode() ? "job.edit.save" : "customer.edit.save";
         }
         else if (event.equalsIgnoreCase("CustomerOps12pEventEnd"))
         {
            trackEvent = "customer.edit | success";
         }
         else if (event.equalsIgnoreCase("CustomerOps12pEvent"))
         {
            trackEvent = "customer.edit | start";
         }
         else if (event.equalsIgnoreCase("CustomerGpsEvent"))
         {
            trackEvent = "customer.edit.gps";
         }
         else if (event.equalsIgnoreCase("HomeFromTop"))
         {
            trackEvent = "customeredit.homeFromTop";
         }
         else if (event.equalsIgnoreCase("HomeFromMenu"))
         {
            trackEvent = "customeredit.homeFromMenu";
         }
         else if (event.equalsIgnoreCase("SaveFromTop"))
         {
            trackEvent = "customeredit.saveFromTop";
         }
         else if (event.equalsIgnoreCase("SaveFromMenu"))
         {
            trackEvent = "customeredit.saveFromMenu";
         }
         else if (event.equalsIgnoreCase("RefreshDataFromServer"))
         {
            trackEvent = "customeredit.refreshDataFromServer";
         }
         else
         {
            trackEvent = "Invalid";
         }
      }

      return trackEvent;
   }

   /**
    * Copies every text field of the model's current record into the form, address lines and
    * countries included. Does nothing when the model holds no record.
    */
   private void populateFields(CustomerManager model)
   {
      ContactData record = model.getCustomer();
      if (record != null)
      {
         mCustomerNameField.setText(record.name);
         ((EditText)findViewById(R.id.contact_edit_companyname)).setText(record.companyName);
         ((EditText)findViewById(R.id.contact_edit_phone)).setText(record.phoneMain);
         ((EditText)findViewById(R.id.contact_edit_phone_alt)).setText(record.phoneAlt);
         ((EditText)findViewById(R.id.contact_edit_phone_fax)).setText(record.phoneFax);
         ((EditText)findViewById(R.id.contact_edit_email)).setText(record.email);
         ((EditText)findViewById(R.id.contact_edit_billing_address_line_1)).setText(record.billStreet1);
         ((EditText)findViewById(R.id.contact_edit_billing_address_line_2)).setText(record.billStreet2);
         ((EditText)findViewById(R.id.contact_edit_billing_address_line_3)).setText(record.billStreet3);
         ((EditText)findViewById(R.id.contact_edit_billing_city)).setText(record.billCity);
         ((EditText)findViewById(R.id.contact_edit_billing_state)).setText(record.billState);
         ((EditText)findViewById(R.id.contact_edit_billing_zip)).setText(record.billZip);
         ((EditText)findViewById(R.id.contact_edit_billing_country)).setText(record.billCountry);
         ((EditText)findViewById(R.id.contact_edit_shipping_address_line_1)).setText(record.shipStreet1);
         ((EditText)findViewById(R.id.contact_edit_shipping_address_line_2)).setText(record.shipStreet2);
         ((EditText)findViewById(R.id.contact_edit_shipping_address_line_3)).setText(record.shipStreet3);
         ((EditText)findViewById(R.id.contact_edit_shipping_city)).setText(record.shipCity);
         ((EditText)findViewById(R.id.contact_edit_shipping_state)).setText(record.shipState);
         ((EditText)findViewById(R.id.contact_edit_shipping_zip)).setText(record.shipZip);
         ((EditText)findViewById(R.id.contact_edit_shipping_country)).setText(record.shipCountry);

    	  // Reveals the shipping block only when the record has a shipping address and the block
    	  // is still hidden. Because the flag is true at this point, toggleShippingAddress takes
    	  // its reveal branch and copies nothing.
    	  if (! model.hasNoShippingAddress() && mShippingAddressHidden)
         {
            toggleShippingAddress();
         }
      }
   }

   /**
    * Sets the terms and tax item text. The tax code then becomes text on the mobile branch and the
    * checkbox state elsewhere.
    */
   private void populateTaxFields(CustomerManager model)
   {
      ContactData record = model.getCustomer();
      if (record != null)
      {
         ((EditText)findViewById(R.id.contact_edit_set_terms)).setText(record.terms.description);
         ((EditText)findViewById(R.id.contact_edit_set_tax_item)).setText(record.tax.key);
         if (Utils.isQuickBooksMobile())
         {
            ((EditText)findViewById(R.id.contact_edit_set_tax_code)).setText(record.taxCode.key);
         }
         else
         {
            // Any non-empty tax code value ticks the box. collectFormData later turns a ticked box
            // into its fixed default tax code pair.
            if(!TextUtils.isEmpty(record.taxCode.value))
            {
               ((CheckBox)findViewById(R.id.contact_edit_set_tax_code_qbo)).setChecked(true);
            }
            else
            {
               ((CheckBox)findViewById(R.id.contact_edit_set_tax_code_qbo)).setChecked(false);
            }
         }
      }
   }

   /**
    * Only runs when the record has a non-empty parentJobId. The id is passed through
    * Utils.stripBeforeBang and must then parse as a long. The parent field then shows the fully
    * qualified name of that customer.
    */
   private void loadParentCustomer(CustomerManager inBoundmodel)
   {
      String id = inBoundmodel.getCustomer().parentJobId;

      if (!TextUtils.isEmpty(id))
      {
         long customerId = Long.parseLong(Utils.stripBeforeBang(id));

         ((CheckBox)findViewById(R.id.contact_is_this_a_job_checkbox)).setChecked(true);

         // Get the parent customer data
         String[] projection = new String[] { "fully_qualified_id" };

         // The stripped id is appended to the customers URI, so an id of 7 queries the URI ending
         // in /7.
         Uri customer = ContentUris.withAppendedId(CustomerContract.customersUri, customerId);
         Cursor parentCustomer = null;
         try
         {
            // A null cursor makes moveToFirst throw. The catch turns that into the same toast as
            // any other failure.
            parentCustomer = getContentResolver().query(customer, projection, null, null, null);

            if (parentCustomer.moveToFirst())
            {
               String parentName = parentCustomer.getString(0);

               ((EditText)findViewById(R.id.contact_select_parent_customer)).setText(CustomerManager.buildFullyQualifiedName(parentName, true));
               ((CheckBox)findViewById(R.id.customer_bill_with_parent_checkbox)).setChecked(inBoundmodel.getCustomer().billWithParent);
               // mJobLevel is whatever Utils.countStars returns for the parent name.
               // startSaveFor logs the new job at mJobLevel + 1; for example, a value of 2 is
               // reported as level_3.
               mJobLevel = Utils.countStars(parentName);
            }
         }
         catch (Exception e)
         {
            Toast.makeText(this, R.string.error_fetch_from_contacts_toast, Toast.LENGTH_LONG).show();
         }
         finally
         {
            // The cursor is closed on every path, including after an exception.
            if (parentCustomer != null && !parentCustomer.isClosed())
            {
               parentCustomer.close();
            }
         }
      }
   }

   @Override
   protected void onDestroy()
   {
      // Each unbind has its own try, because unbindService throws for a connection that was never
      // bound, and one failure must not skip the remaining cleanup.
      try
      {
         unbindService(mSyncConnection);
      }
      catch (Exception ignored)
      {}
      try
      {
         unbindService(mGpsConnection);
      }
      catch (Exception ignored)
      {}
      try
      {
         // Closes the parent adapter's cursor if one exists. The adapter itself exists only on the
         // online branch.
         if(mParentCustomerAdapter != null && mParentCustomerAdapter.getCursor() != null && !mParentCustomerAdapter.getCursor().isClosed())
         {
            mParentCustomerAdapter.getCursor().close();
         }
      }
      catch (Exception ignored)
      {}
      super.onDestroy();
      // The end event is tracked after super.onDestroy. mapTrackingEvent still works here because
      // mode is a plain field.
      AnalyticsTracker2.create(getApplication()).trackSuccess(mapTrackingEvent("CustomerOps12pEventEnd"));
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      // The contacts request is handled for any result code. The other requests act only on
      // RESULT_OK.
      if(REQUEST_CODE_ADD_CUSTOMER_FROM_CONTACTS == requestCode)
      {
         AnalyticsTracker2.create(getApplication()).trackLink(mapTrackingEvent("CustomerPageName"), "customer.addContact");
         Utils.debugLog("SBAIndia", "AddCustomerActivity: REQUEST_CODE_ADD_CUSTOMER_FROM_CONTACTAPP");
         switch (resultCode)
         {
            case Activity.RESULT_OK:
            {
               if(data != null)
               {
                  final Uri personUri = data.getData();
                  try
                  {
                     // The contact id comes from the fourth path segment of the returned URI. A
                     // shorter path throws and is caught below, which shows the toast and logs the
                     // error.
                     List< String> s = personUri.getPathSegments();
                     // Finds raw contacts with that contact id and uses the first one's id to load
                     // the full contact details.
                     Cursor rawContactIdCursor = managedQuery(ContactsContract.RawContacts.CONTENT_URI, new String[] { ContactsContract.RawContacts._ID }, ContactsContract.RawContacts.CONTACT_ID + " =? ", new String[] { s.get(3) }, null);
                     startManagingCursor(rawContactIdCursor);
                     if(rawContactIdCursor.moveToFirst())
                     {
                        final long rawContactId = rawContactIdCursor.getLong(0);
                        ContactListHelper contactListHelper = new ContactListHelper();
                        
						ContactData custInfo = contactListHelper.loadContact(String.valueOf(rawContactId), getContentResolver());

                        // On the online branch, the current parent ids, names and bill-with-parent
                        // flag are copied onto the loaded contact, so picking a contact keeps any
                        // parent already chosen.
                        if (Utils.isQuickBooksOnline())
                        {
                           copyJobFields(custInfo);
                        }

                        customerModel.copyTo(custInfo);
                        // The loaded contact becomes the current record, and both field groups are
                        // refilled from it.
                        customerModel.setCustomer(custInfo);
                        populateFields(customerModel);
                        populateTaxFields(customerModel);
                     }
                     else
                     {
						 Toast.makeText(this, R.string.error_fetch_from_contacts_toast, Toast.LENGTH_LONG).show();
                     }
                  }
                  catch (Exception ex)
                  {
					  Toast.makeText(this, R.string.error_fetch_from_contacts_toast, Toast.LENGTH_LONG).show();
                     ErrorLogger.getInstance();
                     ErrorLogger.logError(ex, "SBAIndia", "AddCustomerListActivity: Error in fetching contact id from contact Uri");
                  }
               }
               break;
            }
            case Activity.RESULT_CANCELED:
            {
               break;
            }
         }
      }
      else
      {
         switch (resultCode)
         {
            case Activity.RESULT_OK:
            {
               // Each picker returns a row URI. The model loads it, and the visible field is set
               // from the loaded key or description.
               switch (requestCode)
               {
                  case REQUEST_CODE_SELECT_TAX_ITEM:
                  {
                     Uri uri = data.getData();
                     customerModel.loadTax(uri);
                     TextView taxItemField = (TextView)findViewById(R.id.contact_edit_set_tax_item);
                     taxItemField.setText(customerModel.getTax().key);
                     break;
                  }
                  case REQUEST_CODE_SELECT_TERMS:
                  {
                     Uri uri = data.getData();
                     customerModel.loadTerms(uri);
                     TextView termsField = (TextView)findViewById(R.id.contact_edit_set_terms);
                     termsField.setText(customerModel.getTerms().description);
                     break;
                  }
                  case REQUEST_CODE_SELECT_TAX_CODE:
                  {
                     Uri uri = data.getData();
                     customerModel.loadTaxCode(uri);
                     TextView taxCodeField = (TextView)findViewById(R.id.contact_edit_set_tax_code);
                     taxCodeField.setText(customerModel.getTaxCode().key);
                     break;
                  }
               }
               break;
            }
            case Activity.RESULT_CANCELED:
            {
               break;
            }
         }
      }
      super.onActivityResult(requestCode, resultCode, data);
   }

   public static void startSave(AddCustomerActivity activity, boolean goingIntosync)
   {
      activity.startSaveFor(true);
   }

   /**
    * With goingIntosync true, the form is gathered and validated; on success it is saved, marked
    * with a progress dialog and sent to the sync service. With false, validation is skipped and
    * the record is only saved, which is how the GPS buttons get a record URI.
    */
   private void startSaveFor(boolean goingIntosync)
   {
      boolean ok = false;

      if (goingIntosync)
      {
         /**
          * Perf: Testing
          */
         Utils.debugLog("SBAIndia", "AddCustomerActivity : Performance Testing - START");

         // Proceeds when AppConfig reports it is initialized or a network is available. Otherwise
         // only the network error dialog is shown and ok stays false.
         if (AppConfig.isInitialized() || Utils.isNetworkAvailable(this))
         {
            collectFormData();

            // Breaking out of this labeled block skips validation and leaves ok false, so nothing
            // is saved.
            custvalidation : {
               // For a job on the online branch, the parent field text must name an existing
               // customer. If it does not, the shared builder shows an alert and the save stops.
               if (isJobMode() && Utils.isQuickBooksOnline())
               {
                  String parentCustomer = ((EditText)findViewById(R.id.contact_select_parent_customer)).getText().toString();
                  if (!CustomerManager.customerExists(getApplicationContext(), parentCustomer))
                  {
                     mAddDialog.setTitle(R.string.error_title_no_parent_customer_found).setMessage(R.string.error_sub_customer_parent_not_valid).setIcon(android.R.drawable.ic_dialog_alert).show();
                     break custvalidation;
                  }
               }

               // Result codes of the customer model's validation
               switch (customerModel.validate())
               {
                  // Only code 0 sets ok. Each listed code shows its own message, with code 10
                  // choosing between two length messages by the mobile check. Any other code fails
                  // without a dialog.
                  case 2:
                     new ErrorDialog(this, getString(R.string.contact_edit_error_contact));
                     break;
                  case 6:
                     new ErrorDialog(this, getString(R.string.error_invalid_shipping_zipcode));
                     break;
                  case 5:
                     new ErrorDialog(this, getString(R.string.error_invalid_billing_zipcode));
                     break;
                  case 4:
                     new ErrorDialog(this, getString(R.string.error_invalid_email));
                     break;
                  case 0:
                     ok = true;
                     break;
                  case 3:
                     new ErrorDialog(this, getString(R.string.error_customer_exists));
                     break;
                  case 7:
                     new ErrorDialog(this, getString(R.string.error_name_invalid_character));
                     break;
                  case 8:
                     new ErrorDialog(this, getString(R.string.error_company_name_invalid_character));
                     break;
                  case 9:
                     new ErrorDialog(this, getString(R.string.error_company_field_long));
                     break;
                  case 10:
                     if (Utils.isQuickBooksMobile())
                     {
                        new ErrorDialog(this, getString(R.string.error_name_qbc_field_long));
                     }
                     else
                     {
                        new ErrorDialog(this, getString(R.string.error_name_qbo_field_long));
                     }
                     break;
                  default:
                     ok = false;
                     break;
               }
            }
         }
         else
         {
            new ErrorDialog(this, getString(R.string.login_network_error));
         }
      }
      else
      {
         // The non-sync path has no checks at all, so the form data is not collected here. The
         // caller relies on the model as it stands.
         ok = true;
      }

      if (ok)
      {
         if (goingIntosync)
         {
            // The progress dialog is shown only for sync saves. showErrorMessage dismisses it if
            // it is still showing.
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.contact_edit_sync_progress));
            mProgressDialog.show();
         }

         // save returns the record's URI, and that URI becomes the intent data. clearSavedEntry,
         // startGpsService and refreshAddressFields all read it from there.
         Uri result = customerModel.save(goingIntosync);

         getIntent().setData(result);
         customerModel.setCustomerUri(result);

         if (goingIntosync)
         {
            // Only the add modes, 2 and 29, build the field flags. Each appendField adds a prefix
            // followed by 1 for a non-empty value or 0 otherwise.
            if((2 == mode) || (29 == mode))
            {
            	AnalyticsTracker2.create(getApplication());
                StringBuffer buffer = new StringBuffer("customer.field.");
                appendField(customerModel.getCustomer().companyName, "C_NM_", buffer);
                
                // A terms id of -1 counts as unset and yields TRM_0.
                if (customerModel.getTerms().id == -1)
                {
                  appendField(null, "TRM_", buffer);
                }
                else
                {
                  appendField(String.valueOf(customerModel.getTerms().id), "TRM_", buffer); 
                }
                
                appendField(customerModel.getTax().extra, "TX_", buffer);
                appendField(customerModel.getCustomer().phoneMain, "H_PH_", buffer);
                appendField(customerModel.getCustomer().phoneAlt, "A_PH_", buffer);
                appendField(customerModel.getCustomer().phoneFax, "FX_", buffer);
                appendField(customerModel.getCustomer().email, "EML_", buffer);
                
                if(isJobMode())
                {
                   // billWithParent becomes 1 or null, which gives JB_BL_P1 or JB_BL_P0.
                   appendField(customerModel.getCustomer().billWithParent ? "1" : null, "JB_BL_P", buffer);
                }
                
                appendField(customerModel.getTaxCode().value, "TX_CD_", buffer);
                appendField(customerModel.getCustomer().billStreet1, "B_AD_L_1", buffer);
                appendField(customerModel.getCustomer().billStreet2, "B_AD_L_2", buffer);
                appendField(customerModel.getCustomer().billStreet3, "B_AD_L_3", buffer);
                appendField(customerModel.getCustomer().billCity, "B_AD_CI", buffer);
                appendField(customerModel.getCustomer().billState, "B_AD_ST", buffer);
                appendField(customerModel.getCustomer().billZip, "B_AD_ZI", buffer);
                appendField(customerModel.getCustomer().billCountry, "B_AD_CO", buffer);
                appendField(customerModel.getCustomer().shipStreet1, "S_AD_L_1", buffer);
                appendField(customerModel.getCustomer().shipStreet2, "S_AD_L_2", buffer);
                appendField(customerModel.getCustomer().shipStreet3, "S_AD_L_3", buffer);
                appendField(customerModel.getCustomer().shipCity, "S_AD_CI", buffer);
                appendField(customerModel.getCustomer().shipState, "S_AD_ST", buffer);
                appendField(customerModel.getCustomer().shipZip, "S_AD_ZI", buffer);
                appendField(customerModel.getCustomer().shipCountry, "S_AD_CO", buffer);


                buffer.toString();
                AnalyticsTracker2.flush();

                if (isJobMode())
                {
                   Utils.debugLog("SBAIndia", "Adding Job at level" + (mJobLevel + 1));
                   AnalyticsTracker2.create(getApplication());
                   AnalyticsTracker2.flush();
                }
            }

            Utils.debugLog("SBAIndia", "AddCustomerActivity: Starting Data Service for Add Customer - " + result);
            // The start event name is the mapped save event with " | start" appended, for example
            // customer.add.save | start in mode 2.
            AnalyticsTracker2.create(getApplication()).trackSuccess(mapTrackingEvent("CustomerOpsEvent") + " | start");
            // The sync intent carries the saved URI as its data and the current mode as the
            // pull_data extra.
            Intent intent = new Intent(this, EntityDataSyncService.class).setData(result);
            intent.putExtra("com.intuit.quickbooks.util.pull_data", mode);
            // The service is bound before it is started, so mSyncConnection is connected to the
            // running sync. onDestroy unbinds it.
            bindService(intent, mSyncConnection, BIND_AUTO_CREATE);
            startService(intent);
         }
      }
   }

   /**
    * Appends the prefix plus 0 when the value is null or empty, and the prefix plus 1 otherwise.
    * For example, ("555", "FX_") adds FX_1 and (null, "FX_") adds FX_0. No separator is inserted
    * between entries, and the same buffer is returned.
    */
   private static StringBuffer appendField(String fieldValue, String targetFieldName, StringBuffer targetFieldBuffer)
   {
      if (null == fieldValue || "".equals(fieldValue))
      {
         targetFieldBuffer.append(targetFieldName + "0");
      }
      else
      {
         targetFieldBuffer.append(targetFieldName + "1");
      }
      return targetFieldBuffer;
   }

   /**
    * Builds a fresh ContactData from every form field, including hidden ones. Those can hold
    * text put there by populateFields.
    */
   private void collectFormData()
   {
      // A new record is filled on every call, so nothing from an earlier call survives except what
      // customerModel keeps through copyFrom.
      ContactData record = new ContactData();

      record.name = readText(R.id.contact_edit_customer_name);
      record.companyName = readText(R.id.contact_edit_companyname);
      record.phoneMain = readText(R.id.contact_edit_phone);
      record.phoneAlt = readText(R.id.contact_edit_phone_alt);
      record.phoneFax = readText(R.id.contact_edit_phone_fax);
      record.email = readText(R.id.contact_edit_email);
      record.billStreet1 = readText(R.id.contact_edit_billing_address_line_1);
      record.billStreet2 = readText(R.id.contact_edit_billing_address_line_2);
      record.billStreet3 = readText(R.id.contact_edit_billing_address_line_3);
      record.billCity = readText(R.id.contact_edit_billing_city);
      record.billState = readText(R.id.contact_edit_billing_state);
      record.billZip = readText(R.id.contact_edit_billing_zip);
      record.billCountry = readText(R.id.contact_edit_billing_country);
      record.shipStreet1 = readText(R.id.contact_edit_shipping_address_line_1);
      record.shipStreet2 = readText(R.id.contact_edit_shipping_address_line_2);
      record.shipStreet3 = readText(R.id.contact_edit_shipping_address_line_3);
      record.shipCity = readText(R.id.contact_edit_shipping_city);
      record.shipState = readText(R.id.contact_edit_shipping_state);
      record.shipZip = readText(R.id.contact_edit_shipping_zip);
      record.shipCountry = readText(R.id.contact_edit_shipping_country);

      // Off the mobile branch, the tax code comes only from the checkbox: ticked gives a fixed
      // value and key pair, and unticked sets both to null. Bill-with-parent comes from its own
      // checkbox.
      if (!Utils.isQuickBooksMobile())
      {
         if(taxCodeQboCheckbox.isChecked())
         {
            record.taxCode.value = "QBO!1";
            record.taxCode.key = "Default SalesTaxCode";
         }
         else
         {
            record.taxCode.value = null;
            record.taxCode.key = null;
         }

         record.billWithParent = ((CheckBox)findViewById(R.id.customer_bill_with_parent_checkbox)).isChecked();
      }

      // mParentCustomerField exists only when the online check in Utils was true in onCreate.
      // Every use must keep that guard, or it hits null.
      if(Utils.isQuickBooksOnline() && CustomerManager.customerExists(getApplicationContext(), mParentCustomerField.getText().toString()))
      {
         // The parent is looked up by the text in the parent field. readContactRow writes its ids
         // into the model's current record, which happens before copyFrom receives the form
         // record.
         Cursor parentCustomer = CustomerManager.findCustomer(getApplicationContext(), mParentCustomerField.getText().toString());
         readContactRow(parentCustomer);
         if(parentCustomer != null && ! parentCustomer.isClosed())
         {
            parentCustomer.close();
         }
      }
      // copyFrom runs last, after the parent lookup has updated the current record.
      customerModel.copyFrom(record);

   }

   private String readText(int fieldId)
   {
      return ((TextView)findViewById(fieldId)).getText().toString();
   }

   /**
    * Dispatches on the view id. The pickers start TransactionDataActivity on a table URI, and
    * their results come back through onActivityResult under the matching request code.
    */
   public void onClick(View v)
   {
      Intent intent = null;

      switch (v.getId())
      {
         case R.id.contact_add_from_contacts:
         {
            // Opens the system contact picker. The chosen contact's URI is parsed in
            // onActivityResult.
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("vnd.android.cursor.dir/contact");
            startActivityForResult(intent, REQUEST_CODE_ADD_CUSTOMER_FROM_CONTACTS);
            break;
         }
         case R.id.contact_edit_set_tax_item:
         {
            AnalyticsTracker2.create(getApplication()).trackLink(mapTrackingEvent("CustomerPageName"), "tax");
            Uri uri = SalesTaxTable.CONTENT_URI;
            intent = new Intent(this, TransactionDataActivity.class).setData(uri);

            startActivityForResult(intent, REQUEST_CODE_SELECT_TAX_ITEM);
            break;
         }
         case R.id.contact_edit_set_tax_code:
         {
            AnalyticsTracker2.create(getApplication()).trackLink(mapTrackingEvent("CustomerPageName"), "taxCode");
            Uri uri = SalesTaxCodeTable.CONTENT_URI;
            intent = new Intent(this, TransactionDataActivity.class).setData(uri);

            startActivityForResult(intent, REQUEST_CODE_SELECT_TAX_CODE);
            break;
         }
         case R.id.contact_edit_tax_code_container_qbo:
         {
            // Flips the tax code checkbox when its container is tapped.
            boolean isReferredStatus = taxCodeQboCheckbox.isChecked();
            taxCodeQboCheckbox.setChecked(!isReferredStatus);
            break;
         }
         case R.id.contact_edit_set_terms:
         {
            AnalyticsTracker2.create(getApplication()).trackLink(mapTrackingEvent("CustomerPageName"), "terms");
            Uri uri = TermsTable.CONTENT_URI;
            intent = new Intent(this, TransactionDataActivity.class).setData(uri);

            startActivityForResult(intent, REQUEST_CODE_SELECT_TERMS);
            break;
         }
         case R.id.contact_edit_button_gps:
         {
            AnalyticsTracker2.create(getApplication()).trackLink(mapTrackingEvent("CustomerPageName"), "gpsBilling");
            // The target must be set before startSaveFor and startGpsService, because the service
            // extra and the later address refresh both read it.
            mAddressTarget = "billing";
            // A non-sync save skips validation and stores the record, so its URI can be passed to
            // the GPS service.
            startSaveFor(false);
            startGpsService();
            break;
         }
         case R.id.contact_edit_shipping_button_gps:
         {
            AnalyticsTracker2.create(getApplication()).trackLink(mapTrackingEvent("CustomerPageName"), "gpsShipping");
            mAddressTarget = "shipping";
            startSaveFor(false);
            startGpsService();
            break;
         }
         // All three controls run the same toggle. Because the reveal happens only once, later
         // taps copy billing into shipping.
         case R.id.contact_edit_add_shipping_address_image:
         case R.id.contact_edit_add_copy_shipping_address_checkbox:
         case R.id.contact_edit_add_shipping_address:
         {
            toggleShippingAddress();
            break;
         }
      }
   }

   /**
    * The first call reveals the shipping block and relabels the button to its copy text. Each
    * later call copies all seven billing fields into shipping and leaves the copy checkbox ticked
    * and disabled.
    */
   private void toggleShippingAddress()
   {
      if (mShippingAddressHidden)
      {
         AnalyticsTracker2.create(getApplication()).trackLink(mapTrackingEvent("CustomerPageName"), "addShipping");
         mShippingAddressHidden = false;
         findViewById(R.id.contact_edit_add_shipping_address_image).setVisibility(View.GONE);
         findViewById(R.id.contact_edit_shipping_address_spacer).setVisibility(View.VISIBLE);
         findViewById(R.id.contact_edit_shipping_address_layout).setVisibility(View.VISIBLE);
         ((TextView)findViewById(R.id.contact_edit_add_shipping_address)).setText(R.string.contact_edit_copy_billing_to_shipping);
         findViewById(R.id.contact_edit_add_copy_shipping_address_checkbox).setVisibility(View.VISIBLE);
      }
      else
      {
         AnalyticsTracker2.create(getApplication()).trackLink(mapTrackingEvent("CustomerPageName"), "addCopyShipping");
         ((TextView)findViewById(R.id.contact_edit_shipping_address_line_1)).setText(readText(R.id.contact_edit_billing_address_line_1));
         ((TextView)findViewById(R.id.contact_edit_shipping_address_line_2)).setText(readText(R.id.contact_edit_billing_address_line_2));
         ((TextView)findViewById(R.id.contact_edit_shipping_address_line_3)).setText(readText(R.id.contact_edit_billing_address_line_3));
         ((TextView)findViewById(R.id.contact_edit_shipping_city)).setText(readText(R.id.contact_edit_billing_city));
         ((TextView)findViewById(R.id.contact_edit_shipping_state)).setText(readText(R.id.contact_edit_billing_state));
         ((TextView)findViewById(R.id.contact_edit_shipping_zip)).setText(readText(R.id.contact_edit_billing_zip));
         ((TextView)findViewById(R.id.contact_edit_shipping_country)).setText(readText(R.id.contact_edit_billing_country));

         findViewById(R.id.contact_edit_add_copy_shipping_address_checkbox).setEnabled(false);
         ((CheckBox)findViewById(R.id.contact_edit_add_copy_shipping_address_checkbox)).setChecked(true);

      }
   }

   /**
    * Shows a cancellable progress dialog, then binds and starts GPSService with the current record
    * URI and an extra naming the address block to fill.
    */
   private void startGpsService()
   {
      Utils.debugLog("SBAIndia", "AddCustomerActivity : startGPSService() called");
      AnalyticsTracker2.create(getApplication()).trackSuccess(mapTrackingEvent("CustomerGpsEvent") + " | start");
      mProgressDialog = new ProgressDialog(this);
      mProgressDialog.setMessage(getString(R.string.contact_edit_gps_progress));
      // The neutral button and a back-press cancel are both handled by the same listener class.
      mProgressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel), new AddCustomerCancelListener(this));
      mProgressDialog.setOnCancelListener(new AddCustomerCancelListener(this));
      mProgressDialog.show();
      Intent intent = new Intent(this, GPSService.class);
      intent.setData(getIntent().getData());
      if (mAddressTarget == "billing")
         intent.putExtra(GPSService.clientKeyExtra, GPSService.billingAddressExtra);
      else
         intent.putExtra(GPSService.clientKeyExtra, GPSService.shippingAddressExtra);
      // Binding before starting attaches mGpsConnection to the running service. onDestroy unbinds
      // it.
      bindService(intent, mGpsConnection, BIND_AUTO_CREATE);
      startService(intent);
   }

   public static ServiceConnection getGpsConnection(AddCustomerActivity activity)
   {
      return activity.mGpsConnection;
   }

   public static ActivityCallbackStub getGpsCallback(AddCustomerActivity activity)
   {
      return activity.mGpsCallback;
   }

   public static Handler getGpsHandler(AddCustomerActivity activity)
   {
      return activity.mGpsHandler;
   }

   /**
    * Reloads the saved record from the intent URI and overwrites only the address block named by
    * mAddressTarget, so other unsaved form edits stay as typed. The model's record is still
    * replaced by the loaded one. Does nothing without a URI or a model.
    */
   public final void refreshAddressFields()
   {
      Uri customerUri = getIntent().getData();

      if (customerUri != null)
      {
         if (customerModel != null)
         {
            ContactData record = customerModel.loadCustomer(customerUri, true);
            customerModel.setCustomer(record);

            if ("billing".equals(mAddressTarget))
            {
               ((EditText)findViewById(R.id.contact_edit_billing_address_line_1)).setText(record.billStreet1);
               ((EditText)findViewById(R.id.contact_edit_billing_address_line_2)).setText(record.billStreet2);
               ((EditText)findViewById(R.id.contact_edit_billing_address_line_3)).setText(record.billStreet3);
               ((EditText)findViewById(R.id.contact_edit_billing_city)).setText(record.billCity);
               ((EditText)findViewById(R.id.contact_edit_billing_state)).setText(record.billState);
               ((EditText)findViewById(R.id.contact_edit_billing_zip)).setText(record.billZip);
               ((EditText)findViewById(R.id.contact_edit_billing_country)).setText(record.billCountry);
            }
            else if ("shipping".equals(mAddressTarget))
            {
               ((EditText)findViewById(R.id.contact_edit_shipping_address_line_1)).setText(record.shipStreet1);
               ((EditText)findViewById(R.id.contact_edit_shipping_address_line_2)).setText(record.shipStreet2);
               ((EditText)findViewById(R.id.contact_edit_shipping_address_line_3)).setText(record.shipStreet3);
               ((EditText)findViewById(R.id.contact_edit_shipping_city)).setText(record.shipCity);
               ((EditText)findViewById(R.id.contact_edit_shipping_state)).setText(record.shipState);
               ((EditText)findViewById(R.id.contact_edit_shipping_zip)).setText(record.shipZip);
               ((EditText)findViewById(R.id.contact_edit_shipping_country)).setText(record.shipCountry);
            }
         }
      }

   }

   /**
    * Every key press first copies the form into the model. Back while
    * customerModel.hasEmptyFields() is true shows the abandon dialog and consumes the key. Any
    * other case deletes the record at the intent URI, if one was saved, and hands the key to the
    * superclass.
    */
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      boolean result = true;
      collectFormData();

      if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && customerModel.hasEmptyFields())
      {
         showAbandonDialog();
      }
      else
      {
         clearSavedEntry(true);
         // Resets the name threshold so the suggestion list works again if the screen stays open.
         mCustomerNameField.setThreshold(1);

         result = super.onKeyDown(keyCode, event);
      }
      return result;
   }

   /**
    * Offers yes, no and cancel, each handled by its own listener class constructed with this
    * activity.
    */
   private void showAbandonDialog()
   {
      new AlertDialog.Builder(this).setCancelable(true).setMessage(R.string.contact_edit_abandon_message).setPositiveButton(R.string.yes, new AddCustomerSaveListener(this)).setNeutralButton(R.string.no, new AddCustomerSaveNoListener(this))
            .setNegativeButton(R.string.cancel, new AddCustomerSaveCancelListener(this)).show();
   }

   @Override
   public final void setupTitleBar(ActionIconManager mgr)
   {
      super.setupTitleBar(mgr);
      // Action id 2 is the save icon. handleAction maps the same id to saveRecord.
      mgr.addActionIcon(2, R.drawable.ic_save);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      super.onCreateOptionsMenu(menu);
      MenuInflater mi = getMenuInflater();
      mi.inflate(R.menu.customer_add_menu, menu);

      return true;
   }

   /**
    * Menu save and home follow the same paths as the title-bar actions and differ only in the
    * tracked source.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      boolean result = false;
      switch (item.getItemId())
      {
         case R.id.customeradd_menu_save:
         {
            AnalyticsTracker2 t = AnalyticsTracker2.create(getApplication());
            t.trackLink(mapTrackingEvent("CustomerPageName"), mapTrackingEvent("SaveFromMenu"));
            saveRecord();
            result = true;
            break;
         }
         case R.id.customeradd_menu_home:
         {
            AnalyticsTracker2 t = AnalyticsTracker2.create(getApplication());
            t.trackLink(mapTrackingEvent("CustomerPageName"), mapTrackingEvent("HomeFromMenu"));
            goHome();
            result = true;
            break;
         }
         default:
         {
            result = super.onOptionsItemSelected(item);
         }
      }
      return result;
   }

   /**
    * Id 2 saves and id 1 goes home. Other ids are ignored.
    */
   @Override
   public final void handleAction(int id)
   {
      switch (id)
      {
         case 2:
         {
            AnalyticsTracker2 t = AnalyticsTracker2.create(getApplication());
            t.trackLink(mapTrackingEvent("CustomerPageName"), mapTrackingEvent("SaveFromTop"));
            saveRecord();
            break;
         }
         case 1:
         {
            AnalyticsTracker2 t = AnalyticsTracker2.create(getApplication());
            t.trackLink(mapTrackingEvent("CustomerPageName"), mapTrackingEvent("HomeFromTop"));
            goHome();
            break;
         }
         default:
         {
            break;
         }
      }
   }

   /**
    * Tracks the save, hides the keyboard and runs a full validated save with sync.
    */
   private void saveRecord()
   {
      AnalyticsTracker2 t = AnalyticsTracker2.create(getApplication());
      t.trackLink(mapTrackingEvent("CustomerPageName"), "save");
      hideKeyboard(R.id.contact_edit_customer_name);
      startSaveFor(true);
   }

   /**
    * Sets leaving before anything else, so a later finish() on this instance also starts the login
    * activity.
    */
   private void goHome()
   {
      leaving = true;

      collectFormData();

      hideKeyboard(R.id.contact_edit_customer_name);

      // When the model has empty fields, the user is asked first. Otherwise the screen closes at
      // once.
      if (customerModel.hasEmptyFields())
      {
         showAbandonDialog();
      }
      else
      {
         finish();
      }
   }

   private void hideKeyboard(int focusElement)
   {
      InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
      im.hideSoftInputFromWindow(((EditText)findViewById(R.id.contact_edit_customer_name)).getWindowToken(), 0);
   }

   @Override
   public void finish()
   {
      // Sets the exit animation before finishing. When leaving is set, the login activity is
      // started first.
      getWindow().setWindowAnimations(R.style.Animation_Window_Selection);

      if (leaving)
      {
         startLoginActivity();
      }
      super.finish();
   }

   public static ServiceConnection getSyncConnection(AddCustomerActivity activity)
   {
      return activity.mSyncConnection;
   }

   public static ActivityCallbackStub getActivityCallback(AddCustomerActivity activity)
   {
      return activity.mSyncCallback;
   }

   public static Handler getDataHandler(AddCustomerActivity activity)
   {
      return activity.mSyncHandler;
   }

   /**
    * Starts sync 31 at most once for each time the flag is set. The flag is set only when a parent
    * is picked in edit mode.
    */
   public static void clearRefreshPending(AddCustomerActivity activity)
   {
      if (activity.mRefreshPending)
      {
         activity.mRefreshPending = false;

         DataSyncHelper.startSync(activity.getApplicationContext(), 31);
      }
   }

   /**
    * When Utils.checkDataConflicts returns false, this returns false and closes the screen. The
    * success toast is shown only while mChanged is false.
    */
   @Override
   public final boolean ensureInitialized()
   {
      boolean result = true;
      /**
       * Perf: Testing
       */
      Utils.debugLog("SBAIndia", "AddCustomerActivity : Performance Testing - STOP");

      if (!Utils.checkDataConflicts(this, mCallback, 4))
      {
         result = false;
         // A changed record suppresses the success toast, but the screen still closes.
         if (!mChanged)
         {
        	 Toast.makeText(AppConfig.appContext, R.string.successful_add_customer_toast, Toast.LENGTH_LONG).show();
         }
         finish();
      }
      return result;
   }

   /**
    * Starts a full refresh with pull_data code 25. It shares mSyncConnection with the entity sync, so
    * the same sync callbacks handle its result.
    */
   public static void startRefresh(AddCustomerActivity activity)
   {
      Intent intent = new Intent(activity, QBDataSyncService.class);
      intent.putExtra("com.intuit.quickbooks.util.pull_data", 25);
      activity.bindService(intent, activity.mSyncConnection, BIND_AUTO_CREATE);
      AnalyticsTracker2 t = AnalyticsTracker2.create(activity.getApplication());
      t.trackLink(activity.mapTrackingEvent("CustomerPageName"), activity.mapTrackingEvent("RefreshDataFromServer"));
      activity.mProgressDialog = new ProgressDialog(activity);
      activity.mProgressDialog.setMessage(activity.getString(R.string.customer_list_refresh));
      activity.mProgressDialog.show();
      activity.startService(intent);
   }

   public static void deleteSavedEntry(AddCustomerActivity activity, boolean enable)
   {
      activity.clearSavedEntry(enable);
   }

   /**
    * Does nothing while the intent has no data URI. Otherwise it deletes that record, passing the
    * enable flag through to CustomerManager.deleteCustomer.
    */
   private void clearSavedEntry(boolean enable)
   {
      if (getIntent().getData() != null)
      {
         Utils.debugLog("SBAIndia", "AddCustomerActivity : Deleted the error (saved) entry from the table");
           CustomerManager.deleteCustomer(enable, getIntent().getData());
      }

   }

   /**
    * Resets the session, then opens the login screen with CLEAR_TOP, which removes the activities
    * above an existing login instance in the task.
    */
   public static void logout(AddCustomerActivity activity)
   {
      OAuthUtils.resetSession(activity);
      Intent i = new Intent(activity, LoginActivity.class);
      i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      activity.startActivity(i);
   }

   /**
    * Dismisses the current progress dialog if it is showing, then shows the message as an error
    * dialog.
    */
   public static void showErrorMessage(AddCustomerActivity activity, int errorToDisplay)
   {
      if (null != activity.mProgressDialog && activity.mProgressDialog.isShowing())
      {
         activity.mProgressDialog.dismiss();
      }

      new ErrorDialog(activity, activity.getString(errorToDisplay));
   }

   /**
    * Shows an alert whose listener is the shared mCallback with id 1.
    */
   public static void showErrorMessage(AddCustomerActivity activity, int errorToDisplay, int sync_operation_id)
   {
      if (activity.mProgressDialog.isShowing())
      {
         activity.mProgressDialog.dismiss();
      }
      ErrorAlertDialog errorDlg = new ErrorAlertDialog(activity, activity.getString(errorToDisplay));
      errorDlg.setListener(activity.mCallback, 1);
      errorDlg.show();
   }

   /**
    * Tells the two autocomplete fields apart by comparing the clicked view's adapter with the two
    * stored adapters.
    */
   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      Cursor customer = null;

      Adapter adapter = parent.getAdapter();
      if (adapter != null)
      {
         if (adapter.equals(mCustomerNameAdapter))
         {
            try
            {
               // For the name field, the id is a contacts Data row id, and its raw contact id
               // drives the full contact load.
               customer = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data._ID + " =?", new String[] { String.valueOf(id) }, null);
               // -1 remains when no row matches, which leads to the error toast.
               long rawId = -1;
               if(customer.moveToFirst())
               {
                  rawId = customer.getLong(customer.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID));
               }
               
               if(rawId != -1)
               {
                  ContactListHelper contactListHelper = new ContactListHelper();
                  ContactData custInfo = contactListHelper.loadContact(String.valueOf(rawId), getContentResolver());
                  if (Utils.isQuickBooksOnline())
                  {
                     copyJobFields(custInfo);
                  }
                  customerModel.copyTo(custInfo);
                  customerModel.setCustomer(custInfo);
                  populateFields(customerModel);
                  populateTaxFields(customerModel);
               }
               else
               {
                  Toast.makeText(this, R.string.error_fetch_from_contacts_toast, Toast.LENGTH_LONG).show();
               }

            }
            catch (Exception e)
            {
         	  Toast.makeText(this, R.string.error_fetch_from_contacts_toast, Toast.LENGTH_LONG).show();
            }
            finally
            {
               if (customer != null && !customer.isClosed())
               {
                  customer.close();
               }
               // Raising the threshold to 1000 in finally keeps the dropdown closed after any
               // pick, even a failed one. onTouch and onKey lower it to 1 again.
               mCustomerNameField.setThreshold(1000);
            }
         }
         else if (adapter.equals(mParentCustomerAdapter))
         {
            // Changing the parent of an existing customer schedules a sync through
            // clearRefreshPending.
            if(mEditMode)
            {
               mRefreshPending  = true;
            }

            // For the parent field, the id is a row id in the customers table.
            Uri uri = ContentUris.withAppendedId(CustomerContract.customersUri, id);

            try
            {
               customer = getContentResolver().query(uri, null, null, null, null);
               if (customer.moveToFirst())
               {
                  // readContactRow fills the parent ids from the picked row. The company, tax, tax
                  // code, terms and addresses are then copied from that parent.
                  readContactRow(customer);
                  ContactData model = customerModel.getCustomer();
                  model.companyName = customer.getString(customer.getColumnIndex("company_name"));
                  String taxId = customer.getString(customer.getColumnIndex("tax_id"));

                  // The tax id is stripped with Utils.stripBeforeBang and parsed as a long. An id
                  // that does not parse throws into the catch and shows the toast. An empty id
                  // clears the model's tax and blanks the field at once.
                  if (!TextUtils.isEmpty(taxId))
                  {
                     Uri taxUri = ContentUris.withAppendedId(SalesTaxTable.CONTENT_URI, Long.parseLong(Utils.stripBeforeBang(taxId)));
                     customerModel.loadTax(taxUri);
                  }
                  else
                  {
                     customerModel.clearTax();
                     TextView taxItemField = (TextView)findViewById(R.id.contact_edit_set_tax_item);
                     taxItemField.setText(customerModel.getTax().key);
                  }

                  // The tax code and the terms follow the same pattern: load by stripped id, or
                  // clear and blank the field.
                  String taxCodeId = customer.getString(customer.getColumnIndex("taxcode_id"));

                  if (!TextUtils.isEmpty(taxCodeId))
                  {
                     Uri taxCodeUri = ContentUris.withAppendedId(SalesTaxCodeTable.CONTENT_URI, Long.parseLong(Utils.stripBeforeBang(taxCodeId)));
                     customerModel.loadTaxCode(taxCodeUri);
                  }
                  else
                  {
                     customerModel.clearTaxCode();
                     TextView taxCodeField = (TextView)findViewById(R.id.contact_edit_set_tax_code);
                     taxCodeField.setText(customerModel.getTaxCode().key);
                  }

                  String termsId = customer.getString(customer.getColumnIndex("terms_id"));

                  if (!TextUtils.isEmpty(termsId))
                  {
                     Uri termsUri = ContentUris.withAppendedId(TermsTable.CONTENT_URI, Long.parseLong(Utils.stripBeforeBang(termsId)));
                     customerModel.loadTerms(termsUri);
                  }
                  else
                  {
                     customerModel.clearTerms();
                     TextView termsField = (TextView)findViewById(R.id.contact_edit_set_terms);
                     termsField.setText(customerModel.getTerms().description);
                  }

                  // fillAddress copies the parent's address columns into the current record.
                  CustomerManager.fillAddress(customer, model);

                  // The typed name and the bill-with-parent checkbox are reapplied after the copy,
                  // so picking a parent does not overwrite them.
                  model.name = readText(R.id.contact_edit_customer_name);
                  model.billWithParent = ((CheckBox)findViewById(R.id.customer_bill_with_parent_checkbox)).isChecked();

                  // copyFrom and copyParentInfo both receive the updated record before the form is
                  // refilled from the model.
                  customerModel.copyFrom(model);
                  customerModel.copyParentInfo(model);

                  populateFields(customerModel);

                  populateTaxFields(customerModel);

                  // loadParentCustomer re-reads the parent through parentJobId. That ticks the job
                  // checkbox, shows the fully qualified parent name and sets mJobLevel.
                  loadParentCustomer(customerModel);

                  if (!TextUtils.isEmpty(mParentCustomerField.getText().toString()))
                  {
                     // Moves the cursor to the end of the replaced parent text.
                     mParentCustomerField.setSelection(mParentCustomerField.getText().length());
                  }

                  mParentCustomerField.setThreshold(1000);
               }
               else
               {

				 Toast.makeText(this, R.string.error_fetch_from_contacts_toast, Toast.LENGTH_LONG).show();
               }
            }
            catch (Exception e)
            {
         	  Toast.makeText(this, R.string.error_fetch_from_contacts_toast, Toast.LENGTH_LONG).show();
            }
            finally
            {
               if (customer != null && !customer.isClosed())
               {
                  customer.close();
               }
            }
         }
      }
   }

   /**
    * Carries the current record's parent ids, names and bill-with-parent flag onto a record loaded
    * from contacts, so replacing the record keeps the chosen parent.
    */
   private void copyJobFields(ContactData custInfo)
   {
      custInfo.parentCustomerId = customerModel.getCustomer().parentCustomerId;
      custInfo.parentCustomerName = customerModel.getCustomer().parentCustomerName;
      custInfo.parentJobId = customerModel.getCustomer().parentJobId;
      custInfo.parentJobName = customerModel.getCustomer().parentJobName;
      custInfo.billWithParent = customerModel.getCustomer().billWithParent;
   }

   /**
    * Fills parentJobId, parentJobName, parentCustomerId and parentCustomerName on the current record from a
    * customers cursor row. The cursor must already be positioned on a row. When parent_customer_id
    * is empty, the row's own id and name are used as the parent.
    */
   private void readContactRow(Cursor customer)
   {
      ContactData model = customerModel.getCustomer();

      model.parentJobId = customer.getString(customer.getColumnIndex("customer_id"));
      model.parentJobName = customer.getString(customer.getColumnIndex("name"));

      // Example: with parent_customer_id empty, parentCustomerId equals the row's own customer_id.
      // With it set, parentCustomerId takes that column while parentJobId still holds the row's
      // own id.
      if (TextUtils.isEmpty(customer.getString(customer.getColumnIndex("parent_customer_id"))))
      {
         model.parentCustomerId = model.parentJobId;
         model.parentCustomerName = model.parentJobName;
      }
      else
      {
         model.parentCustomerId = customer.getString(customer.getColumnIndex("parent_customer_id"));
         model.parentCustomerName = customer.getString(customer.getColumnIndex("parent_customer_name"));
      }
   }

   /**
    * Touching either autocomplete field lowers its threshold back to 1, so suggestions reappear
    * after a pick. Returning false lets the field handle the touch as usual.
    */
   @Override
   public boolean onTouch(View v, MotionEvent event)
   {
      switch (v.getId())
      {
         case R.id.contact_edit_customer_name:
         {
            mCustomerNameField.setThreshold(1);
            break;
         }
         case R.id.contact_select_parent_customer:
         {
            mParentCustomerField.setThreshold(1);
            break;
         }
      }
      return false;
   }

   /**
    * Any key on either field resets the threshold the same way. Returning false leaves normal key
    * handling intact.
    */
   @Override
   public boolean onKey(View v, int keyCode, KeyEvent event)
   {
      switch (v.getId())
      {
         case R.id.contact_edit_customer_name:
         {
            mCustomerNameField.setThreshold(1);
            break;
         }
         case R.id.contact_select_parent_customer:
         {
            mParentCustomerField.setThreshold(1);
            break;
         }
      }
      return false;
   }
   
   /**
    * The && short-circuits, so the job checkbox is read only on the online branch. Elsewhere the
    * result is always false.
    */
   private boolean isJobMode()
   {
      return Utils.isQuickBooksOnline() &&  ((CheckBox)findViewById(R.id.contact_is_this_a_job_checkbox)).isChecked();
   }
}
