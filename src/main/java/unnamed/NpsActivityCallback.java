/*
 * Acts on a progress callback only when arg1 equals 7000, by calling showHelp; what is ignored and
 * every other arg1 does nothing.
 */
package unnamed;

import com.intuit.quickbooks.nps.ui.NPSActivity;

/**
 * Callback implementation for NPSActivity
 */
public final class NpsActivityCallback extends DialogCallbackStub {
    private NPSActivity activity;

    public NpsActivityCallback(NPSActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgress(int what, int arg1) {
        if (arg1 == 7000) {
            activity.showHelp();
        }
    }
}
