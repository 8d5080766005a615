/*
 * Robolectric tests run against a CompanyServer that each test starts and stops for itself, with a
 * company named "Maple" whose home screen opens the screens under test. One test reads the open
 * balance on the customer list and in the customer view; the others save through the add screen
 * and then compare the record held by the server with the local row. The stored, column and save
 * helpers connect the two sides: save finishes the screen and returns the local URI, stored finds
 * the server record by name, and column reads one local value.
 */
package com.intuit.quickbooks.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.datasync.ui.OnlineCompany;
import com.intuit.quickbooks.item.ui.TestDriveHome;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import companyserver.CompanyServer;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CustomerContract;

/**
 * Customers and jobs online: a saved one reaches its writer and the server stores the record; the
 * list and the customer's view show the open balance of its synced invoices.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCustomerOnlineTest {
    /**
     * Each test gets a new server, so records written by one test never reach another.
     */
    private CompanyServer server;
    private LoginActivity home;
    /**
     * The application context, whose content resolver reads the local customer rows.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = CompanyServer.start(0);
        // home is the screen that clickTile opens from; the balance test reaches the customer list
        // through tile 0.
        home = new OnlineCompany(server, "Maple").home();
    }

    @After
    public void tearDown() {
        // Stops the server once the test ends so that the next setUp starts from a fresh one.
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Saves the screen and returns the URI it hands back. */
    private static Uri save(AddCustomerActivity screen) {
        screen.findViewById(R.id.action_icon_three_container).performClick();
        // waitFor gets the finishing check and a limit of 20000, because the save finishes only
        // after the server round trip.
        ServiceHost.waitFor(screen::isFinishing, 20000);
        // The result code is checked before the data is read, so a refused save fails here instead
        // of with a null URI.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getData();
    }

    /**
     * Returns the first record of the type, under "qbo", whose name field equals the name;
     * orElseThrow throws NoSuchElementException when none matches.
     */
    private Map<String, String> stored(String type, String name) {
        List<Map<String, String>> records = server.records("qbo", type);
        return records.stream().filter(r -> name.equals(r.get("name"))).findFirst().orElseThrow();
    }

    private String column(Uri uri, String column) {
        // Projects only the requested column, so getString(0) reads it; the assertion fails when
        // the URI has no row, and the cursor is closed before returning.
        Cursor c = ctx.getContentResolver().query(uri, new String[] {column}, null, null, null);
        assertTrue(c.moveToFirst());
        String value = c.getString(0);
        c.close();
        return value;
    }

    /** Blue Door Cafe's invoice 1001 is open for 191.25. */
    @Test
    public void theListAndTheViewShowAnOnlineCustomersOpenBalance() {
        CustomerListActivity list = TestDriveHome.open(CustomerListActivity.class, TestDriveHome.clickTile(home, 0));
        ListView rows = list.findViewById(R.id.list);
        int row = 0;
        // Scans the adapter for the row whose column 1 holds the customer's name, which yields its
        // position for getView and the click.
        while (!"Blue Door Cafe".equals(((Cursor) rows.getItemAtPosition(row)).getString(1))) {
            row++;
        }
        // The row view is built from the adapter directly, so no layout pass is needed to read its
        // balance.
        View item = rows.getAdapter().getView(row, null, rows);
        assertTrue(((TextView) item.findViewById(R.id.customer_item_right)).getText().toString().endsWith(" 191.25"));
        rows.performItemClick(item, row, rows.getItemIdAtPosition(row));
        CustomerViewActivity view = TestDriveHome.open(CustomerViewActivity.class, shadowOf(list).getNextStartedActivity());
        assertTrue(((TextView) view.findViewById(R.id.customer_activity_balance)).getText().toString().endsWith(" 191.25"));
    }

    @Test
    public void aNewCustomerReachesTheServerAndTakesItsIdFromTheReply() {
        // An intent without data opens the screen for a new customer.
        AddCustomerActivity add = Robolectric.buildActivity(AddCustomerActivity.class,
                new Intent(ctx, AddCustomerActivity.class)).setup().get();
        type(add, R.id.contact_edit_customer_name, "Ocean View Cafe");
        type(add, R.id.contact_edit_phone, "(650) 555-1212");
        Uri saved = save(add);

        Map<String, String> record = stored("customer", "Ocean View Cafe");
        assertEquals("1", record.get("phoneNumbers"));
        // The local row takes its customer_id, syncToken and lastUpdateTime from the server's
        // reply, not from values it makes up itself.
        assertEquals(record.get("id"), column(saved, "customer_id"));
        assertEquals(record.get("syncToken"), column(saved, "syncToken"));
        assertEquals(record.get("lastUpdateTime"), column(saved, "lastUpdateTime"));
        // The local row id is the server id with its first four characters dropped: an id "QBO!18"
        // would give row 18.
        assertEquals(Long.parseLong(record.get("id").substring(4)), ContentUris.parseId(saved));
        // Exactly one local row with the name, so the reply updated the saved row instead of
        // adding a second one.
        Cursor rows = ctx.getContentResolver().query(CustomerContract.customersUri, null, "name=?",
                new String[] {"Ocean View Cafe"}, null);
        assertEquals(1, rows.getCount());
        rows.close();
    }

    @Test
    public void anEditedCustomerAndANewJobReachTheServerAsTheyAre() {
        // Row 17 is the customer this test edits; the checks below find it on the server as Blue
        // Door Cafe.
        Uri cafe = ContentUris.withAppendedId(CustomerContract.customersUri, 17);
        AddCustomerActivity edit = Robolectric.buildActivity(AddCustomerActivity.class,
                new Intent(ctx, AddCustomerActivity.class).setData(cafe)).setup().get();
        type(edit, R.id.contact_edit_phone, "(207) 555-0000");
        save(edit);
        // The server still holds two customers, so the edit updated the record instead of creating
        // one.
        assertEquals(2, server.records("qbo", "customer").size());
        assertEquals("1", stored("customer", "Blue Door Cafe").get("syncToken"));
        // The server's syncToken "1" is copied back into the local row.
        assertEquals("1", column(cafe, "syncToken"));
        // The phone is stored as digits only: "(207) 555-0000" becomes "2075550000".
        assertEquals("2075550000", column(cafe, "phone_main"));

        AddCustomerActivity job = Robolectric.buildActivity(AddCustomerActivity.class,
                new Intent(ctx, AddCustomerActivity.class)).setup().get();
        // Ticking the job checkbox before naming the parent makes this save a job under Harbor
        // Hotel.
        job.findViewById(R.id.contact_is_this_a_job_checkbox).performClick();
        type(job, R.id.contact_select_parent_customer, "Harbor Hotel");
        type(job, R.id.contact_edit_customer_name, "Spring Gala");
        save(job);
        // The job record names its parent by server id, "QBO!18".
        assertEquals("QBO!18", stored("job", "Spring Gala").get("customer"));
        // The job goes under the "job" type, so the customer count on the server stays at two.
        assertEquals(2, server.records("qbo", "customer").size());
    }
}
