/*
 * Reads payments from a paged sync response and turns each one into content provider operations.
 * writeXml writes the paged read request, and parseElement resets the shared paymentValues and
 * paymentLineValues maps and attaches listeners to the payment element, its children and each
 * lines/txn entry. Those listeners fill the maps as elements start or end; the payment and txn end
 * listeners then pass the maps to queueOperation, which appends inserts, updates or deletes to the
 * inherited operations list. Because listeners share state only through these protected fields,
 * parseElement must run before the response is parsed.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.sax.Element;
import android.text.TextUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Payment data handler
 */
public class PaymentSyncRequest extends SalesTaxSyncBase {

    /**
     * Values for the payment object
     */
    protected ContentValues paymentValues = null;

    /**
     * Values for payment line items
     */
    protected ContentValues paymentLineValues = null;

    /**
     * Current payment ID
     */
    protected String paymentId = null;

    /**
     * Sets paged defaults: thin objects and 50 items per page, the size kept as text for writeXml
     * to parse.
     */
    public PaymentSyncRequest(Context context, Uri paymentUri) {
        super(context);
        this.complete = false;
        this.operationType = "payment";
        this.thinObjects = "true";
        this.uri = paymentUri;
        this.pageSizeText = "50";

        // Called with 14 and the payments URI; PaymentIdListRequest later overwrites updatedSince
        // with an empty string.
        loadUpdatedSince(context, 14, PaymentsContract.paymentsUri);
    }

    /**
     * Create the payload of XML that will be passed as parameter value to
     * server
     */
    @Override
    public void writeXml(XmlSerializer serializer) throws IOException {
        int pageSize;
        serializer.startTag("", "qbReadOperation");
        serializer.attribute("", "updatedSince", updatedSince);
        serializer.attribute("", "thinObjects", thinObjects);
        serializer.attribute("", "type", operationType);
        serializer.attribute("", "source", source);
        serializer.attribute("", "operationId", Utils.randomId("[^a-zA-Z0-9]", 32));
        serializer.startTag("", "pagingInfo");
        serializer.attribute("", "token", pagingToken);
        // pageSizeText must hold a decimal integer or Integer.parseInt throws
        // NumberFormatException; "50" is written as size="50".
        pageSize = Integer.parseInt(pageSizeText);
        serializer.attribute("", "size", "" + pageSize);
        serializer.attribute("", "page", pageNumber);
        serializer.endTag("", "pagingInfo");
        // The transaction filter is always sent, with empty dateFrom and dateTo.
        serializer.startTag("", "transactionFilter");
        serializer.attribute("", "dateFrom", "");
        serializer.attribute("", "dateTo", "");
        serializer.endTag("", "transactionFilter");

        serializer.endTag("", "qbReadOperation");
    }

    /**
     * Registers the listeners for the payment XML elements
     */
    @Override
    public short parseElement(Context context, Element element) {
        // New maps on each call; 17 and 7 are only initial capacity hints, not limits.
        paymentValues = new ContentValues(17);
        paymentLineValues = new ContentValues(7);

        // Only the payment element gets both start and end listeners: start resets and seeds
        // paymentValues, the child listeners below fill it in, and end queues the row.
        Element paymentElement = element.getChild("payment");
        paymentElement.setStartElementListener(new PaymentStartListener(this));
        paymentElement.setEndElementListener(new PaymentEndListener(this));

        Element customerIdElement = paymentElement.getChild("customer");
        customerIdElement.setStartElementListener(new PaymentCustomerStartListener(this));

        Element paymentMethodRefElement = paymentElement.getChild("paymentMethod");
        paymentMethodRefElement.setStartElementListener(new PaymentPaymentMethodStartListener(this));

        Element depositAccountRefElement = paymentElement.getChild("depositToAccount");
        depositAccountRefElement
                .setStartElementListener(new DepositAccountStartListener(this));

        Element referenceNumberElement = paymentElement.getChild("referenceNumber");
        referenceNumberElement.setEndTextElementListener(new ReferenceNumberEndListener(this));

        Element memoElement = paymentElement.getChild("note");
        memoElement.setEndTextElementListener(new MemoEndListener(this));

        Element linesElement = paymentElement.getChild("lines");
        // Lines sit under payment/lines/txn, so each txn start runs after its payment's start and
        // can read the paymentId that start recorded.
        Element paymentLineElement = linesElement.getChild("txn");
        paymentLineElement.setStartElementListener(new PaymentLineStartListener(this));
        paymentLineElement.setEndElementListener(new PaymentLineEndListener(this));

        return 0;
    }

