package unnamed;

import android.content.Context;

/**
 * Wraps a Context in a public field for callers to read.
 */
public final class ContextHolder {

    private String label = null;
    private int index = -1;
    public Context context = null;

    public ContextHolder(final Context pContext) {
        this.context = pContext;
    }
}
