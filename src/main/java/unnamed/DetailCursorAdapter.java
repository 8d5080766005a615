/*
 * Binds one two-line row, a label and a sublabel, per cursor row; the mode passed at construction
 * chooses which columns fill the row and how the sublabel is formatted. newView inflates the row
 * and stores a DetailViewHolder as its tag. getView positions the cursor and calls bindView, which
 * reads the holder and switches on mode. ItemSearchAdapter reuses this binding and the shared
 * defaultColumns projection.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.smba.offline.R;

import java.util.Calendar;

public class DetailCursorAdapter extends ResourceCursorAdapter {
    /**
     * The name sits at index 1, the column every mode reads as the label.
     */
    protected static final String[] defaultColumns = {"_id", "name", "fully_qualified_id"};

    /**
     * Picks the branch in bindView; values outside 0 to 7 bind nothing and leave the row's text as
     * it was.
     */
    private int mode = 0;

    protected final Activity activity;

    public DetailCursorAdapter(final Activity activity, final Cursor pCursor, final int mode) {
        super(activity, R.layout.invoice_data_item, pCursor);
        this.activity = activity;
        this.mode = mode;

        changeCursor(pCursor);
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor c) {
        DetailViewHolder viewHolder = (DetailViewHolder) view.getTag();

        switch (mode) {
            case 0: {
                // Column 2 is read as a double and shown as a percent in parentheses under the
                // name.
                String name = c.getString(1);
                String formattedRate = Utils.formatPercent(c.getDouble(2));

                viewHolder.label.setText(name);
                viewHolder.sublabel.setText(String.format("(%s)", formattedRate));

                break;
            }
            case 1: {
                String name = c.getString(1);

                viewHolder.label.setText(name);

                // With the dontShowDate extra present, the sublabel is not touched for this row.
                if (!activity.getIntent().hasExtra("com.intuit.quickbooks.terms.dontShowDate")) {
                    Calendar transactionDate = Calendar.getInstance();

                    // Without the milliseconds extra, the base date is the current time from
                    // Calendar.getInstance.
                    if (activity.getIntent().hasExtra("com.intuit.quickbooks.terms.milliseconds")) {
                        transactionDate.setTimeInMillis(activity.getIntent().getLongExtra(
                                "com.intuit.quickbooks.terms.milliseconds",
                                System.currentTimeMillis()));
                    }

                    // Clearing the sublabel keeps a reused row from showing a due date left over
                    // from an earlier binding.
                    if (c.getString(1).equals("(No Terms Set)")) {
                        viewHolder.sublabel.setText("");
                    } else {
                        // Column 2 is a day offset: 30 moves the shown due date 30 days past the
                        // base date, and 0 shows the base date itself.
                        transactionDate.add(Calendar.DATE, c.getInt(2));

                        viewHolder.sublabel.setText(String.format(
                                activity.getString(R.string.invoice_data_due),
                                Utils.formatDate(transactionDate.getTime(), 2)));
                    }
                }

                break;
            }
            case 2: {
                String name = c.getString(1);
                String taxable = c.getString(2);

                viewHolder.label.setText(name);

                // Only the exact string "true" counts as taxable; null or any other value shows
                // the non-taxable text.
                if ("true".equals(taxable)) {
                    viewHolder.sublabel
                            .setText(activity.getString(R.string.taxcode_taxable_text));
                } else {
                    viewHolder.sublabel.setText(activity
                            .getString(R.string.taxcode_nontaxable_text));
                }
                break;
            }
            case 3: {
                String name = c.getString(1);

                viewHolder.label.setText(name);

                break;
            }
            case 4: {
                String name = c.getString(1);
                String code = c.getString(2);

                viewHolder.label.setText(name);
                viewHolder.sublabel.setText(code);

                break;
            }
            case 5: {
                String name = c.getString(1);

                viewHolder.label.setText(name);

                break;
            }
            case 6: {
                String name = c.getString(1);

                viewHolder.label.setText(name);

                break;
            }
            case 7: {
                String name = c.getString(1);
                // Mode 7 takes the rate from column 3 rather than 2, so its cursor needs at least
                // four columns.
                double rate = c.getDouble(3);

                viewHolder.label.setText(name);
                String formattedTaxRate = Utils.formatPercent(rate);
                viewHolder.sublabel.setText(String.format("(%s)", formattedTaxRate));

                break;
            }
            default:
                break;
        }
    }

    @Override
    public View getView(final int position2, final View convertView2, final ViewGroup parent) {
        View convertView = convertView2;
        if (convertView == null) {
            // Rows made through newView carry the DetailViewHolder tag that bindView casts and
            // relies on.
            convertView = newView(activity, null, parent);
        }
        getCursor().moveToPosition(position2);
        bindView(convertView, activity, getCursor());
        return convertView;
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        View view = activity.getLayoutInflater().inflate(R.layout.invoice_data_item, null);

        DetailViewHolder viewHolder = new DetailViewHolder(this);
        viewHolder.label = (TextView) view.findViewById(R.id.invoice_data_item_label);
        viewHolder.sublabel = (TextView) view.findViewById(R.id.invoice_data_item_sublabel);

        view.setTag(viewHolder);

        return view;
    }

}
