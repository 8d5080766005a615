package unnamed;

import android.sax.EndElementListener;

final class ItemEndListener2 implements EndElementListener {
    private SalesSyncRequest owner;

    ItemEndListener2(SalesSyncRequest parent) {
        this.owner = parent;
    }

    /**
     * A deleted receipt goes to queueDelete, others to applyBatch with code 1. The stop check
     * comes after, so the current receipt stays queued but is not counted.
     */
    @Override
    public final void end() {
        String deleted = owner.salesValues.getAsString("deleted");
        owner.salesValues.remove("deleted");
        if(deleted != null && "true".equals(deleted)) {
            owner.queueDelete(owner.salesValues);
        } else {
            owner.applyBatch(1, SalesReceiptContract.salesReceiptsUri, owner.salesValues);
        }
        if(owner.syncControl.enabled){
            throw new AppException(1099);
        }
        owner.processedCount += 1;
    }
}
