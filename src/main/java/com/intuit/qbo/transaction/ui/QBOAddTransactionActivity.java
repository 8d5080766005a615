/*
 * Base screen for adding or editing a transaction held in a TransactionManager session, which
 * subclasses supply through getSession. renderItems turns each session line into a row view.
 * saveAmount and refreshAmountDisplay move the amount field's value to and from the session's
 * shipping figure. The customer auto-complete field is matched to a session customer either by a
 * row click or by a name lookup in onPause. requestFinish uses hasChanges to choose between
 * proceedToSave and finish, and finish reads the finishPending flag that requestFinish sets.
 */
package com.intuit.qbo.transaction.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.smba.offline.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActionIconManager;
import unnamed.ActivityCallbackStub;
import unnamed.DialogCallbackStub;
import unnamed.ErrorAlertDialog;
import unnamed.ErrorDialog;
import unnamed.ErrorLogger;
import unnamed.FocusLostListener;
import unnamed.FocusTouchListener;
import unnamed.QBOAddTransactionAutoCompleteTouchListener;
import unnamed.QBOAddTransactionEditTextTouchListener;
import unnamed.ItemClickListener;
import unnamed.QBOAddTransactionItemLongClickListener;
import unnamed.ItemSearchAdapter;
import unnamed.LineItemData;
import unnamed.OAuthUtils;
import unnamed.RecordIdentity;
import unnamed.TransactionManager;
import unnamed.TransactionMessageSender;
import unnamed.TransactionResultListener;
import unnamed.TransactionServiceConnection;
import unnamed.Utils;

/**
 * Subclasses supply the session, UI handler, totals, loading display, saving and error handling,
 * while this class owns the shared widgets and the add, edit and finish flow around them.
 */
