/*
 * Shows one saved sales receipt read from the intent's data URI, fills its header, totals, payment
 * and memo fields, and manages a collapsible list of line items. onCreate and the edit-result path
 * both build a fresh SalesReceiptManager2, bind and start EntityDataSyncService for that URI, and
 * show a loading state; handleMessage then reacts to the sync result code by refreshing or showing
 * an error. The inherited defaultCount field acts as the item-list state shared by
 * showItemsLoading (3), showItemsError (2), hideItemList (0) and onClick (1 when expanded). Email
 * and preview results are forwarded to two Handler callbacks, and preview ends by opening a PDF in
 * an external viewer.
 */
package com.intuit.quickbooks.salesreceipt.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.intuit.quickbooks.email.EmailService;
import com.intuit.quickbooks.transaction.ui.ViewTransactionActivity;
import com.smba.offline.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.ErrorLogger;
import unnamed.SalesReceiptManager2;
import unnamed.TransactionLine;
import unnamed.TransactionManager2;
import unnamed.Utils;
import unnamed.ViewSREmailCallback;
import unnamed.ViewSRPreviewCallback;

/**
 * The views below are looked up once in onCreate and reused by populateDetails, so populateDetails
 * must not run before onCreate has assigned them.
 */
public class ViewSRActivity extends ViewTransactionActivity {
	private TextView customerText;
	private TextView salesReceiptNumber;
	private TextView taxText;
	private TextView balanceText;
	private TextView totalText;
	private TextView paymentDateText;
	private TextView paymentTypeText;
	private TextView paymentDetailText;
	private TextView memoText;
	private ImageView callIcon;
	private TextView serviceTaxText;
	private TextView eduTaxTitle;
	
	/**
	 * Email results from handleResult are posted here; preview results from handleUpdate go to
	 * secondaryHandler, so each kind of callback is handled on its own Handler.
	 */
	private Handler primaryHandler = new ViewSREmailCallback(this, this);
	private Handler secondaryHandler = new ViewSRPreviewCallback(this, this);

	/**
	 * These static helpers expose instance members and dialogs through an explicit activity
	 * argument instead of an instance call.
	 */
	public static void dismissEmailProgress(ViewSRActivity activity) {
		activity.progressDialog.dismiss();
	}

	public static void showErrorMessage(ViewSRActivity activity, int messageId) {
		activity.showErrorDialog(messageId);
	}

	public static void showErrorMessageWithAction(ViewSRActivity activity, int messageId, int action) {
		activity.showActionDialog(messageId, action);
	}

	public static void dismissPreviewProgress(ViewSRActivity activity) {
		activity.progressDialog.dismiss();
	}

	/**
	 * The "email" accessor returns secondaryConnection while the preview accessor returns
	 * previewConnection; both are inherited fields.
	 */
	public static ServiceConnection getEmailServiceConnection(ViewSRActivity activity) {
		return activity.secondaryConnection;
	}

	public static ServiceConnection getPreviewServiceConnection(ViewSRActivity activity) {
		return activity.previewConnection;
	}

