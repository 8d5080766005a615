package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * Restrict user input to the desired number of maxLength of characters.
 */
public final class MaxLengthTextWatcher implements TextWatcher
{
    // Need access to these to show the toast message.
    private Context context;
    private String message;
    private int maxLength;

    public MaxLengthTextWatcher(Context context, int maxLength, String message)
    {
        this.context = context;
        this.message = message;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // No-op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // No-op
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Deleting here fires afterTextChanged again. On that pass the length equals maxLength, so
        // nothing more is cut.
        if (s.length() > maxLength)
        {
            // For example, pasting 12 characters with maxLength 10 removes the last 2 and shows
            // the message once.
            s.delete(maxLength, s.length());
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
