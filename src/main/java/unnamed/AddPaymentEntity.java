/*
 * Turns one locally stored payment into an XML write request and removes the local copy when the
 * reply element is parsed. The constructor stores the payment uri. writeXml reloads the payment
 * through a new PaymentManager and emits one qbWriteOperation element of type payment, holding a
 * single payment entity. parseElement deletes the payment row, and its line rows by the uri's id,
 * before handing off to the superclass. getContentUri instead builds its uri from the inherited
 * paymentId.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.sax.Element;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public final class AddPaymentEntity extends PaymentSyncRequest
{
	/**
	 * Uri of the local payment row. writeXml and parseElement both read it, and parseElement needs
	 * it to end in a numeric id.
	 */
	private Uri paymentUri = null;



	public AddPaymentEntity(Context context, Uri invoiceUri, SyncFlag syncControl)
	{
		super(context, invoiceUri);
		this.context = context;
		this.paymentUri = invoiceUri;
		this.syncControl = syncControl;
	}


	@Override
	public final Uri getContentUri()
	{
		// Stays null when paymentId is null or is not a long; "42", for example, yields
		// paymentsUri with 42 appended.
		Uri resultUri = null;
		try
		{
			if (paymentId != null)
			{
				resultUri = ContentUris.withAppendedId(PaymentsContract.paymentsUri, Long.parseLong(paymentId));
			}
		}
		catch (Exception e)
		{
			// an unparsable id leaves the uri null
		}
		return resultUri;
	}






	@Override
	public final void writeXml(XmlSerializer xmlSerializer) throws IOException
	{
		PaymentManager paymentManager2 = new PaymentManager();
		// The payment is reloaded on every call, so whatever is stored at serialization time is
		// what gets sent.
		paymentManager2.loadPayment(context, paymentUri);


		xmlSerializer.startTag("", "qbWriteOperation");
		xmlSerializer.attribute("", "type", "payment");
		xmlSerializer.attribute("", "source", source);
		xmlSerializer.attribute("", "operationId", Utils.randomId("[^a-zA-Z0-9]", 32));
		xmlSerializer.startTag("", "entities");
		xmlSerializer.startTag("", "payment");



		// loadPayment builds total by adding up each line's quantity; lines of 10 and 15.5 give a
		// totalAmount of 25.5.
		xmlSerializer.attribute("", "totalAmount", String.valueOf(paymentManager2.payment.total));
		xmlSerializer.attribute("", "currency", "USD");

		if (paymentManager2.payment.date != null)
		{
			xmlSerializer.attribute("", "txnDate", Utils.formatDate(paymentManager2.payment.date.getTime(), 0));
		}
		// The customer element is written only when the loaded customer has a non-empty external
		// id.
		String customerExternalId = paymentManager2.payment.customer.externalId;
		if (!TextUtils.isEmpty(customerExternalId))
		{
			xmlSerializer.startTag("", "customer");

			xmlSerializer.attribute("", "externalId", paymentManager2.payment.customer.externalId);
			xmlSerializer.endTag("", "customer");
		}
		if (paymentManager2.payment.paymentMethod != null && !TextUtils.isEmpty(paymentManager2.payment.paymentMethod.title))
		{
			xmlSerializer.startTag("", "paymentMethod");

			xmlSerializer.attribute("", "externalId", paymentManager2.payment.paymentMethod.title);
			xmlSerializer.endTag("", "paymentMethod");
		}


		// customerEmail holds the reference number loaded from column 5, so it becomes the
		// referenceNumber text.
		String whereClause = paymentManager2.payment.customerEmail;
		if (!TextUtils.isEmpty(whereClause))
		{
			xmlSerializer.startTag("", "referenceNumber");
			xmlSerializer.text(whereClause);

			xmlSerializer.endTag("", "referenceNumber");
		}


		// customerName holds the memo that loadPayment set through setMemo, and it is written out
		// as the note.
		String note = paymentManager2.payment.customerName;
		if (!TextUtils.isEmpty(note))
		{
			writeNote(xmlSerializer, note);
		}

		List<LineItem> items = paymentManager2.payment.lineItems;
		if (items != null)
		{
			xmlSerializer.startTag("", "lines");
			for (LineItem item : items)
			{
				xmlSerializer.startTag("", "txn");
				xmlSerializer.attribute("", "txnId", item.item.transactionId);
				// Each line's amount comes from its quantity field, which save also stores in the
				// amount column.
				xmlSerializer.attribute("", "amount", String.valueOf(item.quantity));

				xmlSerializer.endTag("", "txn");
			}
			xmlSerializer.endTag("", "lines");
		}



		xmlSerializer.endTag("", "payment");

		xmlSerializer.endTag("", "entities");
		xmlSerializer.endTag("", "qbWriteOperation");

	}


	@Override
	public final short parseElement(Context context, Element el){
		// The id comes from the uri itself, so it is still available for the line delete after the
		// payment row is gone.
		long temppaymentId = ContentUris.parseId(paymentUri);
		try
		{
			context.getContentResolver().delete(paymentUri, null, null);
			String[] selectionArgs = {String.valueOf(temppaymentId)};
			context.getContentResolver().delete(PaymentLinesContract.paymentLinesUri, "payment_id = ?", selectionArgs);
		}
		catch (Exception e)
		{
			ErrorLogger.getInstance();
			ErrorLogger.logError(e, "QBOAddPaymentEntity", " Error deleting payment.");
		}
		return super.parseElement(context,el);
	}
}
