/*
 * Checks the invoice list's open, overdue and paid tabs, and how sorting and search change them.
 * It also checks the per-customer list reached from a customer's screen. Row names are read by
 * rendering each adapter row and taking its invoice_item_name text.
 */
package com.intuit.quickbooks.invoice.ui;

import static com.intuit.quickbooks.transaction.ui.TestDrive.click;
import static com.intuit.quickbooks.transaction.ui.TestDrive.home;
import static com.intuit.quickbooks.transaction.ui.TestDrive.next;
import static com.intuit.quickbooks.transaction.ui.TestDrive.tile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.contacts.ui.CustomerListActivity;
import com.intuit.quickbooks.contacts.ui.CustomerViewActivity;
import com.smba.offline.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListInvoiceActivityTest {

    private static List<String> names(ListView list) {
        // populateItems is called first so the rows reflect the current filter and sort before
        // they are rendered.
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.invoice_item_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsInvoicesByTabWithSearchAndSort() {
        ListInvoiceActivity list = tile(home(), 2, ListInvoiceActivity.class);
        ListView open = list.findViewById(R.id.openList);
        ListView overdue = list.findViewById(R.id.overdueList);
        ListView paid = list.findViewById(R.id.paidList);
        // Each tab's list is read on its own; a customer can appear in more than one tab, as Cool
        // Cars does here.
        assertEquals(List.of("Cool Cars", "Kookies by Kathy"), names(open));
        // Both fell due 25 days ago (Net 15 from 40 days, Net 30 from 55 days): the larger balance first.
        assertEquals(List.of("Freeman Sporting Goods", "Cool Cars"), names(overdue));
        assertEquals(List.of("Rondonuwu Fruit and Vegi"), names(paid));

        // Sort by date: the newest open invoice comes first.
        list.handleAction(4);
        AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
        // The sort dialog offers four choices, the fourth being Date.
        assertEquals(4, sort.getListView().getCount());
        assertEquals("Date", sort.getListView().getAdapter().getItem(3));
        shadowOf(sort).clickOnItem(3);
        // Sorting by date puts the Kookies by Kathy invoice ahead of Cool Cars.
        assertEquals(List.of("Kookies by Kathy", "Cool Cars"), names(open));

        list.handleAction(3);
        ((EditText) list.findViewById(R.id.searchTextBox)).setText(" cool ");
        assertEquals(List.of("Cool Cars"), names(open));
        assertEquals(List.of("Cool Cars"), names(overdue));
        assertEquals(0, paid.getAdapter().getCount());

        ((TabHost) list.findViewById(R.id.tabhost)).setCurrentTab(2);
        // On the paid tab, emptied by the search, the empty view shows the search-empty label.
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_list_empty_text).getVisibility());
        assertEquals(list.getString(R.string.list_search_empty_label),
                ((TextView) list.findViewById(R.id.layout_list_empty_text)).getText().toString());
    }

    @Test
    public void listsOneCustomersInvoices() {
        LoginActivity home = home();
        CustomerListActivity customers = tile(home, 0, CustomerListActivity.class);
        ListView rows = customers.findViewById(R.id.list);
        // The first customer row is opened; the assertions below expect it to be Cool Cars.
        click(rows, 0);
        CustomerViewActivity customer = next(customers, CustomerViewActivity.class);
        TabHost tabs = customer.findViewById(R.id.customer_activity_tabhost);
        tabs.setCurrentTab(1);
        // The overdue-invoices link on the customer's second tab opens that customer's invoice
        // list, starting on tab 1.
        tabs.getCurrentView().findViewById(R.id.customer_view_overdue_invoices).performClick();
        ListCustomerInvoiceActivity list = next(customer, ListCustomerInvoiceActivity.class);
        assertEquals(1, ((TabHost) list.findViewById(R.id.tabhost)).getCurrentTab());
        // Only that customer's invoices are listed, and none of them is in the paid tab.
        assertEquals(List.of("Cool Cars"), names((ListView) list.findViewById(R.id.openList)));
        assertEquals(List.of("Cool Cars"), names((ListView) list.findViewById(R.id.overdueList)));
        assertEquals(0, ((ListView) list.findViewById(R.id.paidList)).getAdapter().getCount());
    }
}