    /**
     * Add an insert, update or delete operation to the batch
     * 
     * @param operation operation type
     * @param uri content provider URI of the target table
     * @param data parsed data value
     */
    protected final void queueOperation(int operation, Uri uri, ContentValues data) {
        // Codes handled: 1 inserts and 5 updates a payment row, 2 deletes, 4 inserts a payment
        // line; any other code adds nothing.
        ContentProviderOperation.Builder builder;
        switch (operation) {

            case 1:
            case 5:
                // Cases 1 and 5 share the value list and differ only in the builder: an insert on
                // uri, or an update on uri with _id appended, which requires _id to be present.
                if (operation == 1) {
                    builder = ContentProviderOperation.newInsert(uri);
                } else {
                    builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(uri,
                            data.getAsLong("_id").longValue()));
                }
                // Every value is read out of data while the operation is built, so callers can
                // clear and refill the same ContentValues afterwards; a key missing from data is
                // written as null.
                operations.add(builder
                        .withValue("_id", data.getAsLong("_id"))
                        .withValue("payment_id",data.getAsString("payment_id"))
                        .withValue("external_id", data.getAsString("external_id"))
                        .withValue("active",data.getAsString("active"))
                        .withValue("name", data.getAsString("name"))
                        .withValue("customer_id",data.getAsString("customer_id"))
                        .withValue("deposit_account", data.getAsString("deposit_account"))
                        .withValue("reference_number", data.getAsString("reference_number"))
                        .withValue("memo", data.getAsString("memo"))
                        .withValue("payment_method_id", data.getAsString("payment_method_id"))
                        .withValue("total_amount", data.getAsString("total_amount"))
                        .withValue("currency", data.getAsString("currency"))
                        .withValue("txn_date", data.getAsString("txn_date"))
                        .withValue("lastUpdateTime", data.getAsString("lastUpdateTime"))
                        .withValue("syncToken",data.getAsString("syncToken"))
                        .withValue("date_created", data.getAsString("date_created"))
                        .build());
                break;
            case 2:
                // Requires a numeric _id; for example, _id 42 on the payments URI deletes the row
                // at that URI with /42 appended.
                Uri deleteUri = ContentUris.withAppendedId(uri, data.getAsLong("_id"));
                operations.add(ContentProviderOperation.newDelete(deleteUri).build());
                String externalId = data.getAsString("external_id");
                // also delete the row keyed by the external ID
                if (!TextUtils.isEmpty(externalId)) {
                    // A null or empty external_id skips this second delete; otherwise
                    // stripPrefix's result must parse as a long, or Long.parseLong throws
                    // NumberFormatException after the first delete has already been added.
                    Uri deleteUri2 = ContentUris.withAppendedId(uri, Long.parseLong(stripPrefix(externalId)));
                    operations.add(ContentProviderOperation.newDelete(deleteUri2).build());
                }
                break;
            case 4:
                // Line rows are always inserts on the given uri, and only the six keys listed are
                // copied from data.
                operations.add(ContentProviderOperation.newInsert(uri)
                        .withValue("_id", data.getAsLong("_id"))
                        .withValue("external_id", data.getAsString("external_id"))
                        .withValue("payment_id",data.getAsString("payment_id"))
                        .withValue("transaction_id", data.getAsString("transaction_id"))
                        .withValue("name",data.getAsString("name"))
                        .withValue("amount",data.getAsString("amount"))
                        .build());
                break;
        }
    }

}
