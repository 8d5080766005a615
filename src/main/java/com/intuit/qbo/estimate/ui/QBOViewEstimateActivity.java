/*
 * Displays one estimate read from the URI in the launching intent and offers edit,
 * convert-to-invoice, copy, call, email, preview and PDF sharing. onCreate starts a pull through
 * EntityDataSyncService with loadEstimate, then bindEstimate builds an EstimateManager from the
 * same URI and fills the header, totals and memo views from it. The line-item list is driven by
 * the inherited type field: 3 while loading, 2 after a load error, 0 collapsed and 1 expanded, and
 * header clicks move between these states. The inherited hasChanges flag gates edit and convert
 * until setLineItemsLoaded is called. Email and preview status arrive through onStatusUpdate and
 * onStatusError and are posted to Handler callbacks that call back into the static helpers.
 */
package com.intuit.qbo.estimate.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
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

import com.intuit.qbo.invoice.ui.QBOAddInvoiceActivity;
import com.intuit.qbo.invoice.ui.QBOViewInvoiceActivity;
import com.intuit.qbo.transaction.ui.QBOViewTransactionActivity;
import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.intuit.quickbooks.email.EmailService;
import com.smba.offline.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import unnamed.AnalyticsTracker2;
import unnamed.AppConfig;
import unnamed.EstimateEmailCallback;
import unnamed.EstimateManager;
import unnamed.EstimatePreviewCallback;
import unnamed.ErrorLogger;
import unnamed.PullSalesReceiptsTask;
import unnamed.Utils;
import unnamed.ViewEstimateCallback;

/**
 * Shows a QBO estimate.
 */
public class QBOViewEstimateActivity extends QBOViewTransactionActivity {

  /** The Constant EVENT_ID. */
  static final short EVENT_ID = 0;

  /** The customer view. */
  private TextView customerView;

  /** The estimate number view. */
  private TextView estimateNumberView;

  /** The date created view. */
  private TextView dateCreatedView;

  /** The expiration view. */
  private TextView expirationView;

  /** The subtotal view. */
  private TextView subtotalView;

  /** The discount view. */
  private TextView discountView;

  /** The tax view. */
  private TextView taxView;

  /** The total view. */
  private TextView totalView;

  /** The memo view. */
  private TextView memoView;

  /** The call icon. */
  private ImageView callIcon;

  /** The shipping view. */
  private TextView shippingView;

  /** The handler for line item loading. */
  private Handler viewHandler = new ViewEstimateCallback(this);

  /** The handler for email status updates. */
  private Handler emailHandler = new EstimateEmailCallback(this, this);

  /** The handler for preview status updates. */
  private Handler previewHandler = new EstimatePreviewCallback(this, this);

  /**
   * Static helpers like this one let code outside the instance reach private or inherited members.
   * This one ends the service binding made by loadEstimate or by the retry path in onClick.
   */
  public static void notifySyncFinished(QBOViewEstimateActivity activity) {
    activity.disconnectService();
  }

  public static void showMessageDialog(QBOViewEstimateActivity activity, int messageId) {
    activity.createMessageDialog(messageId);
  }

  public static void showChoice(QBOViewEstimateActivity activity, int messageId, int action) {
    activity.showChoiceDialog(messageId, action);
  }

  /**
   * The email and preview variants both dismiss the same inherited progressDialog, so only one
   * progress dialog can be tracked at a time.
   */
  public static void dismissEmailProgress(QBOViewEstimateActivity activity) {
    activity.progressDialog.dismiss();
  }

  public static void dismissPreviewProgress(QBOViewEstimateActivity activity) {
    activity.progressDialog.dismiss();
  }

  /**
   * Sets hasChanges to true whatever the flag says. The edit entry (id 100) and convert_estimate
   * in onOptionsItemSelected check this flag and show a wait toast while it is false.
   */
  public static void setLineItemsLoaded(QBOViewEstimateActivity activity, boolean loaded) {
    activity.hasChanges = true;
  }

