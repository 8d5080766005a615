package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Suggests phone-contact names while a customer name is typed. Each row is a structured-name row
 * of ContactsContract.Data, so its row id is a Data _ID; AddCustomerActivity maps it to the raw
 * contact and loads that contact through ContactListHelper.
 */
public final class CustomerNameAdapter extends CursorAdapter
{
    private static final String[] PROJECTION = { Data._ID, StructuredName.DISPLAY_NAME };

    private Activity activity;

    public CustomerNameAdapter(Context context, Activity activity)
    {
        super(context, null, false);
        this.activity = activity;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        return activity.getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        ((TextView) view).setText(cursor.getString(1));
    }

    @Override
    public CharSequence convertToString(Cursor cursor)
    {
        return cursor.getString(1);
    }

    /**
     * Contacts whose display name contains the typed text; no text gives no suggestions.
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint)
    {
        if (TextUtils.isEmpty(constraint))
        {
            return null;
        }
        return activity.getContentResolver().query(Data.CONTENT_URI, PROJECTION,
                Data.MIMETYPE + " = ? AND " + StructuredName.DISPLAY_NAME + " LIKE ?",
                new String[] { StructuredName.CONTENT_ITEM_TYPE, "%" + constraint + "%" },
                StructuredName.DISPLAY_NAME + " ASC");
    }
}
