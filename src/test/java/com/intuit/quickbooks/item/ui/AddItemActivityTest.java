/*
 * Adds items through the item form and checks the rows that end up in the items table. One test
 * goes in from the home add dialog, picks a VAT tax from the tax picker screen, and checks the
 * stored item and the item list that opens afterwards. The other test goes in from an invoice's
 * item category screen and shows that a blank name and a taken name are both refused and nothing
 * is stored. Activities are started one by one from the intents each screen starts, and results
 * are passed back by hand.
 */
package com.intuit.quickbooks.item.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.invoice.ui.AddInvoiceActivity;
import com.intuit.quickbooks.invoice.ui.InvoiceCategorizedItemActivity;
import com.intuit.quickbooks.transaction.ui.TransactionDataActivity;
import com.smba.offline.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ItemColumns;

@RunWith(RobolectricTestRunner.class)
public class AddItemActivityTest {

    /** Home add dialog, Item: a taxable product with a price and a VAT rate is stored. */
    @Test
    public void addsItemFromHomeAddDialog() {
        LoginActivity home = TestDriveHome.start();
        shadowOf(home).clickMenuItem(R.id.navpage_menu_new);
        // The Item entry is found by its label in the navigation options rather than by a fixed
        // position, so the test still works if the order of the options changes.
        int item = Arrays.asList(LoginActivity.getNavigationOptions(home)).indexOf(LoginActivity.getItemLabel());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent addIntent = shadowOf(home).getNextStartedActivity();
        AddItemActivity add = TestDriveHome.open(AddItemActivity.class, addIntent);

        ((EditText) add.findViewById(R.id.item_add_name)).setText("Lantern");
        add.findViewById(R.id.item_add_type).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Product
        ((EditText) add.findViewById(R.id.item_add_unit_price)).setText("30");
        add.findViewById(R.id.item_add_taxable).performClick();
        add.findViewById(R.id.item_add_tax_type).performClick();

        // Pressing the tax field starts the picker screen, and the test then builds that screen
        // itself from the intent.
        Intent pick = shadowOf(add).getNextStartedActivity();
        TransactionDataActivity picker = TestDriveHome.open(TransactionDataActivity.class, pick);
        ListView taxes = picker.findViewById(R.id.list_view);
        assertEquals(2, taxes.getCount()); // the VAT taxes only
        taxes.performItemClick(null, 1, taxes.getItemIdAtPosition(1)); // "VAT 5%"
        // Each activity here was built separately, so the picker's result is handed back to the
        // add screen by hand; without this the tax field would stay empty.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("VAT 5%", ((EditText) add.findViewById(R.id.item_add_tax_type)).getText().toString());

        add.findViewById(R.id.action_icon_three_container).performClick(); // save
        assertTrue(add.isFinishing());
        try (Cursor c = add.getContentResolver().query(ItemColumns.itemsUri,
                new String[] { "type", "unit_price", "taxable", "tax_name", "tax_value" }, "name=?",
                new String[] { "Lantern" }, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Product", c.getString(0));
            // The unit price comes back as the text "30", not as a number.
            assertEquals("30", c.getString(1));
            assertEquals(1, c.getInt(2));
            assertEquals("VAT 5%", c.getString(3));
            assertEquals(5.0, c.getDouble(4), 0);
        }
        // back home, the saved item opens the item list
        shadowOf(home).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ItemListActivity list = TestDriveHome.open(ItemListActivity.class, shadowOf(home).getNextStartedActivity());
        // The list shows 10 items: the 9 the test drive holds plus Lantern.
        assertEquals(10, ((ListView) list.findViewById(R.id.list_view)).getCount());
    }

    /** From an item category screen's add icon, saving by the menu: a blank name and a taken name are refused. */
    @Test
    public void refusesBlankAndTakenNames() {
        LoginActivity home = TestDriveHome.start();
        shadowOf(home).clickMenuItem(R.id.navpage_menu_new);
        int invoice = Arrays.asList(LoginActivity.getNavigationOptions(home)).indexOf(LoginActivity.getInvoiceLabel());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(invoice);
        AddInvoiceActivity invoiceScreen = TestDriveHome.open(AddInvoiceActivity.class, shadowOf(home).getNextStartedActivity());
        invoiceScreen.findViewById(R.id.invoice_add_item_container).performClick();
        InvoiceCategorizedItemActivity categories = TestDriveHome.open(InvoiceCategorizedItemActivity.class,
                shadowOf(invoiceScreen).getNextStartedActivity());
        categories.findViewById(R.id.action_icon_three_container).performClick(); // add
        AddItemActivity add = TestDriveHome.open(AddItemActivity.class, shadowOf(categories).getNextStartedActivity());
        // The options menu is built by hand so that its save item can be selected directly.
        Menu menu = new RoboMenu(add);
        add.onCreateOptionsMenu(menu);

        add.findViewById(R.id.item_add_type).performClick();
        // Only the type is set at this point; the blank name alone is enough to get the
        // required-fields message.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Service
        add.onOptionsItemSelected(menu.findItem(R.id.customeradd_menu_save));
        assertEquals("Item name and type are required", shownMessage());

        ((EditText) add.findViewById(R.id.item_add_name)).setText("pump"); // "Pump" exists
        add.onOptionsItemSelected(menu.findItem(R.id.customeradd_menu_save));
        assertEquals("Item Name already exists", shownMessage());

        // After both refusals the form is still open and the items table still holds only its 9
        // test-drive rows.
        assertFalse(add.isFinishing());
        try (Cursor c = add.getContentResolver().query(ItemColumns.itemsUri, new String[] { "_id" }, null, null, null)) {
            assertEquals(9, c.getCount());
        }
    }

    /**
     * Reads the message of the most recent alert dialog, which is where the form reports
     * validation errors.
     */
    private static String shownMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
