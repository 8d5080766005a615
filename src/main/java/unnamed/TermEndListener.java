/*
 * When a term element ends, queues a delete if the term is marked deleted or inactive and an
 * insert otherwise, then counts it.
 */
package unnamed;

import android.sax.EndElementListener;

final class TermEndListener
        implements EndElementListener {

    private TermSync owner;

    TermEndListener(TermSync owner) {
        this.owner = owner;
    }

    public final void end() {
        // deleted is removed before queueing. Both flags ignore case, and a missing active counts
        // as active, so only an explicit value other than "true" leads to a delete.
        String deleted = this.owner.values.getAsString("deleted");
        this.owner.values.remove("deleted");
        if ((deleted != null) && ("true".equalsIgnoreCase(deleted))) {
            this.owner.queueOperation(2, TermsTable.CONTENT_URI, this.owner.values);
        }
        else {
            String active = this.owner.values.getAsString("active");

            if ((active == null) || (active.equalsIgnoreCase("true")))
                this.owner.queueOperation(1, TermsTable.CONTENT_URI, this.owner.values);
            else {
                this.owner.queueOperation(2, TermsTable.CONTENT_URI, this.owner.values);
            }
        }

        // This check comes after queueing, so the term's operation is already in the list when
        // AppException 1099 is thrown, and it is not counted.
        if (this.owner.syncControl.enabled) {
            throw new AppException(1099);
        }
        this.owner.processedCount += 1;
    }
}