	/**
	 * Sets up the sales receipt view screen and starts syncing the sales
	 * receipt details.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsTracker2.getInstance(getApplication()).trackPage("viewSalesReceipt");
		Utils.debugLog("SBAIndia", "ViewSRActivity : Performance Testing - START");
		setTitle(R.string.title_salesreceipts_view);
		setContentView(R.layout.layout_salesreceipt_view);
		// The manager must exist before loadSalesReceipt and populateDetails run, since both call
		// it directly.
		transaction = new SalesReceiptManager2();
		loadSalesReceipt(getIntent().getData());
		// The sync service is both bound, so transactionConnection receives its result messages,
		// and started, so the request keeps running on its own; the same steps are repeated for
		// the header retry and after an edit.
		final Intent startIntent =
				new Intent(this, EntityDataSyncService.class)
						.setData(getIntent().getData());
		startIntent.putExtra("com.intuit.quickbooks.util.pull_data", 19);
		bindService(startIntent, transactionConnection,
				Context.BIND_AUTO_CREATE);
		startService(startIntent);
		AnalyticsTracker2.getInstance(getApplication()).trackEvent((short) 0, "salesReceipt.view", null);

		 RelativeLayout header = (RelativeLayout) 
				findViewById(R.id.salesreceipt_details_item_list_header);
		 header.setOnClickListener(this);
		customerText = (TextView)
				findViewById(R.id.salesreceipt_view_customer_text_view);
		salesReceiptNumber = (TextView)
				findViewById(R.id.salesreceipt_view_details_salesreceipt_number);
		taxText = (TextView) findViewById(R.id.salesreceipt_view_tax);
		totalText = (TextView) findViewById(R.id.salesreceipt_view_total);
		balanceText = (TextView) findViewById(R.id.salesreceipt_edit_balance);
		paymentDateText =
				(TextView) findViewById(R.id.salesreceipt_view_details_paymentdate);
		paymentTypeText = (TextView)
				findViewById(R.id.salesreceipt_view_details_payment_type);
		paymentDetailText = (TextView)
				findViewById(R.id.salesreceipt_view_details_payment_detail);
		memoText = (TextView) findViewById(R.id.salesreceipt_view_memo);
		callIcon = (ImageView) findViewById(R.id.salesreceipt_call);
		callIcon.setOnClickListener(this);
		serviceTaxText = (TextView) 
					findViewById(R.id.salesreceipt_edit_service_tax);
		eduTaxTitle = (TextView) 
					findViewById(R.id.salesreceipt_edit_edu_higher_edu_tax_title);
		// The label format receives two fixed percentage strings, so this title does not depend on
		// the receipt's data.
		eduTaxTitle.setText(String.format(getString
				(R.string.salesreceipt_edit_edu_higher_edu_tax_label), "2.0%",
						"1.0%"));
			// The tax tap areas stay hidden until handleMessage gets result code 0, which makes
			// them visible again.
			findViewById(R.id.salesreceipt_view_tax_hit_area).setVisibility(View.GONE);
			findViewById(R.id.salesreceipt_view_tax_hit_area_spacer_above).setVisibility(View.GONE);
			findViewById(R.id.salesreceipt_edit_service_tax_hit_area).setVisibility(View.GONE);
		populateDetails();
		// Runs after populateDetails so the header shows the loading text and sets defaultCount to
		// 3, which makes onClick ignore header taps until the sync finishes.
		showItemsLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the manager only when it is null and a URI exists, so a normal resume keeps the
		// instance built in onCreate.
		if(getIntent().getData() != null && transaction == null) {
			final Uri uri = getIntent().getData();
			transaction = new SalesReceiptManager2();
			transaction.setTransactionUri(uri);
			transaction.update(uri);
		}
	}

	/**
	 * Fills the details fields with existing information from the
	 * salesreceipt.
	 */
	private void populateDetails() {
		// With no URI nothing is filled and only an error is logged; the fields keep their layout
		// defaults.
		final Uri uri = getIntent().getData();

		if (uri != null) {
			transaction.setTransactionUri(uri);
			transaction.update(uri);

            // The call icon is hidden only when both values that onClick passes to showPhoneDialog
            // are empty.
            if (TextUtils.isEmpty(transaction.getCustomer().lastUpdated)
                    && TextUtils.isEmpty(transaction.getCustomer().displayName)) {
                callIcon.setVisibility(View.GONE);
            }

            // set SalesReceipt Customer
			final String customerDisplayName = transaction.getCustomer().syncToken;
			
			// The customer line always gets the item text style; it falls back to the no-contact
			// string when the value is null or empty.
			customerText.setTextAppearance(this, R.style.ItemTextAppearance);
			
			if (customerDisplayName == null
					|| TextUtils.isEmpty(customerDisplayName)) {
				customerText.setText(R.string.salesreceipts_list_no_contact);
			} else {
				customerText.setText(customerDisplayName);
			}

			// set SalesReceipt Number
			final String salesReceiptNumber = transaction.getNumber();
			if (salesReceiptNumber != null
					|| !TextUtils.isEmpty(salesReceiptNumber)) {
				this.salesReceiptNumber.setText(salesReceiptNumber);
			}

			// set Payment Date
			final long date = transaction.getTransactionDate().getTimeInMillis();
			// A non-positive timestamp leaves the payment date text unchanged instead of showing
			// an epoch date.
			if (date > 0) {
				paymentDateText.setText(Utils.formatDate(new Date(date),
						DateFormat.MEDIUM));
			}

			float taxRate = transaction.getTaxInfo().rate;
			String taxTitle = "";
			// When AppConfig is initialized the title is a fixed VAT label; otherwise the
			// receipt's tax rate is formatted into the tax base label.
			if(AppConfig.isInitialized()) {
				taxTitle = String.format(getString(R.string.salesreceipt_edit_total_vat_label));
			} else {
				taxTitle = String.format(getString(R.string.invoice_edit_tax_base),
						Utils.formatPercent(taxRate));
			}
			
			((TextView) findViewById(R.id.salesreceipt_view_tax_title)).setText(taxTitle);
			
			// The item tax total fills taxText and the transaction tax total fills serviceTaxText,
			// so the two lines show different sums.
			float tax = transaction.getItemTaxTotal();
			// set tax
			taxText.setText(Utils.formatCurrency(tax));
			
			float serviceTax = transaction.getTaxTotal();
			// set Service Tax
			serviceTaxText.setText(Utils.formatCurrency(serviceTax));

			// set total
			float total = transaction.getTotal();
			totalText.setText(Utils.formatCurrency(total));

			float balance = transaction.getBalance();
			balanceText.setText(Utils.formatCurrency(balance));

			final String paymentType = ((SalesReceiptManager2)transaction).getPaymentMethod().value;
			// With an empty payment method the type text and the detail container are left as they
			// were.
			if (!TextUtils.isEmpty(paymentType)) {
				paymentTypeText.setText(paymentType);
				String checkNumber = ((SalesReceiptManager2)transaction).getPaymentMethod().label;
				String type = ((SalesReceiptManager2)transaction).getPaymentMethod().type;
				// The check number is shown only for a "Check" or "ECheck" type, compared without
				// case, and only when the label is not empty; every other combination hides the
				// container.
				if(("Check".equalsIgnoreCase(type) || "ECheck".equalsIgnoreCase(type))
						&& !TextUtils.isEmpty(checkNumber)) {
					findViewById(R.id.salesreceipt_view_payment_details_container).setVisibility(View.VISIBLE);
					paymentDetailText.setText(checkNumber);
				} else {
					findViewById(R.id.salesreceipt_view_payment_details_container).setVisibility(View.GONE);
				}
			}

			final String memo = transaction.getMemo();
			// The memo row and its spacer are shown or hidden together so no gap is left when
			// there is no memo.
			if (!TextUtils.isEmpty(memo)) {
				findViewById(R.id.salesreceipt_view_memo_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.salesreceipt_view_memo_spacer).setVisibility(View.VISIBLE);
				memoText.setText(memo);
			} else {
				findViewById(R.id.salesreceipt_view_memo_spacer).setVisibility(View.GONE);
				findViewById(R.id.salesreceipt_view_memo_layout).setVisibility(View.GONE);
			}
			// Items are filled last, after the header fields, so populateItems sees the manager in
			// its updated state.
			populateItems();
		}else {
			ErrorLogger.getInstance();
			ErrorLogger.logError(null, "SBAIndia", "ViewSRActivity : Sales Receipt URI is null");
		}
	}
	

