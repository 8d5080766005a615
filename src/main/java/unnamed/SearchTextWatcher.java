/*
 * Each change rebuilds the list from the trimmed search text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.intuit.qbo.transaction.ui.QBOCategorizedItemActivity;

/**
 * Refreshes the item list whenever the search text changes.
 */
public final class SearchTextWatcher implements TextWatcher {

	private QBOCategorizedItemActivity activity;
	
	public SearchTextWatcher(QBOCategorizedItemActivity activity) {
		this.activity = activity;
	}
	@Override
	public void afterTextChanged(Editable editable) {}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// The adapter is cleared before refreshList rebuilds the list from the new text.
		QBOCategorizedItemActivity.getItemList(activity).setAdapter(null);
		
		activity.searchText = text.toString();
		// Trimming means " tea " searches for "tea", and input of only spaces searches for an
		// empty string.
		activity.searchText = activity.searchText.trim();
		
		QBOCategorizedItemActivity.refreshList(activity);
	}

}
