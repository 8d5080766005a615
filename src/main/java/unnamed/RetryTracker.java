/*
 * Maps each pending operation to its retry count; it counts as empty when that map has no entries.
 */
package unnamed;

import java.util.HashMap;

public final class RetryTracker {

    public HashMap pending = new HashMap();

    public RetryTracker(OperationBatchTask task) {
    }

    public final boolean isEmpty() {
        return this.pending.size() == 0;
    }
}
