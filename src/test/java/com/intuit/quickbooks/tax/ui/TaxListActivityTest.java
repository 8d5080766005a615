/*
 * Covers the tax list reached from the settings screen, which shows each tax's name, type and
 * rate, adds new taxes and refuses invalid names. openTaxList opens the list from home tile 4 and
 * the tax preference. row renders one adapter row as "name | type | rate" text, and shownMessage
 * reads the latest alert. The add screen's result is passed back to the list with receiveResult,
 * and only then is the list count checked again.
 */
package com.intuit.quickbooks.tax.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.preference.Preference;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.intuit.quickbooks.item.ui.TestDriveHome;
import com.intuit.quickbooks.prefs.PreferencesActivity;
import com.smba.offline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.TaxContract;

@RunWith(RobolectricTestRunner.class)
public class TaxListActivityTest {

    /** Settings, Taxes: the taxes show with their rates; a new service tax is stored and listed. */
    @Test
    public void listsTaxesAndAddsTax() {
        TaxListActivity list = openTaxList();
        assertEquals("Service Tax 10% | Service | 10.00%", row(list, 0));
        // The list starts with 3 taxes, and the add test expects 4 after the save.
        assertEquals(3, ((ListView) list.findViewById(R.id.list_view)).getCount());

        list.findViewById(R.id.action_icon_three_container).performClick(); // add
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        // TestDriveHome.open builds the add screen from the intent the list started, so it gets
        // the same extras.
        AddTaxActivity add = TestDriveHome.open(AddTaxActivity.class, addIntent);
        ((EditText) add.findViewById(R.id.tax_add_name)).setText("Swachh Cess");
        add.findViewById(R.id.tax_add_type).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Service
        // Choosing the Service type shows the service tax message label.
        assertEquals(View.VISIBLE, add.findViewById(R.id.tax_add_service_tax_message_label).getVisibility());
        ((EditText) add.findViewById(R.id.tax_add_rate)).setText("0.5");
        add.findViewById(R.id.action_icon_three_container).performClick(); // save

        assertTrue(add.isFinishing());
        // Hands the add screen's result code and intent back to the list, as a return from the add
        // screen would.
        shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals(4, ((ListView) list.findViewById(R.id.list_view)).getCount());
        // The new tax lands at position 1, and the list shows the rate with two decimals, so 0.5
        // appears as 0.50% while the stored value below is "0.5".
        assertEquals("Swachh Cess | Service | 0.50%", row(list, 1));
        // The result intent's data is the new tax row's URI, and the query reads that row back.
        try (Cursor c = add.getContentResolver().query(shadowOf(add).getResultIntent().getData(),
                new String[] { "name", "tax_type", "tax_rate" }, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Swachh Cess", c.getString(0));
            assertEquals("Service", c.getString(1));
            assertEquals("0.5", c.getString(2));
        }
    }

    /** Saving by the menu: a blank name and a name taken in another case are refused, nothing stored. */
    @Test
    public void refusesBlankAndDuplicateNames() {
        TaxListActivity list = openTaxList();
        list.findViewById(R.id.action_icon_three_container).performClick();
        AddTaxActivity add = TestDriveHome.open(AddTaxActivity.class, shadowOf(list).getNextStartedActivity());
        Menu menu = new RoboMenu(add);
        // onCreateOptionsMenu fills the RoboMenu, so findItem can return the save item.
        add.onCreateOptionsMenu(menu);
        add.findViewById(R.id.tax_add_type).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // VAT
        ((EditText) add.findViewById(R.id.tax_add_rate)).setText("5");

        add.onOptionsItemSelected(menu.findItem(R.id.customeradd_menu_save));
        // With the name left empty, the save is refused with the required-fields message even
        // though the type and rate are set.
        assertEquals("Tax Name, Type, Rate are required", shownMessage());

        ((EditText) add.findViewById(R.id.tax_add_name)).setText("vat 5%");
        add.onOptionsItemSelected(menu.findItem(R.id.customeradd_menu_save));
        // "vat 5%" matches an existing tax name in another case, so the duplicate check ignores
        // case.
        assertEquals("Tax Name already exists", shownMessage());

        assertFalse(add.isFinishing());
        try (Cursor c = add.getContentResolver().query(TaxContract.CONTENT_URI, new String[] { "_id" }, null, null, null)) {
            // The count is still the 3 the add test starts from, so neither refused save stored a
            // row.
            assertEquals(3, c.getCount());
        }
    }

    /** Home tile Settings, then the Taxes preference. */
    private static TaxListActivity openTaxList() {
        PreferencesActivity settings = TestDriveHome.open(PreferencesActivity.class,
                TestDriveHome.clickTile(TestDriveHome.start(), 4));
        Preference taxes = settings.findPreference("preference_tax");
        // Calls the preference's click listener directly, and the activity it starts is read from
        // the settings shadow.
        taxes.getOnPreferenceClickListener().onPreferenceClick(taxes);
        return TestDriveHome.open(TaxListActivity.class, shadowOf(settings).getNextStartedActivity());
    }

    private static String row(TaxListActivity list, int position) {
        ListAdapter adapter = ((ListView) list.findViewById(R.id.list_view)).getAdapter();
        // getView with no recycled view and no parent builds a fresh row, so its text can be read
        // without the list being laid out.
        View row = adapter.getView(position, null, null);
        return ((TextView) row.findViewById(R.id.tax_list_name)).getText() + " | "
                + ((TextView) row.findViewById(R.id.tax_list_type)).getText() + " | "
                + ((TextView) row.findViewById(R.id.tax_list_rate)).getText();
    }

    private static String shownMessage() {
        // Only the most recent alert is read, so each call sees the message from the save just
        // attempted.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
