/*
 * Robolectric tests for the customer view, always opened on Cool Cars through viewCoolCars, a
 * helper the add-screen tests also call. The info tab's phone, text, email and address actions are
 * checked by the intent each one starts; the transactions tab's amounts, and the invoice, estimate
 * and sales-receipt lists it opens, are checked the same way. The last test installs
 * PhoneContacts, copies the customer into it from the menu, and compares every data row it stored.
 */
package com.intuit.quickbooks.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.intuit.quickbooks.estimate.ui.ListCustomerEstimateActivity;
import com.intuit.quickbooks.invoice.ui.ListCustomerInvoiceActivity;
import com.intuit.quickbooks.invoice.ui.ListInvoiceActivity;
import com.intuit.quickbooks.salesreceipt.ui.ListCustomerSRActivity;
import com.smba.offline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomerViewActivityTest {

    /** Opens Cool Cars (row 0 of the list) from the app's start. */
    static Intent viewCoolCars() {
        // The list is measured and laid out so that getChildAt(0) returns the first row instead of
        // null.
        CustomerListActivity list = TestDrive.start(CustomerListActivity.class, TestDrive.customersFromHome()).get();
        ListView rows = list.findViewById(R.id.list);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        // Row 0 is Cool Cars in the list's starting order.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
        Intent intent = TestDrive.next(list);
        assertEquals(CustomerViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent click(CustomerViewActivity activity, View view) {
        view.performClick();
        return TestDrive.next(activity);
    }

    @Test
    public void infoTabCallsTextsMailsAndMaps() {
        CustomerViewActivity activity = TestDrive.start(CustomerViewActivity.class, viewCoolCars()).get();
        assertEquals("Cool Cars", ((TextView) activity.findViewById(R.id.customer_activity_contact_name)).getText().toString());
        // 585.90 is the sum of the open and overdue amounts shown on the transactions tab, 465.90
        // + 120.00.
        assertTrue(((TextView) activity.findViewById(R.id.customer_activity_balance)).getText().toString().endsWith("585.90"));

        // Robolectric's TabHost keeps each tab's content apart from the window
        View info = ((TabHost) activity.findViewById(R.id.customer_activity_tabhost)).getCurrentView();
        // The main phone opens as an ACTION_VIEW tel: URI holding the number exactly as stored,
        // punctuation included.
        Intent call = click(activity, info.findViewById(R.id.customer_info_phone_call));
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:(415) 555-9933", call.getData().toString());
        // The alternate phone starts an sms: URI instead of a call.
        Intent sms = click(activity, info.findViewById(R.id.customer_info_altphone_chat));
        assertEquals("sms", sms.getData().getScheme());
        assertEquals("(415) 555-9934", sms.getData().getSchemeSpecificPart());

        View emails = info.findViewById(R.id.customer_info_emails);
        Intent chooser = click(activity, emails.findViewById(R.id.customer_data_action));
        // The email action starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT, so
        // the send is read from inside it.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("cool.cars@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        View addresses = info.findViewById(R.id.customer_info_addresses);
        Intent map = click(activity, addresses.findViewById(R.id.customer_address));
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("maps.google.com", map.getData().getHost());
        // The map query starts with the street; substring(0, 12) takes exactly "65 Ocean Dr." and
        // throws if the query is shorter.
        assertEquals("65 Ocean Dr.", map.getData().getQueryParameter("q").substring(0, 12));
    }

    @Test
    public void transactionsTabOpensTheCustomersLists() {
        Intent intent = viewCoolCars();
        CustomerViewActivity activity = TestDrive.start(CustomerViewActivity.class, intent).get();
        TabHost tabs = activity.findViewById(R.id.customer_activity_tabhost);
        // Tab 1 holds the transaction summary; getCurrentView returns its content.
        tabs.setCurrentTab(1);
        View summary = tabs.getCurrentView();
        assertTrue(((TextView) summary.findViewById(R.id.customer_view_open_invoices_item_value)).getText().toString().endsWith("465.90"));
        assertTrue(((TextView) summary.findViewById(R.id.customer_view_overdue_invoices_item_value)).getText().toString().endsWith("120.00"));

        Intent open = click(activity, summary.findViewById(R.id.customer_view_open_invoices));
        assertEquals(ListCustomerInvoiceActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(intent.getData(), open.getData());
        // getIntExtra falls back to -1, so a missing tab key fails the check; open, overdue and
        // paid map to tabs 0, 1 and 2.
        assertEquals(0, open.getIntExtra(ListInvoiceActivity.SHOW_INVOICE_TAB_KEY, -1));
        Intent overdue = click(activity, summary.findViewById(R.id.customer_view_overdue_invoices));
        assertEquals(1, overdue.getIntExtra(ListInvoiceActivity.SHOW_INVOICE_TAB_KEY, -1));
        Intent paid = click(activity, summary.findViewById(R.id.customer_view_paid_invoices));
        assertEquals(2, paid.getIntExtra(ListInvoiceActivity.SHOW_INVOICE_TAB_KEY, -1));
        // Only the paid list carries the extra that asks for paid invoices to be fetched.
        assertEquals(ListInvoiceActivity.FETCH_YES_VALUE, paid.getStringExtra(ListInvoiceActivity.FETCH_CUSTOMER_PAID_INVOICES_KEY));
        Intent estimates = click(activity, summary.findViewById(R.id.customer_view_estimates));
        assertEquals(ListCustomerEstimateActivity.class.getName(), estimates.getComponent().getClassName());
        assertEquals(intent.getData(), estimates.getData());
        Intent receipts = click(activity, summary.findViewById(R.id.customer_view_salesreceipts));
        assertEquals(ListCustomerSRActivity.class.getName(), receipts.getComponent().getClassName());
        assertEquals(intent.getData(), receipts.getData());

        // the invoice list opened from here shows this customer's open invoices only
        ListCustomerInvoiceActivity invoices = TestDrive.start(ListCustomerInvoiceActivity.class, open).get();
        ListView rows = invoices.findViewById(R.id.openList);
        // The invoice list opened for Cool Cars shows a single open invoice.
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void copiesTheCustomerIntoPhoneContacts() {
        // The provider must be registered under the contacts authority before the menu action
        // writes its rows.
        PhoneContacts.install();
        CustomerViewActivity activity = TestDrive.start(CustomerViewActivity.class, viewCoolCars()).get();
        shadowOf(activity).clickMenuItem(R.id.customer_view_add_contactlist);
        assertEquals(activity.getString(R.string.contact_add_contactlist_success), ShadowToast.getTextOfLatestToast());

        // Sorting by _id returns the rows in the order they were inserted.
        Cursor data = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] { "mimetype", "data1", "data2" }, null, null, "_id");
        StringBuilder rows = new StringBuilder();
        while (data.moveToNext()) {
            // Each row becomes mimetype=data1/data2;, where the mimetype keeps only the part after
            // its last slash: "vnd.android.cursor.item/phone_v2" becomes "phone_v2", and "/data2"
            // is left out when data2 is null.
            rows.append(data.getString(0).replaceAll(".*/", "")).append('=').append(data.getString(1))
                    .append(data.getString(2) == null ? "" : "/" + data.getString(2)).append(';');
        }
        data.close();
        // The numbers after the slashes are the platform's type codes: phone 3 (work) and 2
        // (mobile), email 2 (work) and organization 1 (work).
        assertEquals("name=Cool Cars;phone_v2=(415) 555-9933/3;phone_v2=(415) 555-9934/2;"
                + "email_v2=cool.cars@example.com/2;organization=Cool Cars/1;", rows.toString());
    }
}
