/*
 * Opens the items list from the home tile and checks the names it shows and what deleting does. A
 * delete removes an item that no transaction line uses, but a used item is only marked inactive
 * and a toast explains this. The names on screen come from the list adapter, and the stored state
 * comes from queries on the items table.
 */
package com.intuit.quickbooks.item.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.smba.offline.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ItemColumns;

@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest {

    /** Items tile: the active items show by name; deleting removes an unused item and deactivates a used one. */
    @Test
    public void listsItemsAndDeletesOrDeactivates() {
        // The tile with navigation id 7 opens the item list.
        ItemListActivity list = TestDriveHome.open(ItemListActivity.class,
                TestDriveHome.clickTile(TestDriveHome.start(), 7));
        List<String> names = shownNames(list);
        assertEquals(9, names.size());
        assertEquals("Delivery", names.get(0));
        assertEquals("Subtotal", names.get(8));

        delete(list, "Fountain Kit"); // no transaction line uses it
        delete(list, "Pump"); // on an invoice and a sales receipt
        assertEquals(list.getString(R.string.item_delete_inactive_text), ShadowToast.getTextOfLatestToast());

        assertFalse(shownNames(list).contains("Fountain Kit"));
        assertFalse(shownNames(list).contains("Pump"));
        assertEquals(0, count(list, "name=?", "Fountain Kit"));
        assertEquals(1, count(list, "name=? AND active=?", "Pump", "0"));
    }

    /**
     * Counts the item rows that match a selection. The cursor is closed when the method returns.
     */
    private static int count(ItemListActivity list, String selection, String... args) {
        try (Cursor c = list.getContentResolver().query(ItemColumns.itemsUri, new String[] { "_id" }, selection, args, null)) {
            return c.getCount();
        }
    }

    /**
     * Rows are rebuilt from the adapter with no recycled view, so this gives the adapter's names
     * in order whether or not those rows are on screen.
     */
    private static List<String> shownNames(ItemListActivity list) {
        ListAdapter adapter = ((ListView) list.findViewById(R.id.list_view)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            names.add(((TextView) row.findViewById(R.id.item_list_name)).getText().toString());
        }
        return names;
    }

    /** Long-clicks the row's name, as a user presses on it, and picks the one option. */
    private static void delete(ItemListActivity list, String name) {
        ListView listView = list.findViewById(R.id.list_view);
        // Creates the list's child views so that the name's position can be used as a child index.
        // This relies on the first row being child 0.
        shadowOf(listView).populateItems();
        View pressed = listView.getChildAt(shownNames(list).indexOf(name)).findViewById(R.id.item_list_name);
        // The name text itself does not take long presses, so the loop climbs up the parent views
        // to the row that does.
        while (!pressed.isLongClickable()) {
            pressed = (View) pressed.getParent();
        }
        pressed.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    }
}
