/*
 * Builds a non-paged documentLinkOperation request for one invoice, estimate or sales receipt row
 * and routes the reply to DocumentLinkResultListener. The constructor takes the entity type from
 * the MIME type of the row URI. writeXml uses that type to read the document's server id and,
 * through the template lookup, to decide whether to add a default template name. The listener
 * handles the reply's documentLinkOperationResult element and writes the returned link back to the
 * same URI.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.sax.Element;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public final class DocumentLinkHandler extends BaseCustomerOperation
{
	Uri uri4 = null;
	private String entityType = null;
	
	public DocumentLinkHandler(Context context, Uri uri,
			SyncFlag syncControl)
	{
		super(context);
		
		this.uri4 = uri;
		// MIME type substrings are tested in the order invoice, estimate, sales_receipt, so the
		// first match wins. With no match, entityType stays null and isEntityType is false for
		// every type.
		if(context.getContentResolver().getType(uri).indexOf("invoice") != -1)
		{
			entityType = "invoice";
		}
		else if(context.getContentResolver().getType(uri).indexOf("estimate") != -1)
		{
			entityType = "estimate";
		} else if(context.getContentResolver().getType(uri).indexOf("sales_receipt") != -1)
		{
			entityType = "sales_receipt";
		}
		this.syncControl = syncControl;
	}

	@Override
	public final boolean isPaged()
	{
		return false;
	}

	@Override
	public final void writeXml(XmlSerializer paramXmlSerializer) throws IOException
	{
		paramXmlSerializer.startTag("", "documentLinkOperation");
		if (AppConfig.environment == null)
			paramXmlSerializer.attribute("", "appInstanceId", "");
		else
			paramXmlSerializer.attribute("", "appInstanceId", AppConfig.environment);
		// Each write generates a new operationId through Utils.randomId.
		paramXmlSerializer.attribute("", "operationId", Utils.randomId("[^a-zA-Z0-9]", 32));

		paramXmlSerializer.startTag("", "entity");

		// With no matching type no id attribute is written, but the type attribute below is still
		// added.
		if (isEntityType("invoice"))
			paramXmlSerializer.attribute("", "id", getInvoiceId());
		else if (isEntityType("estimate"))
			paramXmlSerializer.attribute("", "id", getEstimateId());
		else if (isEntityType("sales_receipt"))
			paramXmlSerializer.attribute("", "id", getSalesReceiptId());

		paramXmlSerializer.attribute("", "type", entityType);
		paramXmlSerializer.endTag("", "entity");

		// No template linked to the document yet: send a default template name
		if(getLinkStatus() == -2)
		{
			paramXmlSerializer.startTag("", "template");

			paramXmlSerializer.startTag("", "name");
			if (isEntityType("invoice"))
				paramXmlSerializer.text("Intuit Product Invoice");
			else if (isEntityType("estimate"))
				paramXmlSerializer.text("Custom Estimate");
			else if (isEntityType("sales_receipt"))
				paramXmlSerializer.text("Custom Sales Receipt");
			paramXmlSerializer.endTag("", "name");

			paramXmlSerializer.endTag("", "template");
		}

		paramXmlSerializer.endTag("", "documentLinkOperation");
	}

	@Override
	public final short parseElement(Context paramContext,
			Element paramElement)
	{
		Element invoiceDocumentLinkOperation = paramElement.getChild("documentLinkOperationResult");
		invoiceDocumentLinkOperation.setStartElementListener(new DocumentLinkResultListener(this));
		return 0;
	}

	/**
	 * Reads the first column of the first row at uri4 and returns null when the query finds no
	 * row. Any failure, including a null cursor, becomes AppException(2003) after the cursor is
	 * closed.
	 */
	private String getInvoiceId()
	{
		String id = null;
		Cursor cursor = null;

		String[] fields = {
				"invoice_id",
				"_id"};

		try
		{
			cursor = context.getContentResolver().query(uri4, fields, null, null, null);
			if (cursor.moveToFirst())
			{
				id = cursor.getString(0);
			}
		}
		catch (Exception e)
		{
			throw new AppException(2003);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return id;
	}

	/**
	 * Same lookup as getInvoiceId, reading the estimate_id column.
	 */
	private String getEstimateId()
	{
		String id = null;
		Cursor cursor = null;

		String[] fields = {
				"estimate_id",
				"_id"};

		try
		{
			cursor = context.getContentResolver().query(uri4, fields, null, null, null);
			if (cursor.moveToFirst())
			{
				id = cursor.getString(0);
			}
		}
		catch (Exception e)
		{
			throw new AppException(2003);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return id;
	}
	
	/**
	 * Same lookup as getInvoiceId, reading the salesreceipt_id column.
	 */
	private String getSalesReceiptId()
	{
		String id = null;
		Cursor cursor = null;

		String[] fields = {
				"salesreceipt_id",
				"_id"};

		try
		{
			cursor = context.getContentResolver().query(uri4, fields, null, null, null);
			if (cursor.moveToFirst())
			{
				id = cursor.getString(0);
			}
		}
		catch (Exception e)
		{
			throw new AppException(2003);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return id;
	}

	// Returns -2 when the document has no linked template, otherwise 0
	private int getLinkStatus()
	{
		int status = 0;
		Cursor cursor = null;
		try
		{
			Uri invoiceTemplateUri = null;
			// parseId takes the row id from the last path segment of uri4, and it becomes the only
			// selection argument of the template query.
			long invoiceId= ContentUris.parseId(uri4);
			String[] selectionArgs = new String[] {String.valueOf(invoiceId)};
			if(isEntityType("invoice")) {
				invoiceTemplateUri = InvoiceQueries2.invoiceTemplateUri;
				cursor = context.getContentResolver().query(invoiceTemplateUri,null, null, selectionArgs, null);
			} else if(isEntityType("estimate")) {
				invoiceTemplateUri = EstimateContract.ESTIMATE_TEMPLATE_URI;
				cursor = context.getContentResolver().query(invoiceTemplateUri,null, null, selectionArgs, null);
			} else if(isEntityType("sales_receipt")) {
				invoiceTemplateUri = SalesReceiptContract.salesReceiptTemplateUri;
				cursor = context.getContentResolver().query(invoiceTemplateUri,null, null, selectionArgs, null);
			}
			// With no matching type the cursor is still null, so getCount throws and the catch
			// turns that into AppException(2003).
			if (cursor.getCount() == 0)
				status = -2;
		}
		catch (Exception e)
		{
			throw new AppException(2003);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return status;
	}
	/**
	 * Calls equals on the argument, so a null entityType simply yields false; type itself must not
	 * be null.
	 */
	final boolean isEntityType (String type)
	{
		return type.equals(entityType);
	}
}