	/**
	 * Adds one view per top-level line into the salesreceipt_items container; callers that refill
	 * the screen remove that container's old views first.
	 */
	private void populateItems() {
		final ViewGroup vg = (ViewGroup) findViewById(R.id.salesreceipt_items);
		// Tracks view data structure, to avoid unnecessary recreations
		itemViews.clear();
		// Re-fills data view with current salesreceipt line items
		int additionalItems = 0;
		// The index advances by the value returned from the add call rather than by one, so a
		// group can cover several lines; if addGroupItemView returns 3 for a group at index 0, the
		// next line read is index 3.
		for (int index = 0; index < transaction.getItems().size();) {
			final TransactionLine line = (TransactionLine) transaction.getItems().get(index);
			final int listIndex;
			// Line type 2 is rendered as a group; every other type is rendered as a single item.
			if (line.lineType == 2) {
				listIndex = index + addGroupItemView(line, vg);
			} else {
				listIndex = index + addItemView(line, vg);
			}
			index = listIndex;
			additionalItems++;
		}
		// The last item's spacer is hidden only when at least one view was added, so an empty list
		// is left as it is.
		if(additionalItems > 0) {
			hideLastItemSpacer();
		}
	}

	/**
	 * Stores the sales receipt for the given Uri, unless the app config is
	 * initialized.
	 *
	 * @param uri The current transaction to be stored
	 */
	private void loadSalesReceipt(Uri uri) {
		// The receipt is saved for the URI only while AppConfig is not initialized, the same
		// condition under which handleMessage repopulates after a sync.
		if(!AppConfig.isInitialized()) {
			transaction.save(uri);
		}	
	}
	
