/*
 * Row contract for ConfiguredCursorAdapter: newRowView creates a row, and bindRowView fills it
 * from the cursor's current row using the views cached when the row was created.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

public interface RowViewBinder {

    public View newRowView(ViewGroup paramViewGroup);

    public void bindRowView(View paramView, Cursor paramCursor, View[] paramArrayOfView);

}
