/*
 * Shows one sales receipt, named by the launching intent's data URI, as a read-only screen with
 * edit, copy, call, email-as-PDF and preview actions. onCreate creates a SalesReceiptManager as
 * the inherited transaction and starts and binds the sync service. bindData then fills the number,
 * customer, tax, discount, totals, payment and memo views, and renderItems rebuilds the line rows.
 * The inherited integer type records the item list state (3 loading, 2 load failed, 1 expanded, 0
 * collapsed) and decides what a tap on the list header does. Public static helpers that take the
 * activity, and three Handler callbacks built with it, carry sync, email and preview status back
 * into the screen; hasChanges blocks editing until setEditReady is called.
 */
package com.intuit.qbo.salesreceipt.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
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

import com.intuit.qbo.transaction.ui.QBOViewTransactionActivity;
import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.intuit.quickbooks.email.EmailService;
import com.smba.offline.R;

import java.io.File;
import java.util.Date;

import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.ErrorLogger;
import unnamed.PullSalesReceiptTemplatesTask;
import unnamed.SalesReceiptManager;
import unnamed.Utils;
import unnamed.ViewEmailCallback;
import unnamed.ViewPreviewCallback;
import unnamed.ViewSalesReceiptCallback;

/**
 * Relies on state inherited from QBOViewTransactionActivity: transaction, type, hasChanges,
 * resultCode, progressDialog and the service connection fields used below.
 */
public class QBOViewSRActivity extends QBOViewTransactionActivity {
	
    private TextView customerTextView;

	private TextView srNumberView;

	private TextView subtotalView;

	private TextView discountView;

	private TextView taxView;

	private TextView totalView;

	private TextView memoView;

	private ImageView callIcon;
	
	/**
	 * Returned by getHandler; it is built with this activity so its callback can act on the
	 * screen.
	 */
	private Handler mainHandler = new ViewSalesReceiptCallback(this);

	/**
	 * Receives the messages posted by onStatusUpdate.
	 */
	private Handler stageHandler = new ViewEmailCallback(this, this);

    /**
     * Receives the messages posted by onStatusError.
     */
    private Handler resultHandler = new ViewPreviewCallback(this, this);
    

	private TextView paymentDateView;

	private TextView paymentTypeView;

	private TextView paymentDetailView;
	
	private TextView shippingFeesView;
	

	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the initial analytics info.
		AnalyticsTracker2.create(getApplication()).trackPage("viewSalesReceipt");
		
		Utils.debugLog("SBAIndia", "QBOViewSRActivity : Performance Testing - START");

		setTitle(R.string.title_salesreceipts_view);
		setContentView(R.layout.layout_qbo_salesreceipt_view);

		// transaction must exist before startSyncService, because activityUriSet may call onUriSet
		// on it.
		transaction = new SalesReceiptManager();
		
		startSyncService();

		// Tracking the sales receipt view event.
		AnalyticsTracker2.create(getApplication()).trackEvent(
				(short) 0,
				"salesReceipt.view", null);

		// A tap on this header is ignored, retries the load or toggles the list, depending on
		// type; see onClick.
		final RelativeLayout itemHeader = (RelativeLayout) findViewById(R.id.qbo_salesreceipt_details_item_list_header);
		itemHeader.setOnClickListener(this);
		
		customerTextView = (TextView) this.findViewById(R.id.qbo_salesreceipt_view_customer_text_view);
        srNumberView = (TextView) this.findViewById(R.id.qbo_salesreceipt_view_details_sr_number);
        subtotalView = (TextView) this.findViewById(R.id.qbo_salesreceipt_view_subtotal);
		discountView = (TextView) this.findViewById(R.id.qbo_salesreceipt_discount);
		taxView = (TextView) this.findViewById(R.id.qbo_salesreceipt_view_tax);
		totalView = (TextView) this.findViewById(R.id.qbo_salesreceipt_view_total);
		paymentDateView = (TextView) this.findViewById(R.id.qbo_salesreceipt_view_details_paymentdate);
		paymentTypeView = (TextView) this.findViewById(R.id.qbo_salesreceipt_view_details_payment_type);
		paymentDetailView = (TextView) this.findViewById(R.id.qbo_salesreceipt_view_details_payment_detail);
		memoView = (TextView) this.findViewById(R.id.qbo_salesreceipt_view_memo);
		// bindData hides this icon when the customer has neither a phone nor a mobile number.
		callIcon = (ImageView) this.findViewById(R.id.salesreceipt_qbo_call);
		callIcon.setOnClickListener(this);
		shippingFeesView=(TextView) this.findViewById(R.id.qbo_salesreceipt_shipping_fees);
		
