/*
 * Button handler that only dismisses the dialog; the PreferencesHelperActivity argument is not
 * kept, so clicks touch no activity state.
 */
package unnamed;

import android.content.DialogInterface;

import com.intuit.quickbooks.common.model.PreferencesHelperActivity;

public final class PreferencesDismissListener implements android.content.DialogInterface.OnClickListener {
	   public PreferencesDismissListener(PreferencesHelperActivity helperActivity) {
	      super();
	   }
	   public final void onClick(DialogInterface dialog, int which) {
	      dialog.dismiss();
	   }
	}
