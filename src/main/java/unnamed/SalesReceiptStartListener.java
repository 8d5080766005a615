/*
 * Handles the start of each salesReceipt element in a server response. It resets the owner's
 * shared receiptValues and fills them from the element's attributes, so child listeners and the
 * end listener work on a fresh set for each receipt. It also sets the owner's salesReceiptId,
 * which getContentUri turns into a row URI. Any failure is rethrown as an AppException.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class SalesReceiptStartListener implements StartElementListener {
    private SalesReceiptSyncEntity owner;

    SalesReceiptStartListener(SalesReceiptSyncEntity salesReceiptSyncEntity) {
        this.owner = salesReceiptSyncEntity;
    }

    @Override
    public final void start(Attributes atts) {
        try {
            // Clearing first stops values from an earlier receipt in the same response leaking
            // into this one.
            this.owner.receiptValues.clear();
            String salesReceiptId = atts.getValue("id");
            // salesReceiptId holds the id after stripPrefix, while salesreceipt_id below keeps the
            // raw attribute.
            this.owner.salesReceiptId = SalesReceiptSyncEntity.stripPrefix(salesReceiptId);
            // Explicit nulls keep these keys present even when the receipt has no customer or
            // payment method child; transactionTaxable is overwritten at the end.
            this.owner.receiptValues.putNull("transactionTaxable");
            this.owner.receiptValues.put("payment_method_id", (String) null);
            this.owner.receiptValues.put("payment_method_name", (String) null);
            this.owner.receiptValues.put("customer_id", (String) null);
            this.owner.receiptValues.put("name", (String) null);
            this.owner.receiptValues.put("salesreceipt_id", salesReceiptId);
            this.owner.receiptValues.put("_id", this.owner.salesReceiptId);
            this.owner.receiptValues.put("number", atts.getValue("salesReceiptNumber"));
            this.owner.receiptValues.put("total_amount", atts.getValue("totalAmount"));
            this.owner.receiptValues.put("status", atts.getValue("status"));
            this.owner.receiptValues.put("tax_rate", atts.getValue("taxRate"));
            this.owner.receiptValues.put("tax_amount", atts.getValue("taxAmount"));
            this.owner.receiptValues.put("sub_total", atts.getValue("subTotal"));
            this.owner.receiptValues.put("external_id", atts.getValue("externalId"));
            this.owner.receiptValues.put("check_number", atts.getValue("checkNumber"));
            this.owner.receiptValues.put("lastUpdateTime", atts.getValue("lastUpdateTime"));
            this.owner.receiptValues.put("syncToken", atts.getValue("syncToken"));
            this.owner.receiptValues.put("draft", "false");
            // "USD" is stored as "$"; any other code is stored as given, which is null when the
            // attribute is absent.
            if ("USD".equals(atts.getValue("currency"))) {
                this.owner.receiptValues.put("currency", "$");
            } else {
                this.owner.receiptValues.put("currency", atts.getValue("currency"));
            }
            this.owner.receiptValues.put("deleted", atts.getValue("deleted"));
            String createTime = atts.getValue("createTime");
            // Dates are parsed only when present: createTime with Utils.parseDate style 1 and
            // txnDate with style 0, each stored as a Long.
            if (createTime != null) {
                this.owner.receiptValues.put("date_created", Long.valueOf(Utils.parseDate(createTime, 1)));
            }
            String date = atts.getValue("txnDate");
            if (date != null) {
                this.owner.receiptValues.put("txn_date", Long.valueOf(Utils.parseDate(date, 0)));
            }
            this.owner.receiptValues.put("discount", atts.getValue("discount"));
            this.owner.receiptValues.put("discountRate", atts.getValue("discountRate"));
            // Boolean.valueOf yields true only for "true" (any case), so a missing attribute
            // stores false.
            this.owner.receiptValues.put("taxBeforeDiscount", Boolean.valueOf(atts.getValue("taxBeforeDiscount")));
            this.owner.receiptValues.put("transactionTaxable", Boolean.valueOf(atts.getValue("customerTaxable")));
        } catch (Exception e) {
            if (e instanceof AppException) {
                throw ((AppException) e);
            }
            // Any other exception is wrapped with code 2007.
            throw new AppException(2007);
        }
    }
}
