/*
 * Loads, edits and stores one payment and its line items through the content provider. loadPayment
 * fills the public payment from the payment-details and line-items uris. The setters and
 * reCalculate change it in memory. save inserts the payment row, keeps the returned uri in
 * paymentUri, and then inserts the lines under that uri's id. deletePayment removes a payment row
 * and all of its line rows.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;

// Payment Manager class
public final class PaymentManager
{
	/**
	 * Set by setPaymentUri or replaced by the uri returned from save's insert.
	 * savePaymentLineItems reads the parent id from its second path segment.
	 */
	private Uri paymentUri = null;
	/**
	 * Read and written directly by other classes, for example AddPaymentEntity and
	 * DateSetListener.
	 */
	public InvoiceData payment = new InvoiceData();

	/**
	 * Uses the application context, not a caller's. A null uri does nothing. With draft true the
	 * payment row is deleted only where its draft column is "true", but line rows with the uri's
	 * id are deleted in both cases.
	 */
	public static void deletePayment(Uri paymentUri, boolean draft)
	{
		if (paymentUri != null)
		{
			Utils.debugLog("SBAIndia", "PaymentManager : Deleted the error (saved) entry from the table");
			if(draft){
				String whereClause = "draft = ? ";
				String[] selectionArgs = { Boolean.toString(draft) };
				AppConfig.appContext.getContentResolver().delete(paymentUri, whereClause , selectionArgs);
			}else{
				AppConfig.appContext.getContentResolver().delete(paymentUri, null, null);
			}
			// ContentUris.parseId needs a numeric last path segment, otherwise it throws.
			String[] selectionArgs = {String.valueOf(ContentUris.parseId(paymentUri))};
			AppConfig.appContext.getContentResolver().delete(PaymentLinesContract.paymentLinesUri, "payment_id=?", selectionArgs);
		}
	}


	public final void loadPayment(Context context, final Uri uri)
	{
		if (uri != null)
		{
			Cursor paymentCursor = null;
			try
			{
				String[] selectionArgs = new String[] { uri.getPathSegments().get(1) };
				paymentCursor = context.getContentResolver().query(PaymentsContract.qbPaymentDetailsUri, null, null, selectionArgs, null);
				if (paymentCursor != null)
				{
					// Only the first row is read; an empty cursor leaves payment unchanged.
					if (paymentCursor.moveToFirst())
					{
						payment.discount = paymentCursor.getFloat(7);

						long time = 0;

						// The customer is built only when column 12 is non-null; otherwise customer
						// is left as it was.
						if (paymentCursor.getString(12) != null)
						{
							payment.customer = new Customer();
							payment.customer.id = paymentCursor.getLong(11);
							payment.customer.externalId = paymentCursor.getString(12);
							payment.customer.name = paymentCursor.getString(13);
							payment.customer.phone = paymentCursor.getString(14);
							payment.customer.mobile = paymentCursor.getString(15);
						}
						// Column 4 goes to memo, which save writes as deposit_account. Column 5
						// goes to customerEmail and round-trips as reference_number. Column 16
						// goes through setMemo into customerName.
						payment.memo = paymentCursor.getString(4);
						time = paymentCursor.getLong(8);
						// A zero time leaves the transaction date as it was.
						if (time != 0)
						{
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(time);
							setTxnDate(calendar);
						}
						// The method's time, extra and subtitle are copied from the DataHelper
						// record looked up by title. Any exception from here on ends loading, but
						// the fields set before it stay.
						if (paymentCursor.getString(6) != null)
						{
							payment.paymentMethod = new TimestampedRecord();
							payment.paymentMethod.title = paymentCursor.getString(6);
							TimestampedRecord cache = DataHelper.getPaymentMethod(context, payment.paymentMethod.title);
							payment.paymentMethod.time = cache.time;
							payment.paymentMethod.extra = cache.extra;
							payment.paymentMethod.subtitle = cache.subtitle;
						}
						payment.customerEmail = paymentCursor.getString(5);
						setMemo(paymentCursor.getString(16));

						payment.id = paymentCursor.getLong(0);
						payment.externalId =paymentCursor.getString(2);
						payment.paymentId=paymentCursor.getString(1);
                        payment.syncToken= paymentCursor.getString(9);
						payment.lastUpdateTime=paymentCursor.getLong(10);

						Utils.debugLog("SBAIndia", "PaymentManager :addItem :: " );
						// Lines are matched by the row id read from column 0, not by the uri
						// segment.
						String[] selectionArgs1 = { String.valueOf(payment.id) };
						Cursor cursor = null;
						try
						{
							cursor = context.getContentResolver().query(PaymentLinesContract.qbPaymentLineItemsUri, null, null, selectionArgs1, null);
							Utils.debugLog("SBAIndia", "PaymentManager :addItem :: cursor" + cursor);
							if (cursor != null && cursor.moveToFirst())
							{
								payment.lineItems = new ArrayList<LineItem>();
								do
								{
									LineItem lineItem = new LineItem();


									cursor.getLong(0);
									lineItem.description = cursor.getString(1);
									lineItem.item = new TransactionData();
									lineItem.item.transactionId = cursor.getString(2);
									lineItem.item.externalId = cursor.getString(6);

									cursor.getLong(3);
									lineItem.quantity = cursor.getFloat(4);

									lineItem.item.note = cursor.getString(7);
									lineItem.item.balance = cursor.getFloat(8);


									// A zero time leaves the line's dueDate unset.
									if (cursor.getLong(9) != 0)
									{
										Calendar calendar = Calendar.getInstance();
										calendar.setTimeInMillis(cursor.getLong(9));
										lineItem.item.dueDate = calendar;
									}


									// Neither total nor subtotal is reset first, so each line adds
									// to whatever they already held; lines of 10 and 15.5 on a
									// fresh payment give a total of 25.5.
									payment.subtotal += lineItem.rate;
									payment.total+=lineItem.quantity;

									Utils.debugLog("SBAIndia", "PaymentManager:cache.amount " + lineItem.quantity + " cache.transactionId " + lineItem.item.transactionId + " cache.transactionNo " + lineItem.item.note + " cache.balance " + lineItem.rate);

									payment.lineItems.add(lineItem);
								} while (cursor.moveToNext());
							}

						}
						catch (Exception e)
						{
							ErrorLogger.getInstance();
							ErrorLogger.logError(e, "SBAIndia", "PaymentManager : Error:  addItem during  View ");
						}
						finally
						{
							if (cursor != null)
							{
								cursor.close();
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				ErrorLogger.getInstance();
				ErrorLogger.logError(e, "SBAIndia", "PaymentManager : Error: parsing payment cursor");
			}
			finally
			{
				if (paymentCursor != null)
				{
					paymentCursor.close();
				}
			}
		}
		else
		{
			// With a null uri, an AppException with code 2009 is logged and payment is left
			// untouched.
			ErrorLogger.getInstance();
			AppException exception = new AppException(2009, "Payment URI is null");
			ErrorLogger.logError(exception, "SBAIndia", "PaymentManager : Payment URI is null");
		}
	}

	public final int getItemCount()
	{
		return (payment.lineItems != null) ? payment.lineItems.size() : 0;
	}


	/**
	 * A linear search that returns the first line whose item transactionId equals the argument, or
	 * null when nothing matches or there are no lines.
	 */
	public final LineItem getChild(String transactionId)
	{
		LineItem ret = null;
		if (payment.lineItems != null)
		{
			int size = payment.lineItems.size();
			LineItem candidate;
			for (int i = 0; i < size; i++)
			{
				candidate = payment.lineItems.get(i);
				if (candidate.item.transactionId.equals(transactionId))
				{
					ret = candidate;
					break;
				}
			}
		}
		Utils.debugLog("SBAIndia", "PaymentManager: getChild(" + transactionId + ") return " + ret);
		return ret;
	}

	/**
	 * Only lines flagged taxable count toward the total; taxable 10 and 5 plus an untaxed 7 give a
	 * total of 15. subtotal is always set to 0.
	 */
	public final void reCalculate(){
		float newTotalPayment = 0;
		if (payment.lineItems != null)
		{
			for (LineItem myLineItem : payment.lineItems)
			{
				if (myLineItem.taxable)
				{
					newTotalPayment += myLineItem.quantity;
				}
			}
		}
		payment.total = newTotalPayment;
		payment.subtotal = 0;
		Utils.debugLog("SBAIndia", "PaymentManager: reCalculate() mTotalPayment " + payment.total);
	}

	/**
	 * With draft true, payment.customer is read before the null check below, so it must be set. An
	 * empty name throws AppException 3102, and a positive subtotal throws AppException 8003,
	 * before anything is written.
	 */
	public final Uri save(Context context, boolean draft)
	{

		if(draft){
			if(TextUtils.isEmpty(payment.customer.name)){
				AppException exception = new AppException(3102, null);
				throw exception;
			}

			if(payment.subtotal > 0.0f){
				AppException exception = new AppException(8003, null);
				throw exception;
			}
		}

		ContentValues values = new ContentValues();
		// When a uri is already known, its id goes into the insert as _id.
		if (paymentUri != null)
		{
			values.put("_id", paymentUri.getPathSegments().get(1));
		}
		values.put("payment_id", payment.paymentId);
		values.put("external_id", payment.externalId);
		values.put("active", 1);

		if(payment.customer != null){
			values.put("name", payment.customer.name);
			values.put("customer_id", payment.customer.externalId);
		}

		values.put("deposit_account", payment.memo);
		values.put("reference_number", payment.customerEmail);
		if(payment.paymentMethod != null){
			values.put("payment_method_id", payment.paymentMethod.title);
			values.put("payment_method", payment.paymentMethod.subtitle);
		}

		values.put("total_amount", payment.total);
		values.put("currency", "USD");
		if(payment.date != null){
			values.put("txn_date", payment.date.getTimeInMillis());
		}
		// The draft column is stored as "true" or "false", the text deletePayment matches, so a
		// payment the server never took is removed when its screen closes.
		values.put("draft", String.valueOf(draft));

		values.put("memo", payment.customerName);
		values.put("lastUpdateTime", payment.lastUpdateTime);
		values.put("syncToken", payment.syncToken);
		// date_created is stamped with the time of this save, not with the payment date.
		values.put("date_created", System.currentTimeMillis());


		// paymentUri is replaced by the insert result, and savePaymentLineItems reads its id, so
		// the insert must return a uri.
		paymentUri = context.getContentResolver().insert(PaymentsContract.paymentsUri, values);

		Utils.debugLog("SBAIndia", "PaymentManager: save() uri " + paymentUri);
		savePaymentLineItems(context);

		return paymentUri;
	}

	/**
	 * Inserts one row per taxable line, and none for the others: three lines with two taxable give
	 * two inserts. Each row stores the parent id, description as external_id, the item's
	 * transactionId and quantity as amount.
	 */
	private void savePaymentLineItems(Context context)
	{

		String paymentId = paymentUri.getPathSegments().get(1);
		if (payment.lineItems != null)
		{
			int size = payment.lineItems.size();
			LineItem LineItem;

			for (int i = 0; i < size; i++)
			{
				LineItem = payment.lineItems.get(i);
				if (LineItem.taxable)
				{
					ContentValues values = new ContentValues();
					values.put("payment_id", paymentId);
					values.put("external_id", LineItem.description);
					values.put("transaction_id", LineItem.item.transactionId);


					values.put("amount", LineItem.quantity);


					Uri lineUri = context.getContentResolver().insert(PaymentLinesContract.paymentLinesUri, values);
					Utils.debugLog("SBAIndia", "PaymentManager: savePaymentLineItems() uri " + lineUri);

					Long.parseLong(lineUri.getPathSegments().get(1));
					Long.parseLong(paymentId);
					payment.lineItems.set(i, LineItem);
				}
			}
		}
	}




	public final void setPaymentUri(Uri uri)
	{
		paymentUri = uri;
	}


	public final void setTxnDate(Calendar date)
	{
		payment.date = date;
	}

	public final void setBalance(float balance)
	{
		payment.subtotal = 0;
	}
	public final void setTotalAmount(float amount)
	{
		payment.total = amount;
	}
	/**
	 * The memo is kept in customerName; save writes it to the memo column, and the XML note is
	 * taken from it.
	 */
	public final void setMemo(String memo)
	{
		payment.customerName = memo;
	}


}