public abstract class QBOAddTransactionActivity extends QuickBooksActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	// Identifiers and keys
	public static int modeAdd = 0;
	public static int modeEdit = 1;
	public static int insertAfter = 1;
	public static String sequenceIdKey = "sequence_id";
	public static String currentSequenceIdKey = "current_sequence_id";
	public static String insertPositionKey = "insert_position";
	
	// Widgets and UI refs
	public TextView amountField;
	public AutoCompleteTextView customerSearchField;
	protected EditText memoField;
	/**
	 * Maps each line item id to its inflated row. renderItems clears and refills it on every call,
	 * so no entry outlives one render.
	 */
	protected Map<Integer, View> itemViews = new HashMap<Integer, View>();
	protected CheckBox taxableBox;
	private ItemSearchAdapter customerAdapter;
	protected ProgressDialog progressDialog;
	
	// Current state
	protected boolean finishPending = false;
	/**
	 * Last customer text shown or typed, written by setCustomerName and by onPause when the field
	 * is not empty.
	 */
	protected String savedCustomerText;
	protected String selectedName;
	protected boolean changed = false;
	protected int mode = modeAdd;
	/**
	 * Reset to null in every onPause.
	 */
	protected TransactionManager transactionSession = null;
	
	// Services and listeners
	protected ServiceConnection serviceConnection = new TransactionServiceConnection(this);
	private ActivityCallbackStub activityListener = new TransactionMessageSender(this);
	private DialogCallbackStub dialogListener = new TransactionResultListener(this);

	@Override
	protected void onResume() {
		super.onResume();
		
		// Makes all four input fields non-focusable each time the screen resumes, so none can take
		// focus by itself. The fields must already be initialized by this point.
		memoField.setFocusable(false);
		memoField.setFocusableInTouchMode(false);
		customerSearchField.setFocusable(false);
		customerSearchField.setFocusableInTouchMode(false);
		amountField.setFocusable(false);
		amountField.setFocusableInTouchMode(false);
		taxableBox.setFocusable(false);
		taxableBox.setFocusableInTouchMode(false);
	}

	@Override
	protected void onDestroy() {
		// Detaches the focus listener installed by setupAmountField before the activity is torn
		// down.
		this.amountField.setOnFocusChangeListener(null);
		super.onDestroy();
	}
	
	protected abstract void refreshTotals();
	
	/**
	 * Rebuilds the rows from scratch. The parent and itemViews are emptied first so a repeat call
	 * does not stack duplicate rows, then one transaction_item view is inflated per session line
	 * in list order, and refreshTotals runs once at the end.
	 */
	protected final void renderItems(ViewGroup parent) {
		parent.removeAllViews();
		this.itemViews.clear();

		for (LineItemData item : getSession().data.lines) {
			View view = View.inflate(this, R.layout.transaction_item, null);
			this.itemViews.put(item.id, view);
			parent.addView(view);

			// Update the item name display
			TextView nameView = (TextView) view.findViewById(R.id.transaction_item_name);
			if (item.name != null) {
				nameView.setText(item.name);
			} else {
				nameView.setText(R.string.item_name_blank);
			}

			TextView detailView = (TextView) view.findViewById(R.id.transaction_item_details);
			// A blank unit hides the details line, which type 9 below replaces with a placeholder.
			boolean empty = TextUtils.isEmpty(item.unit);
			if(empty) {
				detailView.setVisibility(View.GONE);
			}
			else {
				detailView.setVisibility(View.VISIBLE);
				detailView.setText(item.unit);
			}
			TextView text = (TextView) view.findViewById(R.id.transaction_item_quantity);
			// Populate quantity details
			switch(item.type) {
			case 1:
				float rate = item.rate;
				// The singular unit label is used only when rate is exactly 1.0f. For example,
				// rate 2.0 with quantity 3 fills invoice_edit_quantity_string with 2.0, the plural
				// label and the currency-formatted 3.
				String unit = rate == 1.0f ? getString(R.string.item_unit) : getString(R.string.item_unit_plural);
				double quantity = item.quantity;
				String quantityPart = String.format(
						getString(R.string.invoice_edit_quantity_string), rate, unit, Utils.formatCurrency(quantity));

				text.setText(String.valueOf(quantityPart));

				// Update price display
				text = (TextView) view.findViewById(R.id.transaction_item_price);
				// The price column shows the line's discount value, and the taxable label is
				// chosen by position == 1.
				text.setText(Utils.formatCurrency(item.discount));

				// Update taxable display
				text = (TextView) view.findViewById(R.id.transaction_item_taxable);
				text.setText(item.position == 1 ? R.string.invoice_edit_taxable
						: R.string.invoice_edit_non_taxable);
				break;
			// Type 9 rows show only the details line, with a fixed placeholder when the unit is
			// blank.
			case 9:
				if(empty) {
					detailView.setVisibility(View.VISIBLE);
					detailView.setText("No item description");
				}
				((TextView) view.findViewById(R.id.transaction_item_name)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.transaction_item_price)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.transaction_item_taxable)).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.transaction_item_quantity)).setVisibility(View.GONE);
				break;
			// Other types keep the layout's default text in the quantity, price and taxable views.
			default:
				break;
			}
			// Both listeners carry the line id, which is the same key used in itemViews.
			view.setOnLongClickListener(new QBOAddTransactionItemLongClickListener(this, item.id));
			view.setOnClickListener(new ItemClickListener(this, item.id));
		}
		refreshTotals();
	}
	
	/**
	 * Only turns the loading display off; fromService does not change what happens.
	 */
	protected final void refreshItems(boolean fromService) {
		setLoading(false);
	}
	
	protected abstract void setLoading(boolean visibility);

	protected abstract boolean selectTransaction(long id);
	
	/**
	 * Closes the customer suggestions cursor only when one exists and is still open, so a second
	 * call does nothing.
	 */
	protected final void closeCursor() {
		if (this.customerAdapter != null && this.customerAdapter.getCursor() != null
				&& !this.customerAdapter.getCursor().isClosed()) {
			this.customerAdapter.getCursor().close();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The adapter row id is handed to the subclass to select the match, and the suggestions
		// cursor is closed before the chosen name is written back to the field.
		selectTransaction(id);
		closeCursor();
		setCustomerName(transactionSession.getCustomer().name);
		// Moves the caret to the end of the filled-in name, and is skipped when the name is empty.
		if (!TextUtils.isEmpty(this.customerSearchField.getText().toString())) {
			this.customerSearchField.setSelection(this.customerSearchField.getText().length());
		}
		setLoading(false); // Force the off state
	}
	
	public abstract void onRowAction(int id, View source);
	
	/**
	 * Returns false only when no customer is chosen (id -1), the terms are absent, unset (-1) or
	 * equal to the session default, there are no lines and the tax value is null. For example,
	 * customer -1 with default terms, zero lines and null tax gives false, while adding one line
	 * gives true; any chosen customer gives true.
	 */
	protected boolean hasChanges() {
		if (getSession().getCustomer().id == -1L) {
			RecordIdentity terms = getSession().getTerms();
			boolean termsChanged = (terms == null || terms.recordId == -1L
					|| terms.recordId == getSession().defaultTermsId) ? false : true;
			if (!termsChanged && getSession().data.lines.size() <= 0 && getSession().getTaxDetails().value == null) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public final void setupTitleBar(ActionIconManager iconManager) {
		super.setupTitleBar(iconManager);
		// Adds the save icon under action id 2 after the inherited title bar setup.
		iconManager.addActionIcon(2, R.drawable.ic_save);

	}
	
	/**
	 * Clears the OAuth session, then starts LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, so
	 * activities above an existing login screen in the task are closed.
	 */
	public final void returnToLogin() {
		OAuthUtils.resetSession(this);
		this.startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}
	
	/**
	 * progressDialog must already exist, since isShowing is called on it with no null check; the
	 * same holds for showOptionsDialog.
	 */
	protected final void showErrorDialog(int stringId) {
		if (progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		new ErrorDialog(this, getString(stringId));
	}
	
	/**
	 * The dialog reports back to dialogListener under the given requestId.
	 */
	protected final void showOptionsDialog(int stringId, int requestId) {
		if (progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		ErrorAlertDialog dialog = new ErrorAlertDialog(this, getString(stringId));
		dialog.setListener(dialogListener, requestId);
		dialog.show();
	}
	
	/**
	 * Static accessor that lets helper classes reach the private activityListener.
	 */
	public static ActivityCallbackStub getListener(QBOAddTransactionActivity activity) {
		return activity.activityListener;
	}
	
	public abstract Handler getUiHandler();

	protected abstract TransactionManager getSession();
	
	protected abstract void proceedToSave(); 

	public abstract void onErrorResponse(int resid);
	
	/**
	 * finishPending is set before branching, so it stays true whether the screen saves first or
	 * finishes right away, and finish then starts the login activity.
	 */
	protected final void requestFinish() {
		this.finishPending = true;
		if(hasChanges()) {
			proceedToSave();
		}
		else {
			this.finish();
		}
	}
	
	@Override
	public void finish() {
		// Sets the exit animation first. When finishPending is true, startLoginActivity runs
		// before super.finish.
		getWindow().setWindowAnimations(R.style.Animation_Window_Selection);
		if(finishPending) {
			startLoginActivity();
		}
		super.finish();
	}
	
	protected final void disconnectService() {
		// If unbindService throws, the progress dialog is not dismissed and the exception is only
		// logged.
		try {
			unbindService(serviceConnection);
			progressDialog.dismiss();
		} catch (Exception e) {
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "SBAIndia", "AddInvoiceActivity : Error unbinding service");
		}
	}
	
	/**
	 * Skips the lookup when the typed text matches the session customer's name ignoring case, for
	 * example "acme" against "Acme". Otherwise it asks the session to load a customer by the typed
	 * text and returns that result.
	 */
	protected boolean resolveCustomer() {
		String enteredName = this.customerSearchField.getText().toString();
		String resolvedName = getSession().getCustomer().name;
		if(!TextUtils.isEmpty(enteredName) && !TextUtils.isEmpty(resolvedName)) {
			if(enteredName.equalsIgnoreCase(resolvedName)) {
				// Already resolved
				return true;
			}
		}
		// Look it up!
		return getSession().loadCustomerByName(getApplicationContext(), enteredName);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Non-empty customer text is resolved and remembered before the session reference is
		// dropped below.
		if (this.customerSearchField != null && !TextUtils.isEmpty(this.customerSearchField.getText().toString())) {
			resolveCustomer();
			this.savedCustomerText = this.customerSearchField.getText().toString();
		}
		transactionSession = null;
	}

	protected final void setupAmountField() {
		this.amountField.setOnTouchListener(new FocusTouchListener(this)); 
		this.amountField.setOnFocusChangeListener(new FocusLostListener(this));
	}
	
	protected abstract void onAmountChanged();
	
	/**
	 * The currency sign and grouping commas that refreshAmountDisplay writes are stripped before
	 * parsing, so "\u20A8 1,012.50" becomes 1012.5f. Empty input or a lone "-" counts as 0.00.
	 */
	public final void saveAmount() {
		String amount = this.amountField.getText().toString().replaceAll("[^0-9.-]", "");
		if (TextUtils.isEmpty(amount) || amount.equalsIgnoreCase("-")) {
			amount = "0.00";
		}

		// A string that passes the filter but is not a number, such as "1.2.3" or "5-", fails
		// parsing, so shipping is reset to 0 and the field to the zero-amount text. Recalculation
		// and redisplay run in both cases.
		try {
			getSession().setShipping(Float.parseFloat(amount));
			onAmountChanged();
		} catch (NumberFormatException e) {
			Toast.makeText(getApplicationContext(), R.string.please_enter_number, Toast.LENGTH_SHORT).show();
			getSession().setShipping(0.0f);
			this.amountField.setText(R.string.zero_amount_currency);
		}
		getSession().recalculate();
		refreshAmountDisplay();
	}

	protected final void refreshAmountDisplay() {
		float nowShipping = getSession().getShipping();
		// A zero amount only sets the hint, leaving whatever text the field already holds.
		if (nowShipping != 0.0f) {
			this.amountField.setText(Utils.formatCurrency(nowShipping));
		} else {
			this.amountField.setHint(getString(R.string.zero_amount_currency));
		}
		refreshTotals();
	}

	protected final void setupFieldTouch(EditText field) {
		field.setOnTouchListener(new QBOAddTransactionEditTextTouchListener(this, field));
	}

	/**
	 * Threshold 1 shows suggestions after a single typed character, and the adapter starts with a
	 * null cursor.
	 */
	protected final void initCustomerField() {
		this.customerAdapter = new ItemSearchAdapter(this, null);
		this.customerSearchField = (AutoCompleteTextView) findViewById(R.id.customer_add_autoComplete);
		this.customerSearchField.setThreshold(1);
		this.customerSearchField.setAdapter(this.customerAdapter);

		this.customerSearchField.setOnTouchListener(new QBOAddTransactionAutoCompleteTouchListener(this));
	}

	protected final void setCustomerName(String name) {
		this.customerSearchField.setText(name);
		this.savedCustomerText = name;
        // A threshold of 1000 keeps suggestions from appearing again for the name just set, until
        // initCustomerField sets it back to 1.
        this.customerSearchField.setThreshold(1000);
	}

}
