/*
 * Base class for sync operations that write an XML read request and then parse the reply. The
 * sales tax entities set operationType and call loadUpdatedSince in their constructors. writeXml
 * then emits the request with paging info, and parseElement registers SAX listeners that fill a
 * shared ContentValues and add ContentProviderOperations to the operations list. Static helpers
 * write nested reference elements (terms, tax, item, customer, discount, addresses) for use when
 * serializing documents. pageSize and source are static, so each constructor call overwrites them
 * for all instances, while pageSizeText keeps a per-instance copy.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.sax.Element;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public abstract class BaseCustomerOperation
{
    public static final String unsetValue = null;

    /**
     * Static and so shared by every operation; the public constructor rewrites it to 500 or 100
     * depending on the Utils mobile check.
     */
    protected static String pageSize = "500";

    /**
     * Static, written into the source attribute of every read request; the constructor picks one
     * of two values.
     */
    protected static String source = "QB";

    protected Context context = null;

    /**
     * The entities here only attach listeners to children of parent and return 0; the real work
     * happens later, when the parser reaches those elements.
     */
    public abstract short parseElement(Context context, Element parent);

    /**
     * Listeners and saveDocument check its enabled flag and throw AppException(1099) when it is
     * set, which stops the current parse or save.
     */
    protected SyncFlag syncControl;

    protected Uri uri = null;

    protected boolean enabled = true;

    protected boolean running = false;

    /**
     * Must be set through setOperations before parsing, because the subclasses' queueOperation
     * adds to it with no null check.
     */
    public ArrayList operations = null;

    protected static int maxRetries = 3;

    protected String operationType;

    /**
     * Written unchanged into the updatedSince attribute; it is empty when loadUpdatedSince found
     * no stored timestamp to resume from.
     */
    protected String updatedSince;

    /**
     * Incremented by the end-element listeners once per parsed record, after that record's
     * operation is queued.
     */
    protected int processedCount = 0;

    protected boolean complete = true;

    protected String filter;

    protected String thinObjects;

    /**
     * Public so a caller can pass on the token for the next page; the public constructor starts it
     * empty.
     */
    public String pagingToken;

    /**
     * Both getPageSize and the size attribute parse this as an int, so it must stay numeric.
     */
    public String pageSizeText;

    protected String pageNumber;

    /**
     * Leaves pageSizeText and the other request fields null, so they must be set before
     * writeReadOperation or getPageSize is used.
     */
    protected BaseCustomerOperation()
    {

    }

    public BaseCustomerOperation(Context context)
    {
        // Because pageSize and source are static, the most recently constructed operation decides
        // their values for every instance.
        if (Utils.isQuickBooksMobile())
        {
            pageSize = "500";
            source = "QB";
        }
        else
        {
            pageSize = "100";
            source = "QBO";
        }
        
        filter = "";
        thinObjects = "false";
        pagingToken = "";
        // Snapshot of the static value taken now, so later constructions do not change this
        // instance's page size.
        pageSizeText = pageSize;
        pageNumber = "1";
        this.context = context;
    }

    public Uri getContentUri()
    {
        return null;
    }

    public final int getProcessedCount()
    {
        return processedCount;
    }

    public final void resetCount(int newCount)
    {
        // newCount - newCount is always zero, so the count becomes 0 whatever is passed; for
        // example, resetCount(7) leaves 0.
        processedCount = newCount - newCount;
    }

    public final boolean isComplete()
    {
        return complete;
    }

    /**
     * Emits one qbReadOperation element with a nested pagingInfo element; operationId comes from a
     * fresh Utils.randomId call, so two writes of the same operation carry different ids.
     */
    protected final void writeReadOperation(XmlSerializer serializer) throws IOException
    {
        serializer.startTag("", "qbReadOperation");
        serializer.attribute("", "updatedSince", updatedSince);
        serializer.attribute("", "thinObjects", thinObjects);
        serializer.attribute("", "type", operationType);
        serializer.attribute("", "source", source);
        serializer.attribute("", "operationId",
                                Utils.randomId("[^a-zA-Z0-9]", 32));

        serializer.startTag("", "pagingInfo");
        serializer.attribute("", "token", pagingToken);
        // Round-trips through parseInt, so a non-numeric pageSizeText throws NumberFormatException
        // here, and "0500" would be written as 500.
        serializer.attribute("", "size", "" + Integer.parseInt(pageSizeText));
        serializer.attribute("", "page", pageNumber);
        serializer.endTag("", "pagingInfo");

        serializer.endTag("", "qbReadOperation");
    }

    public void writeXml(XmlSerializer serializer) throws IOException
    {
        writeReadOperation(serializer);
    }

    public boolean isPaged()
    {
        // DocumentLinkEntity overrides this to false because it fetches a single document.
        return true;
    }

    public final String getOperationType()
    {
        return operationType;
    }

    public final void setPageNumber(String pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    public final int getPageSize()
    {
        // Parsed on every call rather than cached.
        return Integer.parseInt(this.pageSizeText);
    }

    public final void setPagingToken(String token)
    {
        this.pagingToken = token;
    }

    // Returns the part of the value after the first '!'.
    protected static String stripPrefix(String value)
    {
        // With no '!', indexOf gives -1 and the whole string comes back; for example, "abc!42"
        // gives "42" and "42" stays "42". A null value throws NullPointerException.
        return value.substring(value.indexOf("!") + 1);
    }

    protected final void loadUpdatedSince(Context context, int entityType, Uri uri)
    {
        // Element 0 is compared against "S" and element 1 is used as the timestamp, so the
        // helper's array needs at least two entries.
        String[] name_update = DataSyncHelper.getNameAndLastUpdate(context,
                                                                    entityType);
        // Only the "S" case resumes from the stored timestamp, with null turned into an empty
        // string. Any other state clears updatedSince and deletes from uri with a null selection,
        // which matches every row.
        if ("S".equals(name_update[0])) {
            this.updatedSince = name_update[1] == null ? "" : name_update[1];
        } else {
            this.updatedSince = "";
            ContentResolver contentResolver = AppConfig.appContext
                    .getContentResolver();
            contentResolver.delete(uri, null, null);
        }
    }

    /**
     * The taxRate attribute is left out entirely when percent is null; the name always becomes a
     * child text element.
     */
    protected void writeSalesTax(XmlSerializer serializer, String id,
                                    String percent, String salesTaxName)
            throws IOException
    {
        serializer.startTag("", "salesTax");
        serializer.attribute("", "externalId", id);
        if (null != percent) {
            serializer.attribute("", "taxRate", percent);
        }
        serializer.startTag("", "name");
        serializer.text(salesTaxName);
        serializer.endTag("", "name");
        serializer.endTag("", "salesTax");
    }

    /**
     * writeTerms, writeSalesTaxCode, writeItem, writeCustomer and writeTemplate share one shape:
     * an element with an externalId attribute (items also get type) and a single name child
     * holding the text.
     */
    protected void writeTerms(XmlSerializer serializer, String id,
                                String termsName) throws IOException
    {
        serializer.startTag("", "terms");
        serializer.attribute("", "externalId", id);
        serializer.startTag("", "name");
        serializer.text(termsName);
        serializer.endTag("", "name");
        serializer.endTag("", "terms");
    }

    protected static void writeSalesTaxCode(XmlSerializer serializer, String id,
                                            String taxName) throws IOException
    {
        serializer.startTag("", "salesTaxCode");
        serializer.attribute("", "externalId", id);
        serializer.startTag("", "name");
        serializer.text(taxName);
        serializer.endTag("", "name");
        serializer.endTag("", "salesTaxCode");
    }

    protected static void writeItem(XmlSerializer serializer, String id,
                                    String type, String name) throws IOException
    {
        serializer.startTag("", "item");
        serializer.attribute("", "externalId", id);
        serializer.attribute("", "type", type);
        serializer.startTag("", "name");
        serializer.text(name);
        serializer.endTag("", "name");
        serializer.endTag("", "item");
    }

    protected void writeCustomer(XmlSerializer serializer, String id,
                                    String custName) throws IOException
    {
        serializer.startTag("", "customer");
        serializer.attribute("", "externalId", id);
        serializer.startTag("", "name");
        serializer.text(custName);
        serializer.endTag("", "name");
        serializer.endTag("", "customer");
    }

    protected static void writeNote(XmlSerializer serializer, String note)
            throws IOException
    {
        serializer.startTag("", "note");
        serializer.text(note);
        serializer.endTag("", "note");
    }

    protected static void writeTemplate(XmlSerializer serializer, String id,
                                        String templateName) throws IOException
    {
        serializer.startTag("", "template");
        serializer.attribute("", "externalId", id);
        serializer.startTag("", "name");
        serializer.text(templateName);
        serializer.endTag("", "name");
        serializer.endTag("", "template");
    }

    /**
     * Three cases, tried in order. A non-null discount_amount writes discountAmount from the float
     * discountAmount: truncated by Utils.truncateDecimals when the mobile check is true, raw float
     * text otherwise. Failing that, a non-null discount_percent writes discountPercent from
     * discount_rate, truncated. Otherwise discountAmount is "0". The string arguments only choose
     * the branch; for example, discount_amount "5" with discountAmount 5.0f outside mobile writes
     * "5.0".
     */
    protected static void writeDiscount(XmlSerializer serializer, String id,
                                            String discountName,
                                            String discount_amount,
                                            String discount_percent,
                                            float discountAmount,
                                            float discount_rate)
            throws IOException
    {
        serializer.startTag("", "discount");
        if (discount_amount != null) {
            if (Utils.isQuickBooksMobile())
            {
                discount_amount = Utils.truncateDecimals(String
                        .valueOf(discountAmount));
                serializer.attribute("", "discountAmount",
                        discount_amount);                
            }
            else
            {
                serializer.attribute("", "discountAmount", ""
                        + discountAmount);    
            }
        } else if (discount_percent != null) {
            discount_percent = Utils.truncateDecimals(String
                    .valueOf(discount_rate));
            serializer.attribute("", "discountPercent",
                    "" + discount_percent);
        } else {
            serializer.attribute("", "discountAmount", "0");
        }
        serializer.attribute("", "externalId", id);
        serializer.startTag("", "name");
        serializer.text(discountName);
        serializer.endTag("", "name");
        serializer.endTag("", "discount");
    }

    /**
     * Each null part is written as an empty attribute rather than left out, so the element always
     * carries all seven address attributes plus type. postalCode maps to zip and province to
     * state.
     */
    protected static void writeBillingAddress(XmlSerializer serializer,
                                                String country,
                                                String postalCode,
                                                String province, String city,
                                                String line1, String line2,
                                                String line3)
            throws IOException
    {
        serializer.startTag("", "billingAddress");
        country = (country != null) ? country : "";
        serializer.attribute("", "country", country);
        postalCode = (postalCode != null) ? postalCode : "";
        serializer.attribute("", "zip", postalCode);
        province = (province != null) ? province : "";
        serializer.attribute("", "state", province);
        city = (city != null) ? city : "";
        serializer.attribute("", "city", city);
        line1 = (line1 != null) ? line1 : "";
        serializer.attribute("", "line1", line1);
        line2 = (line2 != null) ? line2 : "";
        serializer.attribute("", "line2", line2);
        line3 = (line3 != null) ? line3 : "";
        serializer.attribute("", "line3", line3);
        serializer.attribute("", "type", "Billing");
        serializer.endTag("", "billingAddress");
    }

    /**
     * Same mapping and null handling as writeBillingAddress, with type Shipping.
     */
    protected static void writeShippingAddress(XmlSerializer serializer,
                                                    String country,
                                                    String postalCode,
                                                    String province,
                                                    String city, String line1,
                                                    String line2, String line3)
            throws IOException
    {
        serializer.startTag("", "shippingAddress");
        country = (country != null) ? country : "";
        serializer.attribute("", "country", country);
        postalCode = (postalCode != null) ? postalCode : "";
        serializer.attribute("", "zip", postalCode);
        province = (province != null) ? province : "";
        serializer.attribute("", "state", province);
        city = (city != null) ? city : "";
        serializer.attribute("", "city", city);
        line1 = (line1 != null) ? line1 : "";
        serializer.attribute("", "line1", line1);
        line2 = (line2 != null) ? line2 : "";
        serializer.attribute("", "line2", line2);
        line3 = (line3 != null) ? line3 : "";
        serializer.attribute("", "line3", line3);
        serializer.attribute("", "type", "Shipping");
        serializer.endTag("", "shippingAddress");
    }

    /**
     * Writes only the first sales tax code row whose taxable column equals the argument. Column 1
     * becomes externalId and column 0 the name, following the projection order; with no match
     * nothing is written.
     */
    protected final void writeTaxableSalesTaxCode(XmlSerializer serializer,
                                            String taxable) throws IOException
    {
        String[] projection = { "name", "external_id" };

        String[] conditionValues = {taxable};

        Cursor cursor = AppConfig.appContext.getContentResolver().query(
                SalesTaxCodeTable.CONTENT_URI,                 
                projection,
                "taxable=?",
                conditionValues,
                null);

        if (cursor.moveToFirst()) {
            String externalId = cursor.getString(1);
            String name = cursor.getString(0);
            writeSalesTaxCode(serializer, externalId, name);
        }
        cursor.close();
    }

    protected void applyBatch(int requestCode, Uri uri, ContentValues values)
    {
    }
    
    public final void setOperations(ArrayList operations)
    {
        // Stores the caller's list itself, so operations queued by the listeners show up directly
        // in the caller's list.
        this.operations = operations;
    }
}
