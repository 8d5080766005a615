/*
 * Abstract base for transaction-entry screens. Subclasses supply the transaction state, view
 * refresh, saving, busy handling and message processing. This class renders the state's lines into
 * item views and handles finishing, service unbinding and error dialogs. populateItems rebuilds
 * the item list from getState() and ends by calling updateView. Closing goes through
 * requestFinish, which saves first when hasUnsavedChanges reports changes and otherwise finishes;
 * finish then opens the login screen if a finish was requested. The service connection, listener,
 * dialog callback and handler are each constructed with this activity.
 */
package com.intuit.quickbooks.transaction.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.smba.offline.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActionIconManager;
import unnamed.ActivityCallbackStub;
import unnamed.DialogCallbackStub;
import unnamed.ErrorAlertDialog;
import unnamed.ErrorDialog;
import unnamed.ErrorLogger;
import unnamed.ActivityHandler;
import unnamed.FinishCallback;
import unnamed.AddTransactionItemClickListener;
import unnamed.AddTransactionItemLongClickListener;
import unnamed.LineItem2;
import unnamed.AddTransactionMessageCallback;
import unnamed.OAuthUtils;
import unnamed.PercentDiscountLine;
import unnamed.SyncInfo;
import unnamed.TaxLine;
import unnamed.TransactionLine;
import unnamed.TransactionManager2;
import unnamed.AddTransactionServiceConnection;
import unnamed.Utils;

public abstract class AddTransactionActivity extends QuickBooksActivity implements View.OnClickListener {

	/**
	 * Intent extra key names shared with callers.
	 */
	public static String sequenceIdExtra = "sequence_id";
	public static String currentSequenceIdExtra = "current_sequence_id";
	public static String insertPositionExtra = "insert_position";
	/**
	 * Mode values; the mode field starts at MODE_CREATE (0).
	 */
	public static int MODE_CREATE = 0, INSERT_MODE_AFTER = 1;
	public static String templateTypeExtra = "template_type";
	protected ProgressDialog progressDialog;
	protected AutoCompleteTextView entryInput;
	protected String lastEntry;
	/**
	 * Maps each line's subtype to its inflated view. populateItems rebuilds it from scratch, so
	 * entries are valid only until the next call; when two lines share a subtype, only the last
	 * view is kept.
	 */
	protected Map<Integer, View> itemViews = new HashMap<Integer, View>();
	/**
	 * Set only by requestFinish; finish() reads it to decide whether to open the login screen.
	 */
	protected boolean finishRequested = false;
	protected TransactionManager2 pendingState = null;
	protected int mode = 0;
	protected ServiceConnection serviceConnection = new AddTransactionServiceConnection(this);
	private ActivityCallbackStub serviceListener = new AddTransactionMessageCallback(this);
	private DialogCallbackStub callback = new FinishCallback(this);
	private Handler handler = new ActivityHandler(this);

	protected abstract TransactionManager2 getState();

	protected abstract void updateView();

	protected abstract void startSaving();

	protected abstract void setBusy(boolean enabled);

	public abstract void onItemSelected(int requestId);

	public abstract void onItemViewClick(int requestId, View view);

	public abstract void processMessage(Message message);

