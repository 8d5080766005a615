package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class TaxIdStartListener3 implements StartElementListener {
    private SalesSyncRequest owner;

    TaxIdStartListener3(SalesSyncRequest parent) {
        this.owner = parent;
    }

    /**
     * Same rule as the other external ids: only an id longer than externalIdMinLength sets tax_id.
     */
    @Override
    public final void start(Attributes attributes) {
        String taxId = attributes.getValue("externalId");
        if(taxId != null && taxId.length() > SalesSyncRequest.externalIdMinLength){
            owner.salesValues.put("tax_id", taxId);
        }
    }
}
