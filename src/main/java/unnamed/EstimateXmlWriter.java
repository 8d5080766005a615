/*
 * Serializes a stored estimate, its line rows and a trailing shipping line into an XML write
 * operation, and deletes the local copy once a response element is parsed. writeXml queries the
 * estimate URI with a fixed projection and writes header attributes. It then writes the customer,
 * sales tax and note children and calls writeLines, which looks up each line's item row and
 * appends the shipping line. transactionTaxable is set for each row in writeXml and read again in
 * writeLines, so writeLines only sees the right value when writeXml calls it.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.sax.Element;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlSerializer;

public final class EstimateXmlWriter extends EstimateEntity
{
    /**
     * uri goes both to the superclass and into estimateUri, which writeXml queries and
     * parseElement deletes; flgManager is kept as syncControl.
     */
    public EstimateXmlWriter(Context ctx, Uri uri, SyncFlag flgManager)
    {
        super(ctx, uri);
        estimateUri = null;
        context = ctx;
        estimateUri = uri;
        syncControl = flgManager;
    }

    @Override
    public final void writeXml(XmlSerializer xmlserializer)
        throws IOException
    {
        Cursor cursor;
        long l;
        String s;
        String s1;
        String s3;
        String s4;
        String s5;
        String s6;
        String s7;
        String s8;
        String s9;
        String s10;
        String s11;
        String s12;
        float f;
        String s13;
        xmlserializer.startTag("", "qbWriteOperation");
        xmlserializer.attribute("", "type", "estimate");
        xmlserializer.attribute("", "source", source);
        // Each call sends a fresh operationId from Utils.randomId.
        String s2 = Utils.randomId("[^a-zA-Z0-9]", 32);
        xmlserializer.attribute("", "operationId", s2);
        xmlserializer.startTag("", "entities");
        xmlserializer.startTag("", "estimate");
        // estimateColumns fixes every index read below, e.g. index 3 is date_due and index 9 is
        // txn_date, so reordering that array changes what each get call returns.
        cursor = AppConfig.appContext.getContentResolver().query(estimateUri, estimateColumns, null, null, null);
        while(cursor.moveToNext()) 
        {
            l = cursor.getLong(0);
            s = cursor.getString(2);
            s1 = cursor.getString(1);
            s3 = "";
            // A zero date_due leaves s3 as "", so dueDate and expirationDate are written empty
            // instead of as the epoch date.
            if(cursor.getLong(3) != 0L)
            {
                Date date = new Date(cursor.getLong(3));
                s3 = Utils.formatDate(date, 0);
            }
            Date date1 = new Date(cursor.getLong(9));
            String s14 = Utils.formatDate(date1, 0);
            String s15 = cursor.getString(4);
            String s16 = cursor.getString(11);
            s4 = cursor.getString(5);
            s5 = cursor.getString(6);
            s6 = cursor.getString(8);
            s7 = cursor.getString(10);
            s8 = cursor.getString(7);
            s9 = cursor.getString(17);
            s10 = cursor.getString(18);
            s11 = cursor.getString(19);
            s12 = cursor.getString(20);
            String s17 = cursor.getString(12);
            s13 = cursor.getString(23);
            f = cursor.getFloat(21);
            transactionTaxable = cursor.getString(22);
            String s18 = cursor.getString(13);
            // For a taxable transaction, a non-null tax_rate (index 8) is sent as taxRate,
            // otherwise tax_amount (index 10) as taxAmount, matching the NULL convention
            // EstimateManager.buildUri writes.
            if("1".equals(transactionTaxable))
            {
                if(s6 != null)
                    xmlserializer.attribute("", "taxRate", s6);
                else
                    xmlserializer.attribute("", "taxAmount", s7);
            }
            xmlserializer.attribute("", "subTotal", s8);
            xmlserializer.attribute("", "txnDate", s14);
            xmlserializer.attribute("", "currency", "USD");
            xmlserializer.attribute("", "status", "Pending");
            // discountRate (index 15) takes precedence; otherwise the flat discount (index 14) is
            // sent negated by a "-" prefix, e.g. "5.0" becomes "-5.0".
            if(cursor.getString(15) != null)
                xmlserializer.attribute("", "discountRate", cursor.getString(15));
            else
                xmlserializer.attribute("", "discount", (new StringBuilder("-")).append(cursor.getString(14)).toString());
            if("1".equals(cursor.getString(16)))
                xmlserializer.attribute("", "taxBeforeDiscount", "true");
            else
                xmlserializer.attribute("", "taxBeforeDiscount", "false");
            if(s3 != null)
            {
                xmlserializer.attribute("", "dueDate", s3);
                xmlserializer.attribute("", "expirationDate", s3);
            }
            xmlserializer.attribute("", "totalAmount", s5);
            xmlserializer.attribute("", "balance", s4);
            if("1".equals(cursor.getString(22)))
                xmlserializer.attribute("", "customerTaxable", "true");
            else
                xmlserializer.attribute("", "customerTaxable", "false");
            // Without a stored lastUpdateTime, the current time is used for both createTime and
            // lastUpdateTime.
            if(TextUtils.isEmpty(s11))
            {
                Date date2 = new Date();
                String s19 = Utils.formatIsoDate(date2);
                xmlserializer.attribute("", "createTime", s19);
                xmlserializer.attribute("", "lastUpdateTime", s19);
            } else
            {
                xmlserializer.attribute("", "lastUpdateTime", s11);
            }
            if(!TextUtils.isEmpty(s9))
                xmlserializer.attribute("", "externalId", s9);
            // When estimate_id (index 18) is set, it is sent as id with the stored number;
            // otherwise estimateNumber is AUTO_GENERATE.
            if(!TextUtils.isEmpty(s10))
            {
                xmlserializer.attribute("", "id", s10);
                if(s13 != null)
                    xmlserializer.attribute("", "estimateNumber", s13);
            } else
            {
                xmlserializer.attribute("", "estimateNumber", "AUTO_GENERATE");
            }
            if(!TextUtils.isEmpty(s12))
                xmlserializer.attribute("", "syncToken", s12);
            xmlserializer.attribute("", "active", s18);
            if(s1 != null)
                writeCustomer(xmlserializer, s, s1);
            // Sales tax is written only for a taxable transaction that also has a tax_id (index
            // 11); its name comes from the tax column (index 4).
            if("1".equals(transactionTaxable) && s16 != null)
                writeSalesTax(xmlserializer, s16, s6, s15);
            if(s17 != null)
                writeNote(xmlserializer, s17);
            String as1[] = new String[1];
            String s22 = String.valueOf(l);
            as1[0] = s22;
            // Lines are selected by this estimate's _id; f, the shippingFees value at index 21, is
            // passed so writeLines can add the shipping line.
            Cursor cursor1 = AppConfig.appContext.getContentResolver().query(EstimateLineContract.ESTIMATE_LINES_URI, lineItemColumns, "estimate_id=?", as1, null);
            writeLines(cursor1, xmlserializer, f);
            if(cursor1 != null)
                cursor1.close();
        }

        if(cursor != null)
            cursor.close();
        xmlserializer.endTag("", "estimate");
        xmlserializer.endTag("", "entities");
        xmlserializer.endTag("", "qbWriteOperation");

    }

    /**
     * Deletes the local header and its lines by the id in estimateUri before delegating; a failed
     * delete is logged and the superclass parse still runs. parseId sits outside the try, so a URI
     * with no numeric last segment throws from here.
     */
    @Override
    public final short parseElement(Context ctx, Element element)
    {
        long l = ContentUris.parseId(estimateUri);
        try
        {
            AppConfig.appContext.getContentResolver().delete(estimateUri, null, null);
            String as[] = new String[1];
            String s = String.valueOf(l);
            as[0] = s;
            AppConfig.appContext.getContentResolver().delete(EstimateLineContract.ESTIMATE_LINES_URI, "estimate_id=?", as);
        }
        catch(Exception exception)
        {
            ErrorLogger.getInstance();
            ErrorLogger.logError(exception, "QBOAddEstimateEntity", (new StringBuilder(" Error deleting estimate.")).toString());
        }
        return super.parseElement(ctx, element);
    }
    /**
     * Cursor columns follow lineItemColumns: 0 price, 1 quantity, 2 taxable, 3 description, 4
     * amount, 5 rate_percent, 6 item_id. Each row's item_id is looked up in the items table for
     * name, type and external id; a null item_id or a missing item gives empty strings. After all
     * rows, a shipping line with amount f is always added.
     */
    private void writeLines(Cursor cursor, XmlSerializer xmlserializer, float f)
        throws IOException
    {
        xmlserializer.startTag("", "lines");
        if(cursor != null)
        {
            while(cursor.moveToNext())
            {
                float f1 = cursor.getFloat(0);
                float f2 = cursor.getFloat(1);
                String s2 = cursor.getString(3);
                float f3 = cursor.getFloat(4);
                float f4 = cursor.getFloat(5);
                // price and rate_percent are also read as strings so that NULL can be told apart
                // from zero: a non-null price is sent as unitPrice, else a non-null rate_percent
                // as ratePercent, else unitPrice "0".
                String s3 = cursor.getString(0);
                String s4 = cursor.getString(5);
                int i = cursor.getInt(2);
                String s6 = cursor.getString(6);
                String s;
                if(i == 1)
                    s = "true";
                else
                    s = "false";
                String as[] = new String[1];
                as[0] = s6;
                Cursor cursor2 = null;
                String s5;
                String s1;
                String s7;
                if(s6 != null
                        && (cursor2 = AppConfig.appContext.getContentResolver().query(ItemColumns.itemsUri, itemColumns, "_id=?", as, null)).moveToFirst())
                {
                    s5 = cursor2.getString(0);
                    s1 = cursor2.getString(1);
                    s7 = cursor2.getString(2);
                    cursor2.close();
                } else
                {
                    s7 = "";
                    s5 = "";
                    s1 = "";
                }
                xmlserializer.startTag("", "line");
                if(s2 != null)
                    xmlserializer.attribute("", "descriptionText", s2);
                else
                    xmlserializer.attribute("", "descriptionText", "");
                xmlserializer.attribute("", "taxable", s);
                xmlserializer.attribute("", "quantity", "" + f2);
                xmlserializer.attribute("", "amount", "" + f3);
                // Lines without a known item type carry no price or item reference
                if("".equalsIgnoreCase(s1))
                {
                    xmlserializer.endTag("", "line");
                    if(cursor2 != null)
                        cursor2.close();
                    continue;
                }
                if(s3 != null)
                    xmlserializer.attribute("", "unitPrice", "" + f1);
                else if(s4 != null)
                    xmlserializer.attribute("", "ratePercent", "" + f4);
                else
                    xmlserializer.attribute("", "unitPrice", "0");
                // The item's external id, type and name are passed in that order.
                writeItem(xmlserializer, s7, s1, s5);
                writeTaxableSalesTaxCode(xmlserializer, s);
                xmlserializer.endTag("", "line");
            }
            if(cursor != null)
                cursor.close();
        }
        // Shipping fees are sent as a separate line
        String s8 = String.valueOf(f);
        xmlserializer.startTag("", "line");
        xmlserializer.attribute("", "descriptionText", "");
        // The shipping line is always non-taxable; its taxable attribute and tax code are written
        // only for a taxable transaction.
        if("1".equals(transactionTaxable))
            xmlserializer.attribute("", "taxable", "false");
        xmlserializer.attribute("", "quantity", "0");
        xmlserializer.attribute("", "amount", (new StringBuilder()).append(s8).toString());
        xmlserializer.attribute("", "unitPrice", "0");
        if("1".equals(transactionTaxable))
            writeTaxableSalesTaxCode(xmlserializer, "false");
        xmlserializer.startTag("", "item");
        xmlserializer.attribute("", "externalId", "QBO!SHIPPING_LINE_ID");
        xmlserializer.endTag("", "item");
        xmlserializer.endTag("", "line");
        xmlserializer.endTag("", "lines");
    }

    /**
     * The tax code id becomes externalId, the rate is added only when non-null, and s2 becomes the
     * name text.
     */
    @Override
    protected final void writeSalesTax(XmlSerializer xmlserializer, String s, String s1, String s2)
        throws IOException
    {
        xmlserializer.startTag("", "salesTax");
        xmlserializer.attribute("", "externalId", s);
        if(s1 != null)
            xmlserializer.attribute("", "taxRate", s1);
        xmlserializer.startTag("", "name");
        xmlserializer.text(s2);
        xmlserializer.endTag("", "name");
        xmlserializer.endTag("", "salesTax");
    }

    /**
     * Only the customer's external id is written; s1 is not used here.
     */
    @Override
    protected final void writeCustomer(XmlSerializer xmlserializer, String s, String s1)
        throws IOException
    {
        xmlserializer.startTag("", "customer");
        xmlserializer.attribute("", "externalId", s);
        xmlserializer.endTag("", "customer");
    }
    /**
     * writeXml reads these by index, so their order is part of the contract with that method.
     */
    private static final String estimateColumns[] = {
        "_id", "name", "customer_id", "date_due", "tax", "balance", "total_amount", "sub_total", "tax_rate", "txn_date", 
        "tax_amount", "tax_id", "memo", "active", "discount", "discountRate", 
        "taxBeforeDiscount", "external_id", "estimate_id", "lastUpdateTime", "syncToken", "shippingFees", 
        "transactionTaxable", "number"
    };
    private static final String lineItemColumns[] = {
        "price", "quantity", "taxable", "description", "amount", "rate_percent", "item_id"
    };
    /**
     * writeLines reads name, type and external_id at indexes 0 to 2.
     */
    private static final String itemColumns[] = {
        "name", "type", "external_id", "_id"
    };
    private Uri estimateUri;
    /**
     * Holds the current row's transactionTaxable column, "1" when taxable, for writeXml and
     * writeLines.
     */
    private String transactionTaxable;

	/**
	 * Returns null when estimateId is null or not a valid long, since the parse failure is
	 * swallowed.
	 */
	@Override
	public final Uri getContentUri()
	{
		Uri uri = null;
        try
        {
            if(estimateId != null)
                uri = ContentUris.withAppendedId(EstimateContract.ESTIMATES_URI, Long.parseLong(estimateId));
        }
        catch(Exception exception) { }
        return uri;
	}

}
