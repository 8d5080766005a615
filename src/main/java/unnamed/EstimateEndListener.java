/*
 * When an estimate element ends, picks a batch operation code from the estimate's status, deleted
 * and active values, passes the collected values to the owner's applyBatch, then counts the
 * estimate. A closed status gets code 5 unless the Utils mobile check is true. Otherwise, deleted
 * "true" or active set to anything other than "true" gives code 2, and everything else gives code
 * 1. On either path, if the owner's sync control is enabled, AppException 1099 is thrown after the
 * batch call instead of counting.
 */
package unnamed;

import android.sax.EndElementListener;

final class EstimateEndListener implements EndElementListener {

    private EstimateEntity owner;

    EstimateEndListener(EstimateEntity owner) {
        this.owner = owner;
    }

    public final void end() {
        if (!Utils.isQuickBooksMobile()) {
            if ("closed".equalsIgnoreCase(this.owner.estimateValues.getAsString("status"))) {
                // The deleted flag is removed before values are passed on, on this path as on the
                // other, so it never reaches applyBatch.
                this.owner.estimateValues.remove("deleted");
                this.owner.applyBatch(5, EstimateContract.ESTIMATES_URI, this.owner.estimateValues);
                // This check comes after applyBatch, so the closed estimate is already handed over
                // when the exception is thrown, and it is not counted.
                if (this.owner.syncControl.enabled) {
                    throw new AppException(1099);
                }
                this.owner.processedCount += 1;
                return;
            }
        }
        String deleted = this.owner.estimateValues.getAsString("deleted");
        this.owner.estimateValues.remove("deleted");
        // deleted must be exactly "true" (so "TRUE" falls through to the active check), while
        // active is compared ignoring case. A missing active counts as active.
        if (deleted == null || !"true".equals(deleted)) {
            String active = this.owner.estimateValues.getAsString("active");
            if (active == null || active.equalsIgnoreCase("true")) {
                this.owner.applyBatch(1, EstimateContract.ESTIMATES_URI, this.owner.estimateValues);
            } else {
                this.owner.applyBatch(2, EstimateContract.ESTIMATES_URI, this.owner.estimateValues);
            }
        } else {
            this.owner.applyBatch(2, EstimateContract.ESTIMATES_URI, this.owner.estimateValues);
        }
        if (this.owner.syncControl.enabled) {
            throw new AppException(1099);
        }
        owner.processedCount += 1;
    }
}