	@Override
	protected final TransactionManager2 getTransaction() {
		return transaction;
	}

	/**
	 * Handles callback messages from the Data Service requests
	 *
	 * @param msg The message returned from the request
	 */
	@Override
	public final void handleMessage(Message msg) {
		// msg.arg1 carries the result code and msg.obj its detail; both are logged, and on failure
		// they go into the analytics label as "failure|code|detail".
		String logMessage = String.format("ViewSRActivity : Data Service for  Sales Receipt finished with code %s - %s",
				Integer.valueOf(msg.arg1), msg.obj);
		Utils.debugLog("SBAIndia", logMessage);
		switch (msg.arg1) {
		case 0:
			// The success path does its work only while the item-list header is still in the
			// layout.
			if (findViewById(R.id.salesreceipt_details_item_list_header) != null) {
				findViewById(R.id.salesreceipt_view_tax_hit_area).setVisibility(View.VISIBLE);
				findViewById(R.id.salesreceipt_view_tax_hit_area_spacer_above).setVisibility(View.VISIBLE);
				findViewById(R.id.salesreceipt_edit_service_tax_hit_area).setVisibility(View.VISIBLE);
				// The item container is emptied before populateDetails so the rows that
				// populateItems adds are not appended to the old ones.
				if(!AppConfig.isInitialized()) {
					final ViewGroup vg = (ViewGroup) findViewById(R.id.salesreceipt_items);
					if(vg != null){
						vg.removeAllViews();
					}
					populateDetails();
				}
				// After a successful sync the list is collapsed with defaultCount set to 0, so the
				// header then toggles it open instead of retrying.
				hideItemList();
				AnalyticsTracker2.getInstance(getApplication()).trackEvent((short) 1, "salesReceipt.view",
						"success");
				unbindTransactionService();
				Utils.debugLog("SBAIndia", "ViewSRActivity : Performance Testing - STOP");
			}
			break;
		// Every failure branch records the same failure event and unbinds the sync service, but
		// they differ in the UI they show.
		case 112:
		case 113:
		case 132:
		case 4001:
			unbindTransactionService();			
			AnalyticsTracker2.getInstance(getApplication())
					.trackEvent((short) 1,
							"salesReceipt.view",
							"failure|"
									+ msg.arg1 + "|" + msg.obj);
			showItemsError();
			break;
		// These codes also open an action dialog with action 1 after marking the items as failed.
		case 127:
		case 128:
		case 130:
			AnalyticsTracker2.getInstance(getApplication()).trackEvent((short) 1,
					"salesReceipt.view",
					"failure|" + msg.arg1
							+ "|" + msg.obj);
			showItemsError();
			unbindTransactionService();				
			showActionDialog(R.string.error_consumer_key_expired,
					1);
			break;
		// Unlike the other failures, this branch shows the account dialog without calling
		// showItemsError, so the loading text and defaultCount are left as they were.
		case 151:
			AnalyticsTracker2.getInstance(getApplication()).trackEvent((short) 1,
					"salesReceipt.view",
					"failure|" + msg.arg1 + "|"
							+ msg.obj);
			unbindTransactionService();
			showActionDialog(R.string.error_account_expired,
					1);
			break;
		case 5000:
		case 6001:
		case 999999:
			AnalyticsTracker2.getInstance(getApplication()).trackEvent((short) 1,
					"salesReceipt.view",
					"failure|"
							+ msg.arg1 + "|" + msg.obj);
			showItemsError();
			unbindTransactionService();				
			break;
		default:
			AnalyticsTracker2.getInstance(getApplication())
					.trackEvent((short) 1,
							"salesReceipt.view",
							"failure|"
									+ msg.arg1 + "|" + msg.obj);
			showItemsError();
			unbindTransactionService();
			break;
		}
	}
	