  /**
   * Hands out the inherited email service connection, presumably so a callback can unbind it; the
   * preview variant below does the same for previewConnection.
   */
  public static ServiceConnection getEmailConnection(QBOViewEstimateActivity activity) {
    return activity.emailConnection;
  }

  public static ServiceConnection getPreviewConnection(QBOViewEstimateActivity activity) {
    return activity.previewConnection;
  }

  public static void collapseItemList(QBOViewEstimateActivity activity) {
    activity.collapseItems();
  }

  /**
   * Re-runs bindEstimate, which replaces the current EstimateManager with a new one before filling
   * the views.
   */
  public static void rebindEstimate(QBOViewEstimateActivity activity) {
    activity.bindEstimate();
  }

  /**
   * The returned handler is the ViewEstimateCallback built at field initialisation with this
   * activity, so line-item load messages reach it.
   */
  @Override
  public final Handler getHandler() {
    return viewHandler;
  }

  /**
   * Show items load error.
   *
   * @param activity
   *          the activity
   */
  public static void showItemsLoadError(QBOViewEstimateActivity activity) {
    // Setting type to 2 marks the load as failed, so the next header click in onClick restarts the
    // sync pull instead of toggling the list; the expander is hidden because there is nothing to
    // expand.
    activity.type = 2;
    ((TextView) activity.findViewById(R.id.qbo_estimate_edit_details_loading_items))
        .setText(R.string.invoice_view_unable_to_load_items);
    activity.findViewById(R.id.qbo_estimate_item_list_expander).setVisibility(View.GONE);

  }