	/**
	 * Clears the group and the map before inflating one view per line, so repeated calls do not
	 * duplicate rows.
	 */
	protected final void populateItems(ViewGroup viewGroup) {
		viewGroup.removeAllViews();
		itemViews.clear();
		for (TransactionLine itemStateInfo : (List<TransactionLine>) getState().getItems()) {
			View itemView = View.inflate(this, R.layout.transaction_item, null);
			itemViews.put(itemStateInfo.subtype, itemView);
			viewGroup.addView(itemView);
			TextView textView = (TextView) itemView.findViewById(R.id.transaction_item_name);
			// A null refId shows the blank-name placeholder instead.
			if (itemStateInfo.refId != null)
				textView.setText(itemStateInfo.refId);
			else
				textView.setText(R.string.item_name_blank);
			TextView textView1;
			String s;
			// The details row is hidden for a null or empty memo and shown with the memo
			// otherwise.
			if (TextUtils.isEmpty(itemStateInfo.memo)) {
				textView1 = (TextView) itemView.findViewById(R.id.transaction_item_details);
				textView1.setVisibility(View.GONE);
			} else {
				textView1 = (TextView) itemView.findViewById(R.id.transaction_item_details);
				textView1.setVisibility(View.VISIBLE);
				textView1.setText(itemStateInfo.memo);
			}
			
			// Line types 0, 1, 3, 6, 7 and 8 are rendered as TaxLine, 4 as LineItem2, 5 as
			// PercentDiscountLine, and 9 as a description-only row; other types keep the layout
			// defaults.
			switch (itemStateInfo.lineType) {
            case 0:
                 TaxLine cl = (TaxLine) itemStateInfo;
                 s="";
                 // Unlinked lines show a quantity string built from the multiplier and the
                 // absolute base amount, so a negative base still shows as positive. Linked lines
                 // show the basis as a percent, so a basis of 12.5 gives "12.5 %".
                 if (!cl.linked)
                 {
                     s = Utils.buildQuantityString(this, cl.multiplier, Math.abs(cl.baseAmount));
                     ((TextView) itemView.findViewById(R.id.transaction_item_quantity)).setText(String.valueOf(s));
                 }
                 else
                 {
                       StringBuilder sb = new StringBuilder();
                       sb.append(cl.basis).append(" %");
                       ((TextView) itemView.findViewById(R.id.transaction_item_quantity)).setText(sb.toString());
                 }
                 if(itemStateInfo.lineType == 3)
                    ((TextView) itemView.findViewById(R.id.transaction_item_quantity)).setVisibility(View.GONE);
                 ((TextView) itemView.findViewById(R.id.transaction_item_price)).setText(Utils.formatCurrency(cl.amount));
                 // The label carries lineAmount in parentheses, so label "VAT" with lineAmount 5
                 // gives "VAT (5%)".
                 String label1 = cl.label + " (" + cl.lineAmount + "%)";
                 // calcType 1 marks the line taxable, showing the taxable text, " : " and the
                 // label; any other value shows the non-taxable text.
                 if (cl.calcType == 1)
                 {
                       ((TextView) itemView.findViewById(R.id.transaction_item_taxable)).setText((new StringBuilder(String.valueOf(getString(R.string.invoice_edit_taxable)))).append(" : ").append(label1).toString());
                 }
                 else
                 {
                       ((TextView) itemView.findViewById(R.id.transaction_item_taxable)).setText(R.string.invoice_edit_non_taxable);
                 }
                 break;
            case 3:
            	TaxLine cl1 = (TaxLine) itemStateInfo;
                 s="";
                 if (!cl1.linked)
                     {
                           s = Utils.buildQuantityString(this, cl1.multiplier, Math.abs(cl1.baseAmount));
                           ((TextView) itemView.findViewById(R.id.transaction_item_quantity)).setText(String.valueOf(s));
                     }
                 else
                     {
                           StringBuilder sb = new StringBuilder();
                           sb.append(cl1.basis).append(" %");
                           ((TextView) itemView.findViewById(R.id.transaction_item_quantity)).setText(sb.toString());
                     }
                     // For type 3 the quantity view is filled and then hidden.
                     if(itemStateInfo.lineType == 3)
                     ((TextView) itemView.findViewById(R.id.transaction_item_quantity)).setVisibility(View.GONE);
                     ((TextView) itemView.findViewById(R.id.transaction_item_price)).setText(Utils.formatCurrency(cl1.amount));
                     String label2 = cl1.label + " (" + cl1.lineAmount + "%)";
                     if (cl1.calcType == 1)
                     {
                           ((TextView) itemView.findViewById(R.id.transaction_item_taxable)).setText((new StringBuilder(String.valueOf(getString(R.string.invoice_edit_taxable)))).append(" : ").append(label2).toString());
                     }
                     else
                     {
                           ((TextView) itemView.findViewById(R.id.transaction_item_taxable)).setText(R.string.invoice_edit_non_taxable);
                     }
                break;
            case 1:
			case 6:
			case 7:
			case 8:
					TaxLine tl = (TaxLine)itemStateInfo;
					s="";
					if(!tl.linked) {
						s = Utils.buildQuantityString(this, tl.multiplier, Math.abs(tl.baseAmount));
						((TextView) itemView.findViewById(R.id.transaction_item_quantity)).setText(String.valueOf(s));
					} else {
						StringBuilder sb = new StringBuilder();
                        sb.append(tl.basis).append(" %");
						((TextView) itemView.findViewById(R.id.transaction_item_quantity)).setText(sb.toString());
					}
					if(itemStateInfo.lineType == 3)
						((TextView) itemView.findViewById(R.id.transaction_item_quantity)).setVisibility(View.GONE);
					((TextView) itemView.findViewById(R.id.transaction_item_price)).setText(Utils.formatCurrency(tl.amount));
					String label = tl.label + " (" + tl.lineAmount + "%)";
					if (tl.calcType == 1)
						((TextView) itemView.findViewById(R.id.transaction_item_taxable)).setText(getString(R.string.invoice_edit_taxable) + " : " + label);
					else
						((TextView) itemView.findViewById(R.id.transaction_item_taxable)).setText(R.string.invoice_edit_non_taxable);
					break;
				case 4:
					// Plain amount line: only the formatted amount is shown, with tax and quantity
					// hidden.
					LineItem2 li = (LineItem2) itemStateInfo;
					((TextView) itemView.findViewById(R.id.transaction_item_price)).setText(Utils.formatCurrency(li.amount));
					((TextView) itemView.findViewById(R.id.transaction_item_taxable)).setVisibility(View.GONE);
					((TextView) itemView.findViewById(R.id.transaction_item_quantity)).setVisibility(View.GONE);
					break;
				case 5:
					// Discount line shows no quantity; discountMode 1 selects the taxable label
					// and any other value the non-taxable one.
					PercentDiscountLine pdl = (PercentDiscountLine) itemStateInfo;
					((TextView) itemView.findViewById(R.id.transaction_item_quantity)).setVisibility(View.GONE);
					((TextView) itemView.findViewById(R.id.transaction_item_price)).setText(Utils.formatCurrency(pdl.discountAmount));
					((TextView) itemView.findViewById(R.id.transaction_item_taxable)).setText(pdl.discountMode ==
							1 ? R.string.invoice_edit_taxable : R.string.invoice_edit_non_taxable);
					break;
				case 9:
					// Type 9 overrides the earlier memo handling: an empty memo shows a fixed
					// placeholder, and the name, price, tax and quantity views are hidden.
					if (TextUtils.isEmpty(itemStateInfo.memo)) {
						textView1 = (TextView) itemView.findViewById(R.id.transaction_item_details);
						textView1.setVisibility(View.VISIBLE);
						textView1.setText("No item description");
					}

					TextView NameView = (TextView) itemView.findViewById(R.id.transaction_item_name);
					NameView.setVisibility(View.GONE);
					
					((TextView) itemView.findViewById(R.id.transaction_item_price)).setVisibility(View.GONE);
					((TextView) itemView.findViewById(R.id.transaction_item_taxable)).setVisibility(View.GONE);
					((TextView) itemView.findViewById(R.id.transaction_item_quantity)).setVisibility(View.GONE);
					
					break;
			}

			// Both listeners carry the line's subtype, so clicks are identified by subtype, not by
			// list position.
			itemView.setOnLongClickListener(new AddTransactionItemLongClickListener(this, itemStateInfo.subtype));
			itemView.setOnClickListener(new AddTransactionItemClickListener(this, itemStateInfo.subtype));
		}

		// The subclass refresh runs only after all item views exist.
		updateView();
	}

