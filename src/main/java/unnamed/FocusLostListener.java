/*
 * Saves the amount through the activity whenever the watched view loses focus; gaining focus does
 * nothing.
 */
package unnamed;

import android.view.View;

import com.intuit.qbo.transaction.ui.QBOAddTransactionActivity;

public final class FocusLostListener implements View.OnFocusChangeListener  {
	private QBOAddTransactionActivity activity;
	public FocusLostListener(QBOAddTransactionActivity activity) {
		this.activity =activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(!hasFocus) {
			activity.saveAmount();
		} 
	}


}
