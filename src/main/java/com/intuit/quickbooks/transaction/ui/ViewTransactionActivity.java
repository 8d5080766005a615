package com.intuit.quickbooks.transaction.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.intuit.quickbooks.email.EmailService;
import com.intuit.quickbooks.preview.PreviewService;
import com.smba.offline.R;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

import unnamed.Utils;
import unnamed.AppConfig;
import unnamed.ActivityCallbackStub;
import unnamed.OAuthUtils;
import unnamed.DialogCallbackStub;
import unnamed.ActionIconManager;
import unnamed.DataHelper;
import unnamed.ErrorDialog;
import unnamed.ErrorAlertDialog;
import unnamed.ErrorLogger;
import unnamed.ViewTransactionSyncServiceConnection;
import unnamed.PercentDiscountLine;
import unnamed.CustomLine;
import unnamed.TransactionLine;
import unnamed.TaxLine;
import unnamed.LineItem2;
import unnamed.TransactionManager2;
import unnamed.ViewTransactionPhoneNumberClickListener;
import unnamed.TransactionActionClickListener;
import unnamed.ServiceUnbindCancelListener;
import unnamed.ViewTransactionMessageRelay;
import unnamed.ViewTransactionHandler;
import unnamed.GroupItemToggleListener;
import unnamed.ViewTransactionEmailServiceConnection;
import unnamed.StatusForwardCallback;
import unnamed.SecondaryServiceConnection;
import unnamed.StatusErrorCallback;
import unnamed.ActivityFinishCallback;

/** Generic class that handles common view transaction tasks. */
public abstract class ViewTransactionActivity extends QuickBooksActivity implements View.OnClickListener {
	/** Holds reference to create a progress dialog. */
	public ProgressDialog progressDialog;
	/** Holds reference to transaction send type. */
	private String sendType;
	protected int defaultCount = 3;
	/** Holds reference to preview flag. */
	private boolean previewActive = false;
	/** Holds reference to last item view. */
	private View lastItemView = null;
	/** Holds reference to current transaction. */
	protected TransactionManager2 transaction = null;
	/** Holds reference to item views. */
	public Map<Integer, View> itemViews = new HashMap<Integer, View>();
	/** Holds reference to group item views. */
	public Map<View, CustomLine> groupToggles = new HashMap<View, CustomLine>();
	/** Holds reference to service connection. */
	public ServiceConnection transactionConnection = new ViewTransactionSyncServiceConnection(this);
	/** Holds reference to item listener. */
	private ActivityCallbackStub itemListener = new ViewTransactionMessageRelay(this);
	/** Holds reference to message handler. */
	private Handler messageHandler = new ViewTransactionHandler(this);
	/** Holds reference to link click listener. */
	private View.OnClickListener showHideListener = new GroupItemToggleListener(this);
	/** Holds reference to service connection. */
	protected ServiceConnection secondaryConnection = new ViewTransactionEmailServiceConnection(this);
	/** Holds reference to change listener. */
	private ActivityCallbackStub changeListener = new StatusForwardCallback(this);
	/** Holds reference to preview service connection. */
	public ServiceConnection previewConnection = new SecondaryServiceConnection(this);
	/** Holds reference to update listener. */
	private ActivityCallbackStub updateListener = new StatusErrorCallback(this);
	/** Holds reference to dialog callback listener. */
	private DialogCallbackStub dialogCallback = new ActivityFinishCallback(this);

	/**
	 * Gets the send type.
	 * @param activity The activity
	 * @return The send type.
	 */
	public static String getSendType(ViewTransactionActivity activity) {
		return activity.sendType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These fields are reset on every create so that no preview or spacer state is carried
		// over.
		previewActive = false;
		lastItemView = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unbindService throws IllegalArgumentException if the connection is not bound. The
		// exception is swallowed so the activity can still be destroyed.
		try {
			Utils.debugLog("SBAIndia", "ViewTransactionActivity: onDestroy() - unbindService().");
			unbindService(transactionConnection);
		}
		catch (Exception e) {
			// continue
		}
		// This runs only if startPreview was called during this activity's life.
		if (previewActive) {
			stopPreview();
		}
	}

