package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class SalesReceiptTaxIdStartListener implements StartElementListener {
    private SalesReceiptSyncEntity owner;

    SalesReceiptTaxIdStartListener(SalesReceiptSyncEntity parent) {
        this.owner = parent;
    }

    /**
     * Same rule as the other external ids: only an id longer than minIdLength sets tax_id.
     */
    @Override
    public final void start(Attributes attributes) {
        String taxId = attributes.getValue("externalId");
        if(taxId != null && taxId.length() > SalesReceiptSyncEntity.minIdLength){
            owner.receiptValues.put("tax_id", taxId);
        }
    }
}
