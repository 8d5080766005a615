/*
 * Caches a row's label and sublabel TextViews as its tag, filled by DetailCursorAdapter.newView.
 */
package unnamed;

import android.widget.TextView;

public final class DetailViewHolder {
    public TextView label;
    public TextView sublabel;

    public DetailViewHolder(final DetailCursorAdapter adapter) {
    }
}
