/*
 * Handles clicks by forwarding every one to the preferences activity as option 1, whichever view
 * was clicked.
 */
package unnamed;

import android.view.View;

import com.intuit.quickbooks.common.model.PreferencesHelperActivity;

public final class PreferenceActionListener implements View.OnClickListener {
    private PreferencesHelperActivity activity;

    public PreferenceActionListener(final PreferencesHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.onOptionSelected(1);
    }
}