	public static ActivityCallbackStub getServiceListener(
			AddTransactionActivity stage) {
		return stage.serviceListener;
	}

	/**
	 * The flag is set before either branch, so finish() sees it on whichever path leads there.
	 */
	protected final void requestFinish() {
		finishRequested = true;
		if (hasUnsavedChanges())
			startSaving();
		else
			finish();
	}

	@Override
	public void finish() {
		// The window animation is set before super.finish() so it applies to this close.
		getWindow().setWindowAnimations(R.style.Animation_Window_Selection);
		// Only a close that went through requestFinish opens the login screen.
		if (finishRequested)
			startLoginActivity();
		super.finish();
	}

	public static Handler getHandler(AddTransactionActivity activity) {
		return activity.handler;
	}

	/**
	 * Unbinding and dismissal share one try block: if unbinding throws, the dialog stays up and
	 * the exception is only logged.
	 */
	protected final void unbindServiceSafely() {
		try {
			unbindService(serviceConnection);
			progressDialog.dismiss();
		} catch (Exception exception) {
			ErrorLogger.getInstance(); ErrorLogger.logError(exception, "SBAIndia", "AddInvoiceActivity : Error unbinding service");
		}
	}
	
	/**
	 * fullRefresh has no effect; the only step is clearing the busy state through the subclass.
	 */
	protected final void refreshSequence(boolean fullRefresh) {
		setBusy(false);
	}

