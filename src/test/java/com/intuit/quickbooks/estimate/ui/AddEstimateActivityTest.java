/*
 * Builds estimates through the screens the way a user does: the home action dialog opens the add
 * screen, a customer is picked, lines are added through the category, item list and item detail
 * screens, and save finishes the screen with the new estimate's URI as its result data. The tests
 * then read the stored estimate and its lines back through the content provider. The static
 * helpers wrap the shared transaction TestDrive steps with this screen's view ids and activity
 * classes.
 */
package com.intuit.quickbooks.estimate.ui;

import static com.intuit.quickbooks.transaction.ui.TestDrive.back;
import static com.intuit.quickbooks.transaction.ui.TestDrive.home;
import static com.intuit.quickbooks.transaction.ui.TestDrive.next;
import static com.intuit.quickbooks.transaction.ui.TestDrive.pick;
import static com.intuit.quickbooks.transaction.ui.TestDrive.query;
import static com.intuit.quickbooks.transaction.ui.TestDrive.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.transaction.ui.TestDrive;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import java.util.Arrays;
import java.util.Calendar;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.EstimateLineContract;

@RunWith(RobolectricTestRunner.class)
public class AddEstimateActivityTest {

    /**
     * Supplies the estimate screen's item container and its three picker activities; edit receives
     * the details screen so a test can change fields such as quantity or price.
     */
    static void addLine(AddEstimateActivity add, String category, String item, Consumer<EstimateItemDetailsActivity> edit) {
        TestDrive.addLine(add, R.id.estimate_add_item_container, EstimateCategorizedItemActivity.class,
                EstimateItemListActivity.class, EstimateItemDetailsActivity.class, category, item, edit);
    }

    /** The home dialog's "Estimate", with the customer picked. */
    static AddEstimateActivity newEstimate(LoginActivity home, String customer) {
        home.findViewById(R.id.action_icon_three_container).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog())
                .clickOnItem(Arrays.asList(LoginActivity.getNavigationOptions(home)).indexOf("Estimate"));
        AddEstimateActivity add = next(home, AddEstimateActivity.class);
        add.findViewById(R.id.estimate_add_customer_name_container).performClick();
        pick(add, customer);
        return add;
    }

    static Uri save(AddEstimateActivity add) {
        // Action 2 saves. Waiting until the screen is finishing ensures the result intent, which
        // carries the new estimate's URI, has been set before it is read.
        add.handleAction(2);
        ServiceHost.waitFor(add::isFinishing, 10000);
        return shadowOf(add).getResultIntent().getData();
    }

    static Cursor lines(Uri estimate) {
        // Lines are matched on the estimate's local id, taken from the end of its URI.
        return query(EstimateLineContract.ESTIMATE_LINES_URI, "estimate_id=?", String.valueOf(ContentUris.parseId(estimate)));
    }

    @Test
    public void createsEstimateFromHomeDialog() {
        LoginActivity home = home();
        AddEstimateActivity add = newEstimate(home, "Paulsen Medical Supplies");
        addLine(add, "Product", "Rock Fountain", d -> type(d, R.id.item_detail_quantity, "2"));
        addLine(add, "Service", "Installation", d -> type(d, R.id.item_detail_price, "60"));
        type(add, R.id.estimate_add_memo, "Valid for a week");
        // Quantity 2 of the product gives 550 (checked below), plus the service line at 60, which
        // totals 610.00 with the ₨ symbol.
        assertEquals("₨ 610.00", TestDrive.text(add, R.id.estimate_add_total_value));

        Uri uri = save(add);
        // Going back to home with the saved result is expected to open the view screen for the
        // same URI.
        back(home, add);
        assertEquals(uri, next(home, ViewEstimateActivity.class).getIntent().getData());
        Cursor estimate = query(uri, null);
        assertEquals("Paulsen Medical Supplies", estimate.getString(estimate.getColumnIndex("name")));
        assertEquals("QB!5", estimate.getString(estimate.getColumnIndex("customer_id")));
        // A new estimate's number is ES followed by its local id.
        assertEquals("ES" + ContentUris.parseId(uri), estimate.getString(estimate.getColumnIndex("number")));
        assertEquals("false", estimate.getString(estimate.getColumnIndex("draft")));
        assertEquals("Valid for a week", estimate.getString(estimate.getColumnIndex("memo")));
        assertEquals(610.0, estimate.getDouble(estimate.getColumnIndex("total_amount")), 0.001);
        Cursor lines = lines(uri);
        assertEquals(2, lines.getCount());
        // The first line is read without moving the cursor, so query returns it already on the
        // first row; moveToNext then reaches the service line.
        assertEquals("Rock Fountain", lines.getString(lines.getColumnIndex("name")));
        assertEquals(550.0, lines.getDouble(lines.getColumnIndex("amount")), 0.001);
        lines.moveToNext();
        assertEquals(60.0, lines.getDouble(lines.getColumnIndex("price")), 0.001);
    }

    /** The due date that the chosen terms give the estimate is stored with it. */
    @Test
    public void savedEstimateKeepsDueDateFromTerms() {
        AddEstimateActivity add = newEstimate(home(), "Paulsen Medical Supplies");
        add.findViewById(R.id.estimate_add_created_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The creation date is set through the picker's positive button; choosing Net 30 then
        // places the due date thirty days later, which the last assertion checks in %tF
        // (year-month-day) form.
        date.updateDate(2024, Calendar.JANUARY, 10);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        add.findViewById(R.id.estimate_add_terms).performClick();
        pick(add, "Net 30");
        assertEquals("Net 30", TestDrive.text(add, R.id.estimate_add_terms));
        addLine(add, "Service", "Installation", d -> { });

        Cursor estimate = query(save(add), null);
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(estimate.getLong(estimate.getColumnIndex("date_due")));
        assertEquals("2024-02-09", String.format("%tF", due));
    }
}
