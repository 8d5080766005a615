/*
 * Fills the shared lineValues from a line element's attributes. The item, name and line end
 * listeners then add to those same values before the line is stored or folded into shipping fees.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * Starts a new line under the current receipt; the receipt's start listener must already have set
 * salesReceiptId.
 */
final class SalesReceiptLineStartListener implements StartElementListener {
    private SalesReceiptSyncEntity owner;

    SalesReceiptLineStartListener(SalesReceiptSyncEntity salesReceiptSyncEntity) {
        this.owner = salesReceiptSyncEntity;
    }

    @Override
    public final void start(Attributes atts) {
        // Clearing first keeps fields of the previous line from carrying over into this one.
        this.owner.lineValues.clear();
        this.owner.lineValues.put("sales_receipt_id", this.owner.salesReceiptId);
        // Numeric attributes are stored as raw strings without parsing, and a missing attribute
        // stores null under its key.
        this.owner.lineValues.put("rate_percent", atts.getValue("ratePercent"));
        this.owner.lineValues.put("price", atts.getValue("unitPrice"));
        this.owner.lineValues.put("quantity", atts.getValue("quantity"));
        // Missing boolean attributes become false.
        this.owner.lineValues.put("taxable", Boolean.valueOf(atts.getValue("taxable")));
        this.owner.lineValues.put("description", atts.getValue("descriptionText"));
        this.owner.lineValues.put("amount", atts.getValue("amount"));
        this.owner.lineValues.put("is_groupmember", Boolean.valueOf(atts.getValue("isGroupMember")));
    }
}
