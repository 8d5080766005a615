/*
 * Caps the length of the feedback phone and email fields as the user types. Each watcher is built
 * for one EditText. After every change it compares that field with the activity's phone and email
 * views to pick a limit of 20 or 256 characters, cuts longer text back and shows a short toast
 * naming the field and its limit.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.intuit.quickbooks.prefs.FeedBackActivity;
import com.smba.offline.R;

public final class FeedbackTextLengthWatcher implements TextWatcher 
{
	private EditText editText;
	private FeedBackActivity activity;

	public FeedbackTextLengthWatcher(FeedBackActivity feedBackActivity, EditText editView) 
	{
		activity = feedBackActivity;
		editText = editView;
	}

    public void afterTextChanged(Editable s) 
    {
    	// The field is matched by looking up the views on every change, so a watcher attached to
    	// any other field changes nothing. Example: pasting 25 digits into the phone field deletes
    	// characters 20 to 24 and shows one toast.
    	if (editText.equals((EditText)activity.findViewById(R.id.layout_feedback_phone)))
    	{
	        if (s.length() > 20) 
	        {
	            // Deleting from s inside afterTextChanged calls the watcher again, but the text is
	            // then at the limit, so no second cut or toast follows.
	            s.delete(20, s.length());
	            Toast.makeText(activity.getApplicationContext(), 
						String.format(activity.getString(R.string.error_field_long), "phone number", 
								20), 
									Toast.LENGTH_SHORT).show();
	        }    		
    	}
    	else if (editText.equals((EditText)activity.findViewById(R.id.layout_feedback_email)))
    	{
	        if (s.length() > 256) 
	        {
	            s.delete(256, s.length());
	            Toast.makeText(activity.getApplicationContext(), 
						String.format(activity.getString(R.string.error_field_long), "email address", 
								256), 
									Toast.LENGTH_SHORT).show();	        	
	        }    		    		
    	}
    }

    /**
     * Only afterTextChanged is needed because it can edit the Editable directly; the other two
     * callbacks are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
