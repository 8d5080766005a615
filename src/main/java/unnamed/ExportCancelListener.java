package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.common.model.PreferencesHelperActivity;

/**
 * Dialog button listener that always sends the attached activity back to login, whatever button or
 * dialog fired it.
 */
public final class ExportCancelListener implements DialogInterface.OnClickListener {
    /**
     * Holds a reference to the {@link PreferencesHelperActivity} that this Listener is attached to.
     */
    private PreferencesHelperActivity activity;

    /**
     * Creates a new instance of the {@link ExportCancelListener} class.
     *
     * @param activity The {@link PreferencesHelperActivity} that this
     *                 {@link ExportCancelListener} instance should take actions on.
     */
    public ExportCancelListener(PreferencesHelperActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i){
        // Neither the dialog nor the button index affects the result.
        activity.redirectToLogin();
    }
}