	public final void logout() {
		// The session is reset before navigating to the login screen.
		OAuthUtils.resetSession(this);
		// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing login screen.
		startActivity((new Intent(this, LoginActivity.class))
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	protected final void showErrorMessage(int resId) {
		// progressDialog must already exist; it is dismissed only if it is still showing before
		// the error dialog appears.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		new ErrorDialog(this, getString(resId));
	}
	
	 @Override
	 public final void setupTitleBar(ActionIconManager icoHandler)
	    {
	        super.setupTitleBar(icoHandler);
	        icoHandler.addActionIcon(2, R.drawable.ic_save);
	    }
	
	protected final void showMessageDialog(int messageId, int requestCode) {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		ErrorAlertDialog dialog = new ErrorAlertDialog(this,
				getString(messageId));
		// The finish callback is registered on the dialog with code 1.
		dialog.setListener(callback, 1);
		dialog.show();
	}
	
	/**
	 * Skips the lookup and returns true when the typed entry equals the current customer's
	 * syncToken ignoring case and both are non-empty; for example, "north" against "NORTH" skips
	 * it. Otherwise it returns the result of loadCustomerAndTerms, so an empty field always
	 * triggers a lookup.
	 */
	protected boolean saveEntry() {
		boolean successful = true;
		String newEntry = entryInput.getText().toString();
		int newEntryLength = newEntry != null ? newEntry.length() : -1;
		String oldEntry = getState().getCustomer().syncToken;
		int oldEntryLength = oldEntry != null ? oldEntry.length() : -1;
		// Only look the entry up again when it differs from the current customer's name
		if (!(newEntryLength > 0 && oldEntryLength > 0 && newEntry
				.equalsIgnoreCase(oldEntry)))
			successful = getState().loadCustomerAndTerms(null, newEntry);
		return successful;
	}
	
	@Override
	protected void onPause()
	{
	        super.onPause();
	    	 // The entry is saved on pause only if the field exists and has text; lastEntry then
	    	 // records what was typed.
	    	 if (entryInput != null && !TextUtils.isEmpty(entryInput.getText().toString())) {
	    		    saveEntry();
	    		    lastEntry = entryInput.getText().toString();
	    		  }
	        // pendingState is cleared on every pause.
	        pendingState = null;
	}
	
	/**
	 * Reports no changes only for a new record (rowId -1) that has no lines, no tax value, and
	 * terms that are absent, unset (-1) or equal to defaultId. Any record with another rowId
	 * always counts as changed.
	 */
	protected boolean hasUnsavedChanges() {
		boolean hasChanges = true;
		if (getState().getCustomer().rowId == -1L) {
			SyncInfo terms = getState().getTerms();
			if ((terms == null || terms.lastSyncTime == -1L || terms.lastSyncTime == getState().defaultId)
					&& getState().getItems().size() <= 0 && getState().getTaxInfo().value == null) {
				hasChanges = false;
			}
		}
		return hasChanges;
	}
}
