/*
 * Dialog click handler that dials the tapped entry of a phone number list by opening a tel: URI
 * from the owning transaction activity, then closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.intuit.qbo.transaction.ui.QBOViewTransactionActivity;

public final class PhoneNumberClickListener
    implements android.content.DialogInterface.OnClickListener
{

    public PhoneNumberClickListener(QBOViewTransactionActivity transactionActivity, String numbers[])
    {
        activity = transactionActivity;
        phoneNumbers = numbers;
    }

    private QBOViewTransactionActivity activity;
    private final String phoneNumbers[];

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        // The dialog's item position indexes phoneNumbers directly, so the list shown has to be in
        // the same order as the array.
        Intent intent = (new Intent("android.intent.action.VIEW")).setData(Uri.parse((new StringBuilder("tel:")).append(phoneNumbers[i]).toString()));
        activity.startActivity(intent);
        dialog.cancel();
    }
}