	/**
	 * Shows a dialog listing the given phone numbers.
	 * @param phone1 The phone number
	 * @param phone2 The second phone number
	 * @param defaultNumber Text appended to the dialog title.
	 */
	protected final void showPhoneDialog(String phone1, String phone2, String defaultNumber) {
		// Create a data structure for the dialog menu
		List actionList = new ArrayList();
		// Empty or null numbers are left out of the dialog. When both are empty, the dialog shows
		// its title with no items.
		if (!TextUtils.isEmpty(phone1)) {
			actionList.add(PhoneNumberUtils.formatNumber(phone1));
		}
		if (!TextUtils.isEmpty(phone2)) {
			actionList.add(PhoneNumberUtils.formatNumber(phone2));
		}
		String[] actions = (String[]) actionList.toArray(new String[actionList.size()]);
		// Show the dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dial_title) + " " + defaultNumber);
		// The listener receives the same formatted array, so a picked index maps back to the text
		// that was shown.
		builder.setItems(actions, new ViewTransactionPhoneNumberClickListener(this, actions));
		builder.show();
	}

	/**
	 * Gets the item listener reference.
	 * @param activity The activity
	 * @return The item listener reference.
	 */
	public static ActivityCallbackStub getItemListener(ViewTransactionActivity activity) {
		return activity.itemListener;
	}

	/**
	 * Gets the message handler reference.
	 * @param activity The activity
	 * @return The message handler reference.
	 */
	public static Handler getMessageHandler(ViewTransactionActivity activity) {
		return activity.messageHandler;
	}

	/**
	 * Unbind the transaction service.
	 */
	protected final void unbindTransactionService() {
		// This is the same guarded unbind that onDestroy performs. Calling it when nothing is
		// bound has no effect.
		try {
			Utils.debugLog("SBAIndia", "ViewTransactionActivity: onFinish() - unbindService().");
			unbindService(transactionConnection);
		}
		catch (Exception e) {
			// continue
		}
	}