	/**
	 * State 2 is what lets a later header tap start a new sync.
	 */
	private void showItemsError(){
		// failed to load
		defaultCount = 2;
		((TextView) findViewById(R.id.salesreceipt_view_details_loading_items))
							.setText(R.string.invoice_view_unable_to_load_items);
		findViewById(R.id.salesreceipt_details_item_list_expander)
								.setVisibility(View.GONE);			
	}
	
	/**
	 * State 3 makes onClick ignore header taps while a sync is pending.
	 */
	private void showItemsLoading(){
		// loading
		defaultCount = 3;
		((TextView) findViewById(R.id.salesreceipt_view_details_loading_items))
								.setText(R.string.invoice_view_loading_items);
		findViewById(R.id.salesreceipt_details_item_list_expander)
								.setVisibility(View.VISIBLE);
		findViewById(R.id.salesreceipt_details_item_list_expander_maximized)
								.setVisibility(View.GONE);
		findViewById(R.id.salesreceipt_details_item_list_expander_minimized)
								.setVisibility(View.VISIBLE);
	}
	/**
	 * State 0 is both the collapsed state after success and the state that the next header tap
	 * expands from.
	 */
	private void hideItemList(){
		// hidden
		defaultCount = 0;
		((LinearLayout) findViewById(R.id.salesreceipt_items)).setVisibility(
				View.GONE);
		((ImageView) findViewById(R.id.salesreceipt_item_list_top_spacer)).setVisibility(
				View.GONE);
		((TextView) findViewById(R.id.salesreceipt_view_details_loading_items))
				.setText(R.string.show_items);
		findViewById(R.id.salesreceipt_details_item_list_expander_maximized)
				.setVisibility(View.GONE);
		findViewById(R.id.salesreceipt_details_item_list_expander_minimized)
				.setVisibility(View.VISIBLE);
		findViewById(R.id.salesreceipt_details_item_list_expander)
				.setVisibility(View.VISIBLE);
	}
	/*
	 * Perform action when any item is clicked
	 */
	@Override
	public void onClick(final View src) {
		// Only the call icon and the item-list header are handled; other clicks do nothing.
		switch (src.getId()) {
		case R.id.salesreceipt_call:
			String clickMessage = "Clicked on Call Icon in Sales Receipt QBM  : ... "
					+ src.toString();
			Utils.debugLog("SBAIndia", clickMessage);
			AnalyticsTracker2.getInstance(getApplication()).trackLink("viewSalesReceipt",
					"salesReceipt.view.call");
			showPhoneDialog(transaction.getCustomer().lastUpdated,
					transaction.getCustomer().displayName,transaction.getCustomer().syncToken);
			break;
		case R.id.salesreceipt_details_item_list_header:
			//Re-try action in case of loading failed
			if(defaultCount != 3) {
				if(defaultCount == 2) {
					Utils.debugLog("SBAIndia",
							"ViewSRActivity : Deleting the Sales receipt line items...");
					// The retry repeats onCreate's steps: save the receipt when allowed, bind and
					// start the sync service, then return to the loading state.
					loadSalesReceipt(getIntent().getData());
					final Intent startIntent =
							new Intent(this, EntityDataSyncService.class)
									.setData(getIntent().getData());
					startIntent.putExtra("com.intuit.quickbooks.util.pull_data", 19);
					bindService(startIntent, transactionConnection, 
							Context.BIND_AUTO_CREATE);
					startService(startIntent);
					showItemsLoading();
				} else {
					//Using counter to track the state without needing to use a boolean variable
					if(defaultCount == 1) {
						defaultCount = 0;
					} else if(defaultCount == 0) {
						defaultCount = 1;
					}
					if (defaultCount == 1) {
						// Expanding fades the item list in with the alpha_in animation, then sets
						// the header text and arrow views to their expanded state.
						final Animation animation = AnimationUtils.loadAnimation(this, 
								R.anim.alpha_in);
						animation.reset();
		                final LinearLayout tl = 
		                		(LinearLayout) findViewById(R.id.salesreceipt_items);
		                tl.setVisibility(View.VISIBLE);
		                tl.clearAnimation();
		                tl.startAnimation(animation);
						defaultCount = 1;
						((LinearLayout) findViewById(R.id.salesreceipt_items)).setVisibility(
								View.VISIBLE);
						((ImageView) findViewById(R.id.salesreceipt_item_list_top_spacer)).setVisibility(
								View.VISIBLE);
						((TextView) findViewById(R.id.salesreceipt_view_details_loading_items))
								.setText(R.string.hide_items);
						findViewById(R.id.salesreceipt_details_item_list_expander_maximized)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.salesreceipt_details_item_list_expander_minimized)
								.setVisibility(View.GONE);
						findViewById(R.id.salesreceipt_details_item_list_expander)
								.setVisibility(View.VISIBLE);
					} else {
						hideItemList();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.sales_receipt_view_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Edit uses request code 2, which onActivityResult handles by reloading the receipt;
		// delete and a completed edit both report result code 150 to the caller.
		switch (item.getItemId()) {
		case R.id.salesreceipt_menu_home:
			AnalyticsTracker2.getInstance(getApplication()).trackLink("viewSalesReceipt",
					"salesReceiptView.homeFromMenu");
			startLoginActivity();
			return true;
		case R.id.salesreceipt_menu_email:
			AnalyticsTracker2.getInstance(getApplication()).trackLink("viewSalesReceipt",
					"salesReceiptView.emailFromMenu");
			sendEmail();
			return true;
		case R.id.copy_sr:
			AnalyticsTracker2.getInstance(getApplication()).trackLink("viewSalesReceipt",
					"salesReceiptView.copyMenu");
			startCopy(EditSRActivity.class);
			return true;
		 case R.id.salesreceipt_menu_edit:
			 	AnalyticsTracker2.getInstance(getApplication()).trackLink("viewSalesReceipt",
						"salesReceiptView.copyMenu");
				final Intent editIntent =
						new Intent(ViewSRActivity.this,
								EditSRActivity.class);
				editIntent.setAction("ACTION.MODIFY");
				editIntent.setData(getIntent().getData());
				startActivityForResult(editIntent,2);
			 return true;
			 case R.id.salesreceipt_menu_delete:
					AnalyticsTracker2.getInstance(getApplication()).trackLink("viewSalesReceipt",
							"salesReceiptView.emailFromMenu");
					// The delete path calls deleteSavedReceipt through the transaction cast to
					// SalesReceiptManager2, shows a toast, then finishes with result 150.
					SalesReceiptManager2 manager = (SalesReceiptManager2)transaction;
					manager.deleteSavedReceipt(getApplicationContext());
					Toast.makeText(getApplicationContext(), R.string.sales_receipt_view_delete,
							Toast.LENGTH_LONG).show();
					setResult(150);
					finish();
					return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public final void handleAction(final int result) {
		// The parent runs first; this switch then adds analytics and the email or preview steps
		// for actions 1, 2 and 4.
		super.handleAction(result);
		switch (result) {
		case 1:
			AnalyticsTracker2.getInstance(getApplication()).trackLink("viewSalesReceipt",
					"salesReceiptView.homeFromTop");
			break;
		case 2: {
			Utils.debugLog("SBAIndia", "ViewSRActivity : Performance Testing - Email START");
			AnalyticsTracker2.getInstance(getApplication()).trackLink("viewSalesReceipt",
					"salesReceiptView.emailFromTop");
			sendEmail();
			break;
		}
		case 4: {
			Utils.debugLog("SBAIndia", "ViewSRActivity : Performance Testing - Preview START");
			AnalyticsTracker2.getInstance(getApplication()).trackLink("viewSalesReceipt",
					"salesReceiptView.previewFromTop");
			// The analytics session ends before the preview progress dialog opens. showPreview starts
			// a new session.
			AnalyticsTracker2.getInstance(getApplication());
			AnalyticsTracker2.endSession();
			// The progress dialog is shown before the preview starts, and dismissPreviewProgress
			// is the static helper that closes it.
			showProgress(R.string.salesreceipt_preview_progress);
			startPreview();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Ends the analytics session before showing the send-type dialog, as is done before a preview.
	 */
	private void sendEmail(){
		AnalyticsTracker2.getInstance(getApplication());
		AnalyticsTracker2.endSession();
		showSendTypeDialog("Sales Receipt");
	}
	/**
	 * Handles email callbacks by passing then to the email handler, without any
	 * changes.
	 */
	@Override
	public final void handleResult(int what, int arg, String message) {
		// The result is passed on unchanged: what, arg and the message string become the Message
		// fields what, arg1 and obj.
		primaryHandler.sendMessage(primaryHandler.obtainMessage(what, arg, 0,
				message));
	}

	/**
	 * Opens a chooser over the intent that EmailService.getResultIntent returns, titled with the
	 * sales receipt email string.
	 */
	public static void onEmailSent(ViewSRActivity activity) {
		activity.startActivity(Intent.createChooser(EmailService.getResultIntent(),
				activity.getString(R.string.salesreceipt_email_title)));
	}

	/**
	 * Handles preview callbacks by sending them over ot the preview handler.
	 */
	@Override
	public final void handleUpdate(final int what, final int arg,
			final String message) {
		// Preview callbacks go to ViewSRPreviewCallback. That handler ends up calling showPreview or
		// showing an error.
		secondaryHandler.sendMessage(secondaryHandler.obtainMessage(what, arg,
				0, message));
	}

	/**
	 * Passes the preview result PDF file to the native application that can
	 * handle it.
	 */
	public final void showPreview() {
		AnalyticsTracker2.getInstance(getApplication());
		AnalyticsTracker2.startSession();
		final Uri fileUri = Uri.parse("content://com.smba.offline.data.QBContentProvider/pdf/qb_salesreceipt.pdf");
		final Intent fileIntent = new Intent(Intent.ACTION_VIEW);
		fileIntent.setDataAndType(fileUri, "application/pdf");
		// The read-URI grant lets the receiving viewer read the content URI it is given.
		fileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivity(fileIntent);
		} catch (ActivityNotFoundException e) {
			showErrorDialog(R.string.error_pdf_viewer_not_present);
		}
	}

	/**
	 * This method will delete the pdf cache.
	 */
	@Override
	protected final void stopPreview() {
		// Removes the preview PDF from the app's private files directory; any exception is logged
		// and not rethrown.
		try {
			File file =
					new File(getFileStreamPath("qb_salesreceipt.pdf")
							.getAbsolutePath());
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia", "ViewSRActivity : Error deleting pdf");
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		switch (requestCode) {
		// Request 1 reopens this screen for the returned URI and finishes the current one; without
		// a returned URI nothing happens.
		case 1:
			if (result != null && result.getData() != null) {
				final Intent newIntent =
						new Intent(this,
								ViewSRActivity.class)
								.setData(result
										.getData());
				startActivity(newIntent);
				this.finish();
			}
			break;
		case 2:
			// Any result except cancel reloads the receipt: the manager is replaced, the item
			// views and tracking are cleared, the sync is restarted, and the fields are filled
			// again.
			if(resultCode != RESULT_CANCELED){
				transaction = new SalesReceiptManager2();
				transaction.setTransactionUri(getIntent().getData());
				itemViews.clear();
				transaction = new SalesReceiptManager2();
				loadSalesReceipt(getIntent().getData());
				final Intent startIntent =
						new Intent(this, EntityDataSyncService.class)
								.setData(getIntent().getData());
				startIntent.putExtra("com.intuit.quickbooks.util.pull_data", 19);
				bindService(startIntent, transactionConnection,
						Context.BIND_AUTO_CREATE);
				startService(startIntent);
				// The old item rows are removed before populateDetails so the refill does not
				// duplicate them.
				final ViewGroup vg = (ViewGroup) findViewById(R.id.salesreceipt_items);
				if(vg != null){
					vg.removeAllViews();
				}
				populateDetails();
				showItemsLoading();
				setResult(150);
			}
			break;
		default:
			break;
		}
	}
}
