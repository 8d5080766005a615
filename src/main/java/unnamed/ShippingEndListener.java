package unnamed;

import android.sax.EndElementListener;

final class ShippingEndListener implements EndElementListener {
    private EstimateEntity owner;

    ShippingEndListener(EstimateEntity owner) {
        this.owner = owner;
    }

    /**
     * A line with the shipping marker id sets the estimate's fee and is not stored. Any other line
     * sets the fee to null only while no shipping line has set it.
     */
    public final void end() {
        try {
            if ("QBO!SHIPPING_LINE_ID".equals(this.owner.lineValues.getAsString("item_external_id"))) {
                this.owner.estimateValues.put("shippingFees", this.owner.lineValues.getAsFloat("amount"));
            } else {
                if (!this.owner.estimateValues.containsKey("shippingFees")) {
                    this.owner.estimateValues.putNull("shippingFees");
                }
                this.owner.applyBatch(4, EstimateLineContract.ESTIMATE_LINES_URI, this.owner.lineValues);
            }
        } catch (AppException ae) {
            throw ae;
        } catch (Exception exp) {
            throw new AppException(2006);
        }
    }
}