	/**
	 * Adds the view of a single line item to the given parent.
	 * @param line The line item.
	 * @param parent The parent view.
	 * @return The number of lines consumed.
	 */
	protected final int addItemView(TransactionLine line, ViewGroup parent) {
		View view = View.inflate(this, R.layout.transaction_item, null);
		// Views are keyed by lineIndex. A repeated lineIndex replaces the map entry, but the earlier
		// view stays in parent.
		this.itemViews.put(line.lineIndex, view);
		parent.addView(view);
		String name = line.refId;
		TextView nameView = (TextView) view.findViewById(R.id.transaction_item_name);
		if (name != null) {
			nameView.setText(name);
		}
		else {
			nameView.setText(R.string.item_name_blank);
		}
		String description = line.memo;
		TextView detailsView = (TextView) view.findViewById(R.id.transaction_item_details);
		if (description == null) {
			detailsView.setVisibility(View.GONE);
		}
		else {
			detailsView.setVisibility(View.VISIBLE);
			detailsView.setText(description);
		}
		float amount;
		switch (line.lineType) {
			case 4:
				((TextView) view.findViewById(R.id.transaction_item_taxable)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.transaction_item_quantity)).setVisibility(View.GONE);
				amount = ((LineItem2) line).amount;
				break;
			case 5:
				((TextView) view.findViewById(R.id.transaction_item_quantity)).setVisibility(View.GONE);
				amount = ((PercentDiscountLine) line).discountAmount;
				break;
			default: {
				TaxLine taxLine = (TaxLine) line;
				float quantity = taxLine.multiplier;
				amount = taxLine.amount;
				// A non-percentage quantity is shown only when both rate and quantity are nonzero.
				// Otherwise the quantity field is hidden.
				if (!taxLine.linked) {
					float rate = taxLine.baseAmount;
					if (rate != 0.0F && quantity != 0.0F) {
						String quantityText = Utils.buildQuantityString(this, quantity, rate);
						((TextView) view.findViewById(R.id.transaction_item_quantity)).setText(quantityText);
					}
					else {
						((TextView) view.findViewById(R.id.transaction_item_quantity)).setVisibility(View.GONE);
					}
				}
				else if (taxLine.linked) {
					((TextView) view.findViewById(R.id.transaction_item_quantity)).setText(taxLine.basis + " %");
				}
				else {
					((TextView) view.findViewById(R.id.transaction_item_quantity)).setVisibility(View.GONE);
				}
				// Type 3 lines never show a quantity, even if one was set above.
				if (line.lineType == 3) {
					((TextView) view.findViewById(R.id.transaction_item_quantity)).setVisibility(View.GONE);
				}
				// A -1 line never shows a quantity. When its amount is also zero, only the details
				// text is left visible. If that line has no description, the placeholder text is
				// shown instead.
				if (line.lineType == -1) {
					// A zero amount line only shows its description
					if (amount == 0.0F) {
						if (description == null) {
							detailsView.setVisibility(View.VISIBLE);
							detailsView.setText("No item description");
						}
						((TextView) view.findViewById(R.id.transaction_item_taxable)).setVisibility(View.GONE);
						((TextView) view.findViewById(R.id.transaction_item_price)).setVisibility(View.GONE);
						((TextView) view.findViewById(R.id.transaction_item_name)).setVisibility(View.GONE);
					}
					((TextView) view.findViewById(R.id.transaction_item_quantity)).setVisibility(View.GONE);
				}
				break;
			}
		}
		((TextView) view.findViewById(R.id.transaction_item_price)).setText(Utils.formatCurrency(amount));
		// Tax lines are taxable by calcType and discount lines by discountMode; subtotal lines
		// have no taxable text.
		String taxText = line.label + " (" + String.valueOf(line.lineAmount) + "%)";
		int taxable = line instanceof TaxLine ? ((TaxLine) line).calcType
				: line instanceof PercentDiscountLine ? ((PercentDiscountLine) line).discountMode : 0;
		if (taxable == 1) {
			((TextView) view.findViewById(R.id.transaction_item_taxable))
					.setText(getString(R.string.invoice_edit_taxable) + " : " + taxText);
		}
		else {
			((TextView) view.findViewById(R.id.transaction_item_taxable)).setText(R.string.invoice_edit_non_taxable);
		}
		// hideLastItemSpacer uses lastItemView, so it must be called after the last item has been
		// added.
		lastItemView = view;
		// A plain line always consumes exactly one entry of the item list.
		return 1;
	}

	/**
	 * Adds the view of a group item and its member lines to the given parent.
	 * @param line The group line.
	 * @param parent The parent view.
	 * @return The number of lines consumed.
	 */
	protected final int addGroupItemView(TransactionLine line, ViewGroup parent) {
		View view = View.inflate(this, R.layout.transaction_group_item, null);
		itemViews.put(line.lineIndex, view);
		parent.addView(view);
		((RelativeLayout) view.findViewById(R.id.group_header)).setPadding(10, 10, 10, 10);
		TextView detailsView = (TextView) view.findViewById(R.id.transaction_groupitem_details);
		String name = line.refId;
		TextView nameView = (TextView) view.findViewById(R.id.transaction_groupitem_name);
		if (name != null) {
			nameView.setText(name);
		}
		else {
			nameView.setText(R.string.item_name_blank);
		}
		float quantity = ((CustomLine) line).amount;
		String unit = getString(quantity == 1.0F ? R.string.item_unit : R.string.item_unit_plural);
		((TextView) view.findViewById(R.id.transaction_groupitem_quantity)).setText(quantity + " " + unit);
		ViewGroup groupItems = (ViewGroup) view.findViewById(R.id.add_group_items);
		// The loop starts at the line just after the group line and walks forward until it reaches
		// the group's summary line.
		int groupIndex = getTransaction().getItems().indexOf(line);
		int idx = groupIndex + 1;
		while (idx < getTransaction().getItems().size()) {
			TransactionLine child = (TransactionLine) getTransaction().getItems().get(idx);
			boolean inGroup = child.isHidden;
			Utils.debugLog("SBAIndia", "ViewTransactionActivity Group itemType is " + child.lineType);
			int position = idx - groupIndex - 1;
			if (!inGroup) {
				idx++;
				continue;
			}
			// The group summary is a -1 line that ends the group
			boolean isGroupSummary;
			if (child.lineType == -1) {
				int childIndex = getTransaction().getItems().indexOf(child);
				if (childIndex != getTransaction().getItems().size() - 1) {
					isGroupSummary = !((TransactionLine) getTransaction().getItems().get(childIndex + 1)).isHidden;
				}
				else {
					isGroupSummary = true;
				}
			}
			else {
				isGroupSummary = false;
			}
			if (!isGroupSummary) {
				addItemView(child, groupItems);
				idx++;
				continue;
			}
			String description = child.memo;
			if (description == null) {
				detailsView.setVisibility(View.GONE);
			}
			else {
				detailsView.setVisibility(View.VISIBLE);
				detailsView.setText(description);
			}
			float amount = ((TaxLine) child).amount;
			((TextView) view.findViewById(R.id.transaction_groupitem_price)).setText(Utils.formatCurrency(amount));
			((TextView) view.findViewById(R.id.transaction_groupitem_totalprice)).setText(Utils.formatCurrency(amount));
			// position counts the member rows already added, so getChildAt(position - 1) is the
			// last member. Its spacer is hidden only when the group has two or more members.
			if (position > 1) {
				((ImageView) groupItems.getChildAt(position - 1).findViewById(R.id.transaction_item_spacer))
						.setVisibility(View.GONE);
			}
			break;
		}
		TextView toggleView = (TextView) view.findViewById(R.id.transaction_group_details_item_list_show_hide);
		// The toggle view is mapped to its group line so showHideListener can find which group was
		// tapped.
		this.groupToggles.put(toggleView, (CustomLine) line);
		toggleView.setOnClickListener(showHideListener);
		lastItemView = view;
		// The return value counts the group line, its members and the summary. For example, a
		// group at index 2 with its summary at index 5 gives 5 - 2 + 1 = 4.
		return idx - groupIndex + 1;
	}

	/**
	 * Sets up the title bar icons.
	 * @param iconManager The title bar icon manager.
	 */
	@Override
	public final void setupTitleBar(ActionIconManager iconManager) {
		super.setupTitleBar(iconManager);
		// Add the email action icon
		iconManager.addActionIcon(2, R.drawable.ic_email);
	}

	/** @see QuickBooksActivity#onBackPressed() */
	@Override
	public void onBackPressed() {
		// finish is called before overridePendingTransition so that the slide animation applies to
		// this activity closing.
		finish();
		overridePendingTransition(R.anim.move_in_from_left, R.anim.move_out_to_right);
		super.onBackPressed();
	}

	/**
	 * Displays the dialog to select the type of send email/SMS.
	 * @param title The title of the transaction.
	 */
	protected final void showSendTypeDialog(String title) {
		// The title is stored before the dialog opens so that getSendType can return it for the
		// choice being made.
		this.sendType = title;
		final CharSequence[] items = { "Email", "SMS" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose Type");
		builder.setItems(items, new TransactionActionClickListener(this)).show();
	}

	/**
	 * Sends the transaction summary by email.
	 * @param context The context
	 * @param type The string type
	 */
	public static void sendEmail(ViewTransactionActivity context, String type) {
		// A signed-in company's transaction goes out with its PDF link through the email service,
		// whose result reaches changeListener; the test drive sends this summary.
		if (!AppConfig.isInitialized()) {
			context.showProgress(R.string.progress_bar_text);
			context.bindService(new Intent(context, EmailService.class).setData(context.getIntent().getData()),
					context.secondaryConnection, Context.BIND_AUTO_CREATE);
			return;
		}
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		// The recipient comes from the customer's email as prepared by DataHelper.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, DataHelper.getEmailAddress(context.transaction.getCustomer().remoteId));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				type + " from " + (context.getString(R.string.test_drive_company_filename)));
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(context.buildEmailBody(type)));
		context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.invoice_email_title)));
	}

	/**
	 * Sends the transaction summary by SMS.
	 * @param context The context
	 * @param type The type of message to send.
	 */
	public static void sendSms(ViewTransactionActivity context, String type) {
		String recipient = context.transaction.getCustomer().lastUpdated;
		// A missing phone number becomes an empty address. The messaging app then opens with no
		// recipient filled in.
		recipient = (TextUtils.isEmpty(recipient) ? "" : recipient);
		// The HTML body is turned into plain text for SMS, so the br tags become line breaks and
		// all other markup is dropped.
		String message = Html.fromHtml(context.buildEmailBody(type)).toString();
		Intent msgIntent = new Intent(Intent.ACTION_VIEW);
		msgIntent.setType("vnd.android-dir/mms-sms");
		msgIntent.putExtra("address", recipient);
		msgIntent.putExtra("sms_body", message);
		context.startActivity(msgIntent);
	}

	/**
	 * Build a generic email body.
	 * @param type The transaction type.
	 * @return The string generic email body.
	 */
	private String buildEmailBody(String type) {
		// XmlSerializer escapes the text it writes, so the type and transaction number cannot add
		// markup to the body.
		try {
			XmlSerializer sr = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			sr.setOutput(writer);
			sr.startDocument(null, null);
			sr.startTag("", "html");
			sr.startTag("", "body");
			sr.text("Hello");
			sr.startTag("", "br");
			sr.endTag("", "br");
			sr.text("Thank you for your business.");
			sr.startTag("", "br");
			sr.endTag("", "br");
			sr.startTag("", "br");
			sr.endTag("", "br");
			sr.text(type + " Summary");
			sr.startTag("", "br");
			sr.endTag("", "br");
			sr.text(type + " Number: ");
			String tranNumber = transaction.getNumber();
			// A null transaction number is written as an empty string.
			String strTranNumber = (tranNumber == null ? "" : tranNumber);
			sr.text(strTranNumber);
			sr.startTag("", "br");
			sr.endTag("", "br");
			sr.text(type + " Amount: ");
			// The amount shown is the transaction balance.
			sr.text(Utils.formatCurrency(transaction.getBalance()));
			sr.startTag("", "br");
			sr.endTag("", "br");
			sr.text(type + " Due Date: ");
			String value = "";
			// A date at or before the epoch leaves the due date blank. Only positive millisecond
			// values are formatted.
			long time = transaction.getDueDate().getTimeInMillis();
			if (time > 0) {
				value = Utils.formatDate(new Date(time), 2);
			}
			sr.text(value);
			sr.startTag("", "br");
			sr.endTag("", "br");
			sr.startTag("", "br");
			sr.endTag("", "br");
			sr.startTag("", "br");
			sr.endTag("", "br");
			sr.startTag("", "i");
			sr.text("Powered by Small Business Accounting");
			sr.endTag("", "i");
			sr.startTag("", "br");
			sr.endTag("", "br");
			sr.startTag("", "br");
			sr.endTag("", "br");
			sr.endTag("", "body");
			sr.endTag("", "html");
			sr.endDocument();
			String email = writer.toString();
			Utils.debugLog("SBAIndia", "EmailInvoice: Email Contents " + email);
			return email;
		}
		catch (IOException e) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia", "Error in creating email body ");
		}
		return null;
	}

	/**
	 * Gets the change listener reference.
	 * @param context The activity
	 * @return The change listener reference.
	 */
	public static ActivityCallbackStub getChangeListener(ViewTransactionActivity context) {
		return context.changeListener;
	}

	/**
	 * Preview the transaction.
	 */
	protected final void startPreview() {
		Utils.debugLog("SBAIndia", "ViewTransactionActivity : preview() started");
		// This flag makes onDestroy call stopPreview.
		this.previewActive = true;
		Intent serviceIntent = new Intent(this, PreviewService.class);
		serviceIntent.setData(getIntent().getData());
		serviceIntent.putExtra("com.intuit.quickbooks.util.pull_data",
				getIntent().getIntExtra("com.intuit.quickbooks.util.pull_data", 5));
		// The service is both bound and started. Unbinding alone therefore does not stop it.
		bindService(serviceIntent, previewConnection, Context.BIND_AUTO_CREATE);
		startService(serviceIntent);
	}

	/**
	 * Show the progress dialog with message.
	 * @param messageId The resource id of the message string to show.
	 */
	protected final void showProgress(int messageId) {
		// Every call creates a new dialog and replaces the field. A dialog shown earlier is not
		// dismissed here.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(messageId));
		// Cancelling the dialog runs ServiceUnbindCancelListener.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new ServiceUnbindCancelListener(this));
		progressDialog.show();
	}

	/**
	 * Gets the update listener reference.
	 * @param context The activity
	 * @return The update listener reference.
	 */
	public static ActivityCallbackStub getUpdateListener(ViewTransactionActivity context) {
		return context.updateListener;
	}

	/**
	 * Show error dialog with the given message.
	 * @param messageId The message.
	 */
	protected final void showErrorDialog(int messageId) {
		new ErrorDialog(this, getString(messageId));
	}

	/**
	 * Show an action dialog with the given message.
	 * @param messageId The message.
	 * @param actionId The action.
	 */
	protected final void showActionDialog(int messageId, int actionId) {
		ErrorAlertDialog dialog = new ErrorAlertDialog(this, getString(messageId));
		// actionId is handed to dialogCallback together with the dialog.
		dialog.setListener(dialogCallback, actionId);
		dialog.show();
	}

	/**
	 * Reset the user's session and goto login activity.
	 * @param context The context
	 */
	public static void returnToLogin(ViewTransactionActivity context) {
		// The session is reset before the login screen opens. CLEAR_TOP removes the activities
		// above the login screen if it is already in the task.
		OAuthUtils.resetSession(context);
		context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/**
	 * Hides the last item spacer.
	 */
	protected final void hideLastItemSpacer() {
		if (lastItemView != null) {
			// Group views and single item views keep their spacers under different ids. The view
			// id is used to choose which spacer to hide.
			if (R.id.transaction_group_item == lastItemView.getId()) {
				lastItemView.findViewById(R.id.transaction_group_item_spacer).setVisibility(View.GONE);
			}
			else {
				lastItemView.findViewById(R.id.transaction_item_spacer).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Copy the transaction.
	 * @param nextActivity The next activity.
	 */
	protected final void startCopy(Class nextActivity) {
		// Copying needs at least one line. An empty transaction only shows a toast and does not
		// launch anything.
		int count = transaction.getItemCountSafe();
		boolean safeToCopy = true;
		if (count != 0) {
			for (int idx = 0; idx < count; idx++) {
				TransactionLine line = (TransactionLine) transaction.getItems().get(idx);
				switch (line.lineType) {
					// The copy is refused at the first type 10 line, after the error dialog is
					// shown.
					case 10:
						// Fixed asset lines cannot be copied.
						safeToCopy = false;
						new ErrorDialog(this, getString(R.string.copy_check_fixed_asset_error));
						break;
				}
				if (!safeToCopy) {
					return;
				}
			}
		}
		else {
			Toast.makeText(this, getString(R.string.copy_check), Toast.LENGTH_LONG).show();
			safeToCopy = false;
		}
		// Launch copy activity
		if (safeToCopy) {
			Intent copyIntent = new Intent(this, nextActivity);
			copyIntent.setData(getIntent().getData());
			copyIntent.putExtra("com.intuit.quickbooks.txn.extra.COPY", true);
			// The copy activity is started with request code 1 and the same data URI as this
			// activity.
			startActivityForResult(copyIntent, 1);
		}
	}

	/**
	 * Stops the preview.
	 */
	protected abstract void stopPreview();

	/**
	 * Gets the current transaction.
	 * @return The transaction.
	 */
	protected abstract TransactionManager2 getTransaction();

	/**
	 * Handle the transaction service results.
	 * @param resultAction The result action.
	 * @param status The status.
	 * @param message The message on error.
	 */
	public abstract void handleResult(int resultAction, int status, String message);

	/**
	 * Handle the transaction service messages.
	 * @param message The message
	 */
	public abstract void handleMessage(Message message);

	/**
	 * Handle update results.
	 * @param action The action.
	 * @param statusHB The status.
	 * @param errMsg The message on error.
	 */
	public abstract void handleUpdate(int action, int statusHB, String errMsg);
}
