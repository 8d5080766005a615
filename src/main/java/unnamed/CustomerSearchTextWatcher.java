package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.intuit.quickbooks.contacts.ui.CustomerListActivity;

/**
 * Re-queries the customer list whenever the search text changes; the text is trimmed, so spaces
 * alone count as no search.
 */
public final class CustomerSearchTextWatcher implements TextWatcher
{
    private CustomerListActivity activity;

    public CustomerSearchTextWatcher(CustomerListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
        CustomerListActivity.setSearchText(activity, text.toString().trim());
        CustomerListActivity.requeryList(activity);
    }
}