		// Hide the tax, discount and shipping fee containers.
		findViewById(R.id.qbo_salesreceipt_tax_area_with_spacer).setVisibility(View.GONE);
		findViewById(R.id.qbo_salesreceipt_discount_area_with_spacer).setVisibility(View.GONE);
		findViewById(R.id.qbo_salesreceipt_shipping_fees_with_spacer).setVisibility(View.GONE);

		// bindData writes into the fields looked up above, so it must come after them;
		// showItemsLoading then sets state 3, so header taps are ignored until the items arrive.
		bindData();
		showItemsLoading();
	}

    /* Starts and binds the data sync service for the current sales receipt.
     */
	private void startSyncService() {
	    final Intent intent;
	    
		activityUriSet(getIntent().getData());
		// Cleared on every start or restart, so the Edit menu stays blocked until setEditReady
		// reports that the fresh data is ready.
		hasChanges = false;

		intent = new Intent(this, EntityDataSyncService.class).setData(
				getIntent().getData());
		intent.putExtra(
				"com.intuit.quickbooks.util.pull_data",
				19);
		// Binding with BIND_AUTO_CREATE creates the service if needed; startService also marks it
		// as started, so it keeps running after the binding is dropped.
		bindService(intent, transactionConnection, Context.BIND_AUTO_CREATE);
		startService(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the manager from the intent URI and loads it only when none is held; if a
		// manager is already present, nothing happens.
		if (getIntent().getData() != null && transaction == null) {
			final Uri uri = getIntent().getData();
			transaction = new SalesReceiptManager();
			transaction.setUri(uri);
			transaction.onUriLoaded(uri);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.sales_receipt_view_menu, menu);

		// Edit is added in code with id 100, which is the id onOptionsItemSelected matches.
		final MenuItem editItem = menu.add(0, 100, 0, R.string.menu_edit);
		editItem.setIcon(android.R.drawable.ic_menu_edit);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case 100:
			// hasChanges turns true only through setEditReady; until then a toast asks the user to
			// wait for the line items, and the menu event is still consumed.
			if (hasChanges) {
				AnalyticsTracker2.create(getApplication()).trackLink(
						"viewSalesReceipt",
						"salesReceiptView.editFromMenu");
				final Intent edit = new Intent(this, QBOEditSRActivity.class);
				edit.setAction("ACTION.MODIFY");
				edit.setData(getIntent().getData());
				// Request code 2 sends the edit result back to onActivityResult, which reloads
				// this screen.
				startActivityForResult(edit, 2);
			} else {
				Toast.makeText(getApplicationContext(), R.string.salesreceipt_qbo_edit_wait_for_line_items, Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			break;

		case R.id.salesreceipt_menu_home:
			AnalyticsTracker2.create(getApplication()).trackLink(
					"viewSalesReceipt",
					"salesReceiptView.homeFromMenu");
			startLoginActivity();
			return true;

		case R.id.copy_sr:
			AnalyticsTracker2.create(getApplication()).trackLink(
					"viewSalesReceipt",
					"salesReceiptView.copyMenu");
			startCopyActivity(QBOEditSRActivity.class);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onActivityResult(final int requestCode, final int responseCode,
			final Intent data) {
		switch (requestCode) {
		// Request 1: if the result carries a URI, a fresh view of that receipt replaces this one;
		// a null intent or a null URI leaves the screen as it is.
		case 1:
			if (data != null) {
				final Uri uri = data.getData();
				if (uri != null) {
					final Intent view = new Intent(this, QBOViewSRActivity.class)
							.setData(data.getData());
					startActivity(view);
					finish();
				}
			}
			break;

		case 2:
			// Any non-zero response reloads the screen; 0 (RESULT_CANCELED) keeps the current
			// display.
			if (responseCode != 0) {
        // A new manager and a new service run replace the state that was loaded before the edit.
        transaction = new SalesReceiptManager();
        transaction.setUri(getIntent().getData());
        startSyncService();
				
				// Hide expand container elements when return from edit.
        findViewById(R.id.qbo_salesreceipt_tax_area_with_spacer).setVisibility(View.GONE);
        findViewById(R.id.qbo_salesreceipt_discount_area_with_spacer).setVisibility(View.GONE);	
        findViewById(R.id.qbo_salesreceipt_shipping_fees_with_spacer).setVisibility(View.GONE);
				
				// Clear the item list view.
		        final ViewGroup itemsContainer = (ViewGroup) this.findViewById(R.id.qbo_salesreceipt_items);
		        // Old rows are removed before bindData runs, so stale lines don't show while the
		        // reload is in progress.
		        if(itemsContainer != null) {
		        	itemsContainer.removeAllViews();
		        }
				bindData();
				showItemsLoading();
				resultCode = 200;
			}
			break;
		default:
			super.onActivityResult(requestCode, responseCode, data);
			break;
		}
	}
	
	@Override
	public final Handler getHandler() {
		return this.mainHandler;
	}
	
	/**
	 * Sets state 2, so the next header tap retries the load instead of toggling; the expander is
	 * hidden because there is nothing to expand.
	 */
	public static void showItemsLoadError(final QBOViewSRActivity activity) {
		activity.type = 2;
		((TextView) activity.findViewById(R.id.qbo_salesreceipt_view_details_loading_items)).setText(R.string.invoice_view_unable_to_load_items);
		activity.findViewById(R.id.qbo_salesreceipt_item_list_expander).setVisibility(View.GONE);
	}

	/**
	 * State 3: the header shows the loading text, the list's top spacer is hidden, and the
	 * expander is shown in its minimized form.
	 */
	private void showItemsLoading() {
		type = 3;
		((TextView) findViewById(R.id.qbo_salesreceipt_view_details_loading_items)).setText(R.string.invoice_view_loading_items);
		((ImageView) findViewById(R.id.qbo_salesreceipt_item_list_top_spacer)).setVisibility(View.GONE);
		findViewById(R.id.qbo_salesreceipt_item_list_expander).setVisibility(View.VISIBLE);
		findViewById(R.id.qbo_salesreceipt_item_list_expander_maximized).setVisibility(View.GONE);
		findViewById(R.id.qbo_salesreceipt_item_list_expander_minimized).setVisibility(View.VISIBLE);
	}

	public static void collapseItemList(final QBOViewSRActivity activity) {
		activity.hideItems();
	}

	/**
	 * State 0: the list and its spacer are hidden, the header offers to show the items, and the
	 * minimized expander is visible.
	 */
	private void hideItems() {
		type = 0;
		((LinearLayout) findViewById(R.id.qbo_salesreceipt_items)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.qbo_salesreceipt_item_list_top_spacer)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.qbo_salesreceipt_view_details_loading_items)).setText(R.string.show_items);
		findViewById(R.id.qbo_salesreceipt_item_list_expander_maximized).setVisibility(View.GONE);
		findViewById(R.id.qbo_salesreceipt_item_list_expander_minimized).setVisibility(View.VISIBLE);
		findViewById(R.id.qbo_salesreceipt_item_list_expander).setVisibility(View.VISIBLE);
	}
	
	public static void refreshDetails(final QBOViewSRActivity activity) {
		activity.bindData();
	}
	
	public static void refreshSelf(final QBOViewSRActivity activity) {
		activity.disconnectService();
	}

	public static void showStatusFor(final QBOViewSRActivity activity, final int resId, final int type) {
		activity.showChoiceDialog(resId, type);
	}

	public static void showProgressFor(final QBOViewSRActivity sr, final int resId) {
		sr.createMessageDialog(resId);
	}

	/**
	 * This and dismissProgress close the same inherited progressDialog.
	 */
	public static void dismissDialog(final QBOViewSRActivity sr) {
		sr.progressDialog.dismiss();
	}

	public static void dismissProgress(final QBOViewSRActivity activity) {
		activity.progressDialog.dismiss();
	}
	
	/**
	 * Loads the receipt from the intent URI into the manager and writes each section to the
	 * screen. Every call overwrites what the previous call set, so it can run again after a sync
	 * or an edit.
	 */
	private void bindData() {
	    final Uri uri = getIntent().getData();
	    String taxTitleText;
	    final String paymentType;
	    String memo;
	    long payDate;
	    float subtotal;
	    float discount;
	    float total;
	    float shippingFees;
	    
		// Without a URI nothing is bound; only an error is logged.
		if(uri != null) {
			transaction.setUri(uri);
			((SalesReceiptManager)transaction).onUriLoaded(uri);

			final String number = transaction.getNumber();
			// An empty number leaves whatever text the view already had.
			if (!TextUtils.isEmpty(number)) {
				srNumberView.setText(number);
			}	
			// The icon is hidden only when both numbers are empty; for example, an empty phone
			// with a mobile number set keeps the icon visible.
			if (TextUtils.isEmpty(transaction.getCustomer().phone)         
					&& TextUtils.isEmpty(transaction.getCustomer().mobile)) {
                        callIcon.setVisibility(View.GONE);
                    }
			final String customerName = transaction.getCustomer().name;
			customerTextView.setTextAppearance(this, R.style.ItemTextAppearance);
			if (!TextUtils.isEmpty(customerName)) {
				customerTextView.setText(customerName);
			} else {
				customerTextView.setText(R.string.salesreceipts_list_no_contact);
			}
			// Calculate and set tax amount.
            if(transaction.isTaxable()) {
                // Rate-based tax shows the formatted percentage in the title; otherwise a fixed
                // absolute-tax title is used.
                if(transaction.getTaxDetails().taxable) {
                    final float rate = transaction.getTaxDetails().amount;
                    final Spanned taxTitle = Html.fromHtml(String.format(getString(R.string.invoice_edit_tax_base_qbo), Utils.formatPercent(rate)));
                    ((TextView) findViewById(R.id.qbo_salesreceipt_view_tax_title)).setText(taxTitle);

                } else {
                    ((TextView) findViewById(R.id.qbo_salesreceipt_view_tax_title)).setText(R.string.invoice_edit_tax_default_absolute_tax);
                }

            } else {
                // The tax area is hidden for a non-taxable receipt, but the tax amount is still
                // written below.
                findViewById(R.id.qbo_salesreceipt_tax_area_with_spacer).setVisibility(View.GONE);
            }           
			
    		// Apply tax.
            final float taxAmount = transaction.getTaxAmount();
            taxView.setText(Utils.formatCurrency(taxAmount));
            
            // Apply discount.
            if(transaction.hasDiscount()) {
                // A discount flagged as enabled shows its scale as a percentage in the title;
                // otherwise the fixed absolute-discount title is used.
                if(transaction.getDiscountDetails().enabled) {
                    final float rate = transaction.getDiscountDetails().scale;
                    taxTitleText = String.format(getString(R.string.invoice_qbo_discount_base_view), Utils.formatPercent(rate));
                    ((TextView) findViewById(R.id.qbo_salesreceipt_discount_title)).setText(Html.fromHtml(taxTitleText));

                } else {
                    ((TextView) findViewById(R.id.qbo_salesreceipt_discount_title)).setText(R.string.invoice_qbo_discount_title_default_absolute_view);
                }
                // The tax-before-or-after-discount row applies only when tax applies, so it is
                // hidden otherwise; selected picks the before-discount label.
                if(transaction.isTaxable()) {
                    if(transaction.getDiscountDetails().selected) {
                        ((TextView) findViewById(R.id.qbo_salesreceipt_taxbeforediscount_title)).setText(R.string.invoice_tax_beforediscount);

                    } else {
                        ((TextView) findViewById(R.id.qbo_salesreceipt_taxbeforediscount_title)).setText(R.string.invoice_tax_afterdiscount);
                    }
                    
                } else {
                    findViewById(R.id.qbo_salesreceipt_taxbeforediscount_hit_area).setVisibility(View.GONE);
                }

            } else {
                findViewById(R.id.qbo_salesreceipt_discount_area_with_spacer).setVisibility(View.GONE);
            }

            discount = transaction.getDiscountAmount();
            discountView.setText(Utils.formatCurrency(discount));
			
			subtotal = transaction.getSubtotal();
			subtotalView.setText(Utils.formatCurrency(subtotal));

			total = transaction.getTotal();
			totalView.setText(Utils.formatCurrency(total));

			// Apply payment date.
            payDate = transaction.getDate().getTimeInMillis();
            // A timestamp of zero or less leaves the date view unchanged.
            if(payDate > 0) {
                paymentDateView.setText(Utils.formatDate(new Date(payDate), 2));
            }

			// subtitle holds the payment type text, and extra is compared with the literal Check
			// to decide whether the detail row is shown.
			paymentType = ((SalesReceiptManager) transaction).applyDiscount().subtitle;
			// An empty payment type skips the whole block, leaving the type and detail views as
			// they were.
			if(!TextUtils.isEmpty(paymentType)) {
				paymentTypeView.setText(paymentType);
				// The detail container is visible only for Check with a non-empty detail; a Check
				// with an empty detail and every other type hide it.
				final String paymentDetail = ((SalesReceiptManager) transaction).applyDiscount().detail;
				
				// Apply payment details only for cheque.
				if(!"Check".equals(((SalesReceiptManager) transaction).applyDiscount().extra)) {
				    findViewById(R.id.qbo_salesreceipt_view_payment_details_container).setVisibility(View.GONE);

				} else if(!TextUtils.isEmpty(paymentDetail)){
                    findViewById(R.id.qbo_salesreceipt_view_payment_details_container).setVisibility(View.VISIBLE);
                    paymentDetailView.setText(paymentDetail);
                    
                } else {
                    findViewById(R.id.qbo_salesreceipt_view_payment_details_container).setVisibility(View.GONE);
                }
			}

			// Memo.
			memo = transaction.getNote();
			// The memo row and its spacer are always shown or hidden together.
			if (!TextUtils.isEmpty(memo)) {
				findViewById(R.id.qbo_salesreceipt_view_memo_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.qbo_salesreceipt_view_memo_spacer).setVisibility(View.VISIBLE);
				memoView.setText(memo);
			} else {
				findViewById(R.id.qbo_salesreceipt_view_memo_spacer).setVisibility(View.GONE);
				findViewById(R.id.qbo_salesreceipt_view_memo_layout).setVisibility(View.GONE);
			}

			// Rows are rebuilt from the lines that onUriLoaded loaded above, before the shipping
			// fee is written.
			renderItems();
			
			// Shipping Fees.
			shippingFees = transaction.getShipping();
			shippingFeesView.setText(Utils.formatCurrency(shippingFees));

		} else {
		    ErrorLogger.getInstance();
		    ErrorLogger.logError(null, "SBAIndia", "QBOViewSRActivity : Estimate URI is null");
		}
	}
	
	/**
     * Renders the line items of the sales receipt into the items container.
     */
    private void renderItems() {
        // Calls itemViews.clear(), which empties the list of row views, and removes the rows
        // from the container.
        final ViewGroup itemsContainer = (ViewGroup) findViewById(R.id.qbo_salesreceipt_items);
        final int length = transaction.getItemCount();
        int adder=0;
        itemViews.clear();
        itemsContainer.removeAllViews();
        // i advances by the count that addTransactionItem returns, so one call can consume several
        // lines; for example, with 3 lines, a return of 2 at index 0 and then 1 at index 2 ends
        // the loop at 3.
        for(int i = 0; i < length; i+= adder)  
        {
            adder = addTransactionItem(transaction.data.lines.get(i), itemsContainer);
        }
        
        // The spacer is hidden only when at least one line exists.
        if(length > 0) {
            hideItemSpacer();
        }
    }
    
    private void activityUriSet(final Uri intentData) {
        // Passes the URI to onUriSet only while AppConfig is not initialized; once it is
        // initialized, this method does nothing.
        if(!AppConfig.isInitialized()) {
            transaction.onUriSet(intentData);
        }
    }
    
	public void onClick(final View view) {
		switch(view.getId()) {
		case R.id.qbo_salesreceipt_details_item_list_header:
		    // State 3 (loading): taps are ignored.
		    if(type == 3) {
		        // Disable item field click event until loading completes.
		        
		    } else if(type == 2) {
	    		// State 2 (load failed): a tap retries by restarting the sync and returning to the
	    		// loading state.
	    		Utils.debugLog("SBAIndia", "QBOViewSRActivity : Deleting the sales receipt line items...");
	    		activityUriSet(getIntent().getData());
	    		startSyncService();
		    	showItemsLoading();

		    } else {
    		      // Otherwise the state flips between 0 and 1: a collapsed list (0) becomes 1 and
    		      // fades in, and an expanded list (1) becomes 0 and hideItems runs.
    		      if(type == 1) {
    		          type = 0;

    		      } else if(type == 0) {
    		          type = 1;
    		      }
    		      
    		      if(type == 1) {
    		        	final Animation alphaAnimation = AnimationUtils.loadAnimation(
    		        			this, R.anim.alpha_in);
    		        	
    		        	// Resetting the animation and clearing the one on the layout let the fade
    		        	// restart from the beginning on repeated taps.
    		        	alphaAnimation.reset();
    		        	final LinearLayout ll = (LinearLayout) findViewById(R.id.qbo_salesreceipt_items);
    		        	ll.setVisibility(View.VISIBLE);
    		        	ll.clearAnimation();
    		        	ll.startAnimation(alphaAnimation);
    		        	type = 1;
    		        	((ImageView) findViewById(R.id.qbo_salesreceipt_item_list_top_spacer)).setVisibility(View.VISIBLE);
    		        	((TextView) findViewById(R.id.qbo_salesreceipt_view_details_loading_items)).setText(R.string.hide_items);
    		        	findViewById(R.id.qbo_salesreceipt_item_list_expander_maximized).setVisibility(View.VISIBLE);
    		        	findViewById(R.id.qbo_salesreceipt_item_list_expander_minimized).setVisibility(View.GONE);
    		        	findViewById(R.id.qbo_salesreceipt_item_list_expander).setVisibility(View.VISIBLE);
    		        	
    		        } else {
    		        	hideItems();
    		        }
    		      }
            break;

		case R.id.salesreceipt_qbo_call:
		{
			final String message = "QBOViewSRActivity :Clicked on Call Icon in sales receipt QBO  : ... "
							+ view.toString();
			Utils.debugLog("SBAIndia", message);
			AnalyticsTracker2.create(getApplication()).trackLink(
					"viewSalesReceipt",
					"salesReceipt.view.call");
			
			// Hands both numbers and the customer name to the inherited dial dialog.
			showDialNumbers(transaction.getCustomer().phone,transaction.getCustomer().mobile, transaction.getCustomer().name);	
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected final void stopPendingWork() {
		try {
			// Deletes the PDF at the path held in PullSalesReceiptTemplatesTask.pullDataKey; any
			// exception is logged instead of being thrown.
			final File pdfFile = new File(PullSalesReceiptTemplatesTask.pullDataKey);
			if (pdfFile.exists()) {
				pdfFile.delete();
			}
		} catch (final Exception e) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia", 
			        "QBOViewSRActivity : Error deleting pdf");
		}
	}

	@Override
	public final void handleAction(final int position) {
		// The parent handles the action first; the cases here add tracking and, for 2 and 4, start
		// the email or the preview behind a progress dialog.
		super.handleAction(position);
		switch(position) {
        case 1:
            AnalyticsTracker2.create(getApplication()).trackLink(
                    "viewSalesReceipt",
                    "salesReceiptView.homeFromTop");
            break;
            
        case 2:
        {
        	Utils.debugLog("SBAIndia", "QBOViewSRActivity : Performance Testing - Email START");
            AnalyticsTracker2.create(getApplication()).trackLink(
                    "viewSalesReceipt",
                    "salesReceiptView.emailFromTop");
            AnalyticsTracker2.create(getApplication());
            // The analytics session ends before the PDF work begins; openPdf starts a new one.
            AnalyticsTracker2.endSession();
            showProgressDialog(R.string.salesreceipt_email_progress);
            startEmail();
            break;
        }
            
        case 4:
        {
        	Utils.debugLog("SBAIndia", "QBOViewSRActivity : Performance Testing - Preview START");
            AnalyticsTracker2.create(getApplication()).trackLink(
                    "viewSalesReceipt",
                    "salesReceiptView.previewFromTop");
            AnalyticsTracker2.create(getApplication());
            AnalyticsTracker2.endSession();
            // The preview uses a cancelable progress dialog, while the email uses a plain one.
            showCancelableProgress(R.string.salesreceipt_preview_progress);
            startPreview();
            break;
        }
        
        default:
            break;
		}
	}
	
	@Override
	public final void onStatusUpdate(final int arg1, final int arg2, final String data) {
	    // Status is forwarded as a message with what = arg1, arg1 = arg2, arg2 = 0 and obj = data,
	    // and it is handled on the handler's thread.
	    stageHandler.sendMessage(stageHandler.obtainMessage(arg1, arg2, 0, data));
	}
	
	@Override
	public final void onStatusError(final int arg1, final int arg2, final String data) {
	    // Errors go to resultHandler with the same message layout.
	    resultHandler.sendMessage(resultHandler.obtainMessage(arg1, arg2, 0, data));
	}

	public static void setEditReady(final QBOViewSRActivity activity, final boolean value) {
		// Unblocks the Edit menu item by setting hasChanges.
		activity.hasChanges = true;
	}

    public static void emailPdf(final QBOViewSRActivity activity) {
        final Intent intent;
        
        // Share the PDF through an email chooser.
        intent = EmailService.getResultIntent();
        // Attaches the same PDF file that stopPendingWork deletes, passed as a file URI stream.
        intent.putExtra(Intent.EXTRA_STREAM,  Uri.fromFile(new File(PullSalesReceiptTemplatesTask.pullDataKey)));
        intent.setType("application/pdf");
        activity.startActivity(Intent.createChooser(intent, activity
                .getString(R.string.salesreceipt_email_title)));
    }

	public final void openPdf() {
		AnalyticsTracker2.create(getApplication());
		AnalyticsTracker2.startSession();
		
		final Uri path = Uri.fromFile(new File(PullSalesReceiptTemplatesTask.pullDataKey));
		final Intent defaultView = new Intent(Intent.ACTION_VIEW);
		defaultView.setDataAndType(path, "application/pdf");
		defaultView.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// If no app can view PDFs, a message dialog is shown instead of letting the exception
		// escape.
		try {
			startActivity(defaultView);
		} catch (final ActivityNotFoundException e) {
			createMessageDialog(R.string.error_pdf_viewer_not_present);
		}
	}
	
	public static ServiceConnection getSyncConnection(final QBOViewSRActivity activity) {
		return activity.emailConnection;
	}

	public static ServiceConnection getEmailConnection(final QBOViewSRActivity activity) {
		return activity.previewConnection;
	}
}