  /**
   * Share estimate pdf.
   *
   * @param activity
   *          the activity
   */
  public static void shareEstimatePdf(QBOViewEstimateActivity activity) {
    // Attaches the PDF at the path held in PullSalesReceiptsTask.pullDataKey as EXTRA_STREAM on
    // the intent from EmailService and lets the user pick a target app through a chooser.
    Intent resultIntent = EmailService.getResultIntent();
    File pdf = new File(PullSalesReceiptsTask.pullDataKey);
    resultIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf));
    resultIntent.setType("application/pdf");
    activity.startActivity(Intent.createChooser(resultIntent,
        activity.getString(R.string.estimate_email_title)));
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The order matters here: loadEstimate needs the EstimateManager created just above it, and
    // bindEstimate needs every view field looked up first, because it writes into them directly.
    super.onCreate(savedInstanceState);
    AnalyticsTracker2.create(this.getApplication()).trackPage("viewEstimate");

    Utils.debugLog("SBAIndia", "QBOViewEstimateActivity : Performance Testing - START");

    setTitle(R.string.title_estimate_view);
    setContentView(R.layout.layout_qbo_estimate_view);
    transaction = new EstimateManager();
    this.loadEstimate();
    AnalyticsTracker2.create(getApplication()).trackEvent(QBOViewEstimateActivity.EVENT_ID,
        "estimate.view", null);

    ((RelativeLayout) findViewById(R.id.qbo_estimate_details_item_list_header))
        .setOnClickListener(this);
    customerView =
        (TextView) findViewById(R.id.qbo_estimate_edit_customer_text_view);
    estimateNumberView =
        (TextView) findViewById(R.id.qbo_estimate_edit_details_estimate_number);
    dateCreatedView =
        (TextView) findViewById(R.id.qbo_estimate_edit_details_datecreated);
    expirationView =
        (TextView) findViewById(R.id.qbo_estimate_edit_details_expdate);
    subtotalView = (TextView) findViewById(R.id.qbo_estimate_edit_subtotal);
    discountView = (TextView) findViewById(R.id.qbo_estimate_discount);
    taxView = (TextView) findViewById(R.id.qbo_estimate_edit_tax);
    totalView = (TextView) findViewById(R.id.qbo_estimate_edit_total);
    memoView = (TextView) findViewById(R.id.qbo_estimate_view_memo);
    callIcon = (ImageView) findViewById(R.id.estimate_qbo_call);
    callIcon.setOnClickListener(this);
    shippingView = (TextView) findViewById(R.id.qbo_estimate_shipping_fees);

    // Hide by default and only show them when we know the estimate info
    findViewById(R.id.qbo_estimate_tax_area_with_spacer).setVisibility(View.GONE);
    findViewById(R.id.qbo_estimate_discount_area_with_spacer).setVisibility(View.GONE);
    findViewById(R.id.qbo_estimate_shipping_fees_with_spacer).setVisibility(View.GONE);

    // bindEstimate discards the manager created for loadEstimate and builds a fresh one from the
    // intent URI before filling the views.
    bindEstimate();

    // Called last so the list starts in loading state (type 3); until it changes, header clicks
    // are ignored.
    showItemsLoading();
  }

  /**
   * Load estimate.
   */
  private void loadEstimate() {
    // Resets hasChanges, which keeps edit and convert blocked until the line items are reported
    // loaded again.
    setEstimateUri(getIntent().getData());
    hasChanges = false;
    Intent intent = new Intent(QBOViewEstimateActivity.this, EntityDataSyncService.class)
        .setData(getIntent().getData());
    intent.putExtra("com.intuit.quickbooks.util.pull_data", 7);
    // Both binding and starting the service are used. The binding lets transactionConnection
    // receive results, and starting the service keeps it running after notifySyncFinished unbinds.
    bindService(intent, transactionConnection, Context.BIND_AUTO_CREATE);
    startService(intent);
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onResume()
   */
  @Override
  protected void onResume() {
    super.onResume();
    // Recreate the estimate manager if it has been released
    if (getIntent().getData() != null) {
      // Only a null manager is rebuilt here; an existing manager is kept, so returning to the
      // screen does not reload the estimate.
      if (transaction == null) {
        Uri estimateUri = getIntent().getData();
        transaction = new EstimateManager();
        transaction.setUri(estimateUri);
        transaction.onUriLoaded(estimateUri);
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.estimate_view_menu, menu);
    // The edit entry is added in code with id 100, which is the literal value handled first in
    // onOptionsItemSelected.
    menu.add(Menu.NONE, 100, 0, R.string.menu_edit).setIcon(
        android.R.drawable.ic_menu_edit);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean res = true;
    switch (item.getItemId()) {
      case 100:
        // Editing is refused with a toast until hasChanges is set, so the edit screen never opens
        // before the line items are available.
        if (hasChanges) {
          AnalyticsTracker2.create(getApplication()).trackLink("viewEstimate",
              "estimateview.editFromMenu");
          // Request code 2 brings the result back to onActivityResult, which reloads and rebinds
          // the estimate unless the edit was cancelled.
          Intent photoPickerIntent = new Intent(QBOViewEstimateActivity.this, QBOAddEstimateActivity.class);
          photoPickerIntent.setAction("ACTION.MODIFY");
          photoPickerIntent.setData(getIntent().getData());
          startActivityForResult(photoPickerIntent, 2);
        } else {
          Toast.makeText(getApplicationContext(), R.string.estimate_qbo_edit_wait_for_line_items,
              Toast.LENGTH_SHORT).show();
        }
        break;
      case R.id.estimate_menu_home:
        AnalyticsTracker2.create(getApplication()).trackLink("viewEstimate",
            "estimateview.homeFromMenu");
        startLoginActivity();
        break;
      case R.id.convert_estimate:
        // Converting needs two checks. hasChanges must be set, and canConvertEstimate must read a
        // pending or accepted status from the content provider. Each failure shows its own toast.
        if (hasChanges) {
          if (canConvertEstimate()) {
            AnalyticsTracker2.create(getApplication()).trackLink("viewEstimate", "convertEstimate");
            Intent i = new Intent(QBOViewEstimateActivity.this, QBOAddInvoiceActivity.class);
            i.setData(getIntent().getData());
            i.putExtra("com.intuit.quickbooks.invoice.extra.ESTIMATE_CONVERT", "estimate");
            // Request code 3 makes onActivityResult open the new invoice's view when the
            // add-invoice screen returns RESULT_OK with a URI.
            startActivityForResult(i, 3);
          } else {
            Toast.makeText(QBOViewEstimateActivity.this, R.string.estimate_cannot_convert,
                Toast.LENGTH_LONG).show();
          }
        } else {
          Toast.makeText(getApplicationContext(), R.string.estimate_convert_line_not_available_error,
              Toast.LENGTH_SHORT).show();
        }
        break;
      case R.id.copy_estimate:
        AnalyticsTracker2.create(getApplication()).trackLink("viewEstimate",
            "estimateview.copyMenu");
        startCopyActivity(QBOAddEstimateActivity.class);
        break;
      default:
        res = super.onOptionsItemSelected(item);
        break;
    }
    return res;
  }

  /**
   * Show items loading.
   */
  private void showItemsLoading() {
    // Type 3 is the loading state. While it holds, onClick ignores header taps, and the minimized
    // expander shows next to a loading label.
    type = 3;
    ((TextView) findViewById(R.id.qbo_estimate_edit_details_loading_items))
        .setText(R.string.invoice_view_loading_items);
    findViewById(R.id.qbo_estimate_item_list_expander).setVisibility(View.VISIBLE);
    ((ImageView) findViewById(R.id.qbo_estimate_item_list_top_spacer)).setVisibility(View.GONE);
    findViewById(R.id.qbo_estimate_item_list_expander_maximized).setVisibility(View.GONE);
    findViewById(R.id.qbo_estimate_item_list_expander_minimized).setVisibility(View.VISIBLE);
  }

  /**
   * Collapse items.
   */
  private void collapseItems() {
    // Type 0 is the collapsed state. From here the next header tap in onClick switches to 1 and
    // expands the list.
    type = 0;
    ((LinearLayout) findViewById(R.id.qbo_estimate_items)).setVisibility(View.GONE);
    ((ImageView) findViewById(R.id.qbo_estimate_item_list_top_spacer)).setVisibility(View.GONE);
    ((TextView) findViewById(R.id.qbo_estimate_edit_details_loading_items))
        .setText(R.string.show_items);
    findViewById(R.id.qbo_estimate_item_list_expander_maximized).setVisibility(View.GONE);
    findViewById(R.id.qbo_estimate_item_list_expander_minimized).setVisibility(View.VISIBLE);
    findViewById(R.id.qbo_estimate_item_list_expander).setVisibility(View.VISIBLE);
  }

  /**
   * Bind estimate.
   */
  private void bindEstimate() {

    final Uri estimateUri = getIntent().getData();

    if (estimateUri != null) {
      // A new EstimateManager is built on every call, so values shown afterwards always come from
      // the latest onUriLoaded for the intent URI.
      this.transaction = null;
      this.transaction = new EstimateManager();
      this.transaction.setUri(estimateUri);
      ((EstimateManager) this.transaction).onUriLoaded(estimateUri);
      String cust = this.transaction.getCustomer().name;
      // An empty customer name triggers a choice dialog with action 2, but the method goes on
      // filling the remaining views anyway.
      if (TextUtils.isEmpty(cust)) {
        showChoiceDialog(R.string.estimate_view_error_rejected, 2);

      }
      String estNum = this.transaction.getNumber();
      // The number and status line are shown only when the estimate has a number; the status
      // string is formatted into the estimate_view_qbo_status resource.
      if (estNum != null) {
        this.estimateNumberView.setText(estNum);
        String status = this.transaction.data.status;
        this.findViewById(R.id.qbo_estimate_edit_details_estimate_status).setVisibility(View.VISIBLE);
        String statString = String.format(this.getString(R.string.estimate_view_qbo_status), status);
        ((TextView) this.findViewById(R.id.qbo_estimate_edit_details_estimate_status))
            .setText(statString);

      }
      long expDate = this.transaction.getDueDate().getTimeInMillis();
      // A non-positive due-date time hides the whole expiration row. Otherwise the date is shown
      // in medium format and styled by comparing it with Utils.getTodayDate.
      if (expDate > 0) {
        expirationView.setVisibility(View.VISIBLE);
        findViewById(R.id.qbo_estimate_edit_details_expdate_layout).setVisibility(View.VISIBLE);
        expirationView.setText(Utils.formatDate(new Date(expDate), DateFormat.MEDIUM));
        // An expiration date earlier than today gets the expired icon and the colour given inline;
        // a later date gets black text and no icon. Each branch sets its own paddings.
        if (expDate < Utils.getTodayDate().getTime()) {
          findViewById(R.id.qbo_estimate_edit_expired_icon).setVisibility(View.VISIBLE);
          findViewById(R.id.qbo_estimate_edit_expired_icon).setPadding(145, 0, 0, 0);

          int color = Color.parseColor("#DC3C1E");
          // 220,60,30
          expirationView.setTextColor(color);
          expirationView.setPadding(165, 0, 0, 0);
        } else {
          findViewById(R.id.qbo_estimate_edit_expired_icon).setVisibility(View.GONE);
          int color = this.getResources().getColor(R.color.black);
          expirationView.setTextColor(color);
          expirationView.setPadding(150, 0, 0, 0);
        }
      } else {
        findViewById(R.id.qbo_estimate_edit_details_expdate_layout).setVisibility(View.GONE);
      }
      long dateCreated = this.transaction.getDate().getTimeInMillis();
      if (dateCreated > 0) {
        dateCreatedView.setText(Utils.formatDate(new Date(dateCreated), DateFormat.MEDIUM));
      }
      String customer = this.transaction.getCustomer().name;
      if (TextUtils.isEmpty(this.transaction.getCustomer().phone)
          && TextUtils.isEmpty(this.transaction.getCustomer().mobile)) {
        callIcon.setVisibility(View.GONE);
      }
      customerView.setTextAppearance(this, R.style.ItemTextAppearance);
      customerView.setText(customer);
      // For a taxable estimate the tax title shows the percentage when the tax details are marked
      // taxable, and a fixed absolute-tax title otherwise. A non-taxable estimate keeps its tax
      // row hidden.
      if (this.transaction.isTaxable()) {
        if (this.transaction.getTaxDetails().taxable) {
          float percent = this.transaction.getTaxDetails().amount;
          Spanned basePercentFormat = Html.fromHtml(String.format(
              getString(R.string.invoice_edit_tax_base_qbo), Utils.formatPercent(percent)));
          TextView baseTax =
              (TextView) findViewById(R.id.qbo_estimate_edit_tax_title);
          baseTax.setText(basePercentFormat);
        } else {
          ((TextView) findViewById(R.id.qbo_estimate_edit_tax_title))
              .setText(R.string.invoice_edit_tax_default_absolute_tax);
        }
      } else {
        // Hide tax row
        findViewById(R.id.qbo_estimate_tax_area_with_spacer).setVisibility(View.GONE);
      }
      float tax = this.transaction.getTaxAmount();
      taxView.setText(Utils.formatCurrency(tax));

      // For a discount, the title shows the scale as a percentage when the discount is enabled,
      // and an absolute title otherwise.
      if (this.transaction.hasDiscount()) {
        if (this.transaction.getDiscountDetails().enabled) {
          float percent = this.transaction.getDiscountDetails().scale;
          String basePercentFormat =
              String.format(getString(R.string.invoice_qbo_discount_base_view),
                  Utils.formatPercent(percent));
          ((TextView) findViewById(R.id.qbo_estimate_discount_title))
              .setText(Html.fromHtml(basePercentFormat));
        } else {
          ((TextView) findViewById(R.id.qbo_estimate_discount_title))
              .setText(R.string.invoice_qbo_discount_title_default_absolute_view);
        }
        // The tax-before or tax-after discount label applies only when tax also applies; without
        // tax that whole row is hidden.
        if (this.transaction.isTaxable()) {
          if (this.transaction.getDiscountDetails().selected) {
            ((TextView) findViewById(R.id.qbo_estimate_taxbeforediscount_title))
                .setText(R.string.invoice_tax_beforediscount);
          } else {
            ((TextView) findViewById(R.id.qbo_estimate_taxbeforediscount_title))
                .setText(R.string.invoice_tax_afterdiscount);
          }
        } else {
          findViewById(R.id.qbo_estimate_taxbeforediscount_hit_area).setVisibility(View.GONE);
        }
      } else {
        // hide discount row
        findViewById(R.id.qbo_estimate_discount_area_with_spacer).setVisibility(View.GONE);
      }
      // Discount, tax, subtotal, total and shipping are written as currency even when their rows
      // are hidden, so their text is current if the rows are shown later.
      float discount = this.transaction.getDiscountAmount();
      discountView.setText(Utils.formatCurrency(discount));

      float subtotal = this.transaction.getSubtotal();
      subtotalView.setText(Utils.formatCurrency(subtotal));
      float total = this.transaction.getTotal();
      totalView.setText(Utils.formatCurrency(total));

      String memo = this.transaction.getNote();
      if (!TextUtils.isEmpty(memo)) {
        findViewById(R.id.qbo_estimate_view_memo_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.qbo_estimate_view_memo_spacer)
        .setVisibility(View.VISIBLE);
        memoView.setText(memo);
      } else {
        findViewById(R.id.qbo_estimate_view_memo_spacer).setVisibility(View.GONE);
        findViewById(R.id.qbo_estimate_view_memo_layout).setVisibility(View.GONE);
      }
      // Line views are rebuilt here on each bind, after the totals and before shipping is written.
      addLineItems();
      float shipping = this.transaction.getShipping();
      shippingView.setText(Utils.formatCurrency(shipping));

    } else {
      // With no URI in the intent nothing is bound; the error is only logged, and the views keep
      // their layout defaults.
      ErrorLogger.getInstance();

      ErrorLogger.logError(
          null,
          "SBAIndia",
          "QBOViewEstimateActivity : Estimate URI is null");
    }

  }

  /**
   * Adds the line items.
   */
  private void addLineItems() {

    ViewGroup itemsFragment =
        (ViewGroup) findViewById(R.id.qbo_estimate_items);
    // itemViews and the container are cleared first so a rebind does not duplicate rows. Each call
    // to addTransactionItem must return a positive count for the loop to advance; for example,
    // with c = 3 and returns of 2 then 1, i goes 0, 2, 3.
    int c = transaction.getItemCountOrZero();
    itemViews.clear();
    itemsFragment.removeAllViews();
    // addTransactionItem returns how many entries it consumed
    for (int i = 0; i < c; i += addTransactionItem(
        transaction.data.lines.get(i), itemsFragment));
    // The spacer is hidden only when at least one line exists.
    if (c > 0) hideItemSpacer();
  }

  /**
   * Sets the estimate uri.
   *
   * @param uri
   *          the new estimate uri
   */
  private void setEstimateUri(Uri uri) {
    // The manager is told about the URI only while AppConfig is not yet initialized; otherwise
    // this call does nothing.
    if (!AppConfig.isInitialized()) {
      transaction.onUriSet(uri);
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View v) {

    // Taps on the call icon and on the item-list header are both routed here, because onCreate
    // registers this activity as their click listener.
    switch (v.getId()) {
      case R.id.estimate_qbo_call: {
        String message = "QBOViewEstimateActivity : Clicked on Call Icon in Est QBO  : ... " + v.toString();

        Utils.debugLog("SBAIndia", message);

        AnalyticsTracker2.create(getApplication()).trackLink("viewEstimate", "estimate.view.call");

        // The dial choice receives both phone numbers and the name; bindEstimate hides the icon
        // when both numbers are empty.
        showDialNumbers(transaction.getCustomer().phone, transaction.getCustomer().mobile,
            transaction.getCustomer().name);

        break;
      }
      case R.id.qbo_estimate_details_item_list_header:

        // Taps during loading (type 3) are dropped so a second pull is not started over the first.
        if (type != 3) {

          // After a load error the same pull as loadEstimate is started again, and the list
          // returns to the loading state until a callback reports the outcome.
          if (type == 2) {
            Utils.debugLog("SBAIndia",
                "QBOViewEstimateActivity : Deleting the estimate line items...");

            setEstimateUri(getIntent().getData());

            Intent i = new Intent(QBOViewEstimateActivity.this, EntityDataSyncService.class)
                .setData(getIntent().getData());
            i.putExtra("com.intuit.quickbooks.util.pull_data", 7);
            bindService(i, transactionConnection, Context.BIND_AUTO_CREATE);
            startService(i);
            showItemsLoading();
          } else {

            // Toggle between collapsed (0) and expanded (1). For example, a tap while collapsed
            // sets type to 1, fades the list in with alpha_in and switches the expander to its
            // maximized form.
            if (type == 1) {
              type = 0;
            } else if (type == 0) {
              type = 1;
            }

            if (type == 1) {
              Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
              anim.reset();
              LinearLayout layout = ((LinearLayout) findViewById(R.id.qbo_estimate_items));
              layout.setVisibility(View.VISIBLE);
              layout.clearAnimation();
              layout.startAnimation(anim);
              type = 1;
              ((ImageView) findViewById(R.id.qbo_estimate_item_list_top_spacer))
              .setVisibility(View.VISIBLE);
              ((TextView) findViewById(R.id.qbo_estimate_edit_details_loading_items))
              .setText(R.string.hide_items);
              findViewById(R.id.qbo_estimate_item_list_expander_maximized).setVisibility(
                  View.VISIBLE);
              findViewById(R.id.qbo_estimate_item_list_expander_minimized)
              .setVisibility(View.GONE);
              findViewById(R.id.qbo_estimate_item_list_expander).setVisibility(View.VISIBLE);
            } else {
              collapseItems();
            }

          }
        }
        break;
      default:
        break;
    }

  }

  @Override
  public final void handleAction(int action) {
    // The parent handles the action first. Here, action 1 is only tracked, 2 starts email behind a
    // progress dialog, 4 starts preview behind a cancelable progress dialog, and any other action
    // does nothing more.
    super.handleAction(action);

    switch (action) {
      case 1:

        AnalyticsTracker2.create(getApplication()).trackLink("viewEstimate",
            "estimateview.homeFromTop");

        break;

      case 2:

        Utils.debugLog("SBAIndia",
            "QBOViewEstimateActivity : Performance Testing - Email START");
        AnalyticsTracker2.create(getApplication()).trackLink("viewEstimate",
            "estimateview.emailFromTop");
        AnalyticsTracker2.create(getApplication());
        // The analytics session ends before email or preview starts; openPdf starts a new session
        // when the preview PDF is opened.
        AnalyticsTracker2.endSession();
        showProgressDialog(R.string.estimate_email_progress);
        startEmail();

        break;
      case 4:
        Utils.debugLog("SBAIndia",
            "QBOViewEstimateActivity : Performance Testing - Preview START");
        AnalyticsTracker2.create(getApplication()).trackLink("viewEstimate",
            "estimateview.previewFromTop");
        AnalyticsTracker2.create(getApplication());
        AnalyticsTracker2.endSession();
        showCancelableProgress(R.string.estimate_preview_progress);
        startPreview();

        break;
      default:
        break;
    }

  }

  @Override
  public final void onStatusUpdate(int estimateId, int what, String data) {
    // Status updates are posted to the email callback with the estimate id as what, the status
    // code as arg1 and the text as obj, so they are handled on that handler's thread.
    emailHandler.sendMessage(emailHandler.obtainMessage(estimateId, what, 0, data));
  }

  @Override
  public final void onStatusError(int estimateId, int what, String data) {
    // Error reports go to the preview callback with the same message layout as status updates.
    previewHandler.sendMessage(previewHandler.obtainMessage(estimateId, what, 0, data));
  }

  /**
   * Open pdf.
   */
  public final void openPdf() {

    // Opens the PDF at PullSalesReceiptsTask.pullDataKey in any app that handles ACTION_VIEW for
    // application/pdf; if no such app is installed, a message dialog is shown instead of crashing.
    AnalyticsTracker2.create(getApplication());
    AnalyticsTracker2.startSession();
    Uri target = Uri.fromFile(new File(PullSalesReceiptsTask.pullDataKey));
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(target, "application/pdf");
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      createMessageDialog(R.string.error_pdf_viewer_not_present);
    }
  }

  /**
   * Deletes the downloaded pdf.
   */
  @Override
  protected final void stopPendingWork() {
    // The downloaded PDF is removed only if it exists; any exception while deleting is logged and
    // not rethrown.
    try {

      File f = new File(PullSalesReceiptsTask.pullDataKey);
      if (f.exists()) {
        f.delete();
      }
    } catch (Exception ex) {

      ErrorLogger.getInstance();
      ErrorLogger.logError(
          ex,
          "SBAIndia",
          "QBOViewEstimateActivity : Error deleting pdf");

    }

  }

  /**
   * Can convert estimate.
   *
   * @return true, if successful
   */
  private boolean canConvertEstimate() {
    // Reads only the status column for the intent URI. The result is true only when the first row
    // says pending or accepted, ignoring case. An empty cursor, a null cursor or a query exception
    // all give false, and the finally block closes any cursor that was opened.
    boolean canConvert = false;
    String[] cols = { "status" };
    Cursor cur = null;
    try {
      cur = AppConfig.appContext
          .getContentResolver().query(getIntent().getData(), cols, null, null, null);
      if (cur.moveToFirst()) {
        String status = cur.getString(0);
        if ("pending".equalsIgnoreCase(status) || "accepted".equalsIgnoreCase(status)) {
          canConvert = true;
        } else {
          canConvert = false;
        }
      }
    } catch (Exception e) {
      canConvert = false;
    } finally {
      if (cur != null) {
        cur.close();
      }
    }
    return canConvert;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    // The parent sees each result first. Request 1 reopens this screen for a returned URI, 2
    // reloads after an edit, and 3 shows the invoice produced by conversion.
    switch (requestCode) {
      case 1:
        // A fresh copy of this activity is started for the returned URI, and this one finishes so
        // the stale view is not left in the back stack.
        if (data != null && data.getData() != null) {
          Intent estimateIntent =
              new Intent(QBOViewEstimateActivity.this, QBOViewEstimateActivity.class).setData(data
              .getData());
          startActivity(estimateIntent);
          finish();
        }
        break;
      case 2:
        if (resultCode != RESULT_CANCELED) {
          // Any result other than RESULT_CANCELED rebuilds the screen in the same order as
          // onCreate: the manager and sync pull, the optional rows hidden again, line views
          // removed, the bind, then the loading state.
          transaction = new EstimateManager();
          transaction.setUri(getIntent().getData());
          loadEstimate();
          findViewById(R.id.qbo_estimate_tax_area_with_spacer).setVisibility(View.GONE);
          findViewById(R.id.qbo_estimate_discount_area_with_spacer).setVisibility(View.GONE);
          findViewById(R.id.qbo_estimate_shipping_fees_with_spacer).setVisibility(View.GONE);
          ViewGroup itemsFragment = (ViewGroup) findViewById(R.id.qbo_estimate_items);
          if (itemsFragment != null) {
            itemsFragment.removeAllViews();
          }
          bindEstimate();
          showItemsLoading();
          resultCode = 200;
        }
        break;
      case 3:
        // Only a RESULT_OK carrying a URI opens the invoice view; this estimate screen stays open
        // beneath it.
        if (resultCode == RESULT_OK) {
          if (data != null && data.getData() != null) {
            Intent i =
                new Intent(QBOViewEstimateActivity.this, QBOViewInvoiceActivity.class).setData(data
                    .getData());
            startActivity(i);
          }
        }
        break;
      default:
        break;
    }
  }

}
