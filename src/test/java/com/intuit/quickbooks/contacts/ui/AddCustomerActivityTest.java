/*
 * Robolectric tests for the screen that adds and edits customers, driven as a user would: typing
 * into fields, clicking icons and buttons, then reading the stored customer row back through the
 * content resolver. They cover five paths: adding from the list, editing from the customer view,
 * filling the billing address from a location fix, showing location errors while discarding an
 * unsaved draft, and refusing invalid forms. The type, text, row, col and count helpers are the
 * only way the tests touch views and stored data. The data the tests begin with holds five
 * customers, one of them Cool Cars; several assertions depend on that count.
 */
package com.intuit.quickbooks.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.TextView;

import com.intuit.quickbooks.datasync.service.EntityDataSyncService;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.CustomerContract;

@RunWith(RobolectricTestRunner.class)
public class AddCustomerActivityTest {

    /**
     * Writes the text in one setText call, with no key events; the id must name a TextView in the
     * activity, or the cast throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Queries every column of the single row behind the URI and asserts that it exists; the cursor
     * is left on that row, and the caller closes it.
     */
    private static Cursor row(Uri uri) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        assertTrue(c.moveToFirst());
        return c;
    }

    /**
     * getColumnIndexOrThrow throws on an unknown column, so a renamed column fails loudly instead
     * of reading index -1.
     */
    private static String col(Cursor c, String name) {
        return c.getString(c.getColumnIndexOrThrow(name));
    }

    @Test
    public void addsACustomerThroughTheSyncService() {
        CustomerListActivity list = TestDrive.start(CustomerListActivity.class, TestDrive.customersFromHome()).get();
        // On the list, this icon opens the add screen, as the class-name check below confirms.
        list.findViewById(R.id.action_icon_three_container).performClick();
        Intent intent = TestDrive.next(list);
        assertEquals(AddCustomerActivity.class.getName(), intent.getComponent().getClassName());
        AddCustomerActivity add = TestDrive.start(AddCustomerActivity.class, intent).get();
        type(add, R.id.contact_edit_customer_name, "Ocean View Cafe");
        type(add, R.id.contact_edit_phone, "(650) 555-1212");
        type(add, R.id.contact_edit_email, "cafe@example.com");
        type(add, R.id.contact_edit_billing_address_line_1, "1 Pier St.");
        type(add, R.id.contact_edit_billing_city, "Half Moon Bay");
        type(add, R.id.contact_edit_billing_zip, "94019");
        // the first tap shows the shipping block, the next copies billing into it
        add.findViewById(R.id.contact_edit_add_shipping_address).performClick();
        // The shipping block starts empty, so the city that appears after the next click can only
        // have come from the copy.
        assertEquals("", text(add, R.id.contact_edit_shipping_city));
        add.findViewById(R.id.contact_edit_add_copy_shipping_address_checkbox).performClick();
        assertEquals("Half Moon Bay", text(add, R.id.contact_edit_shipping_city));
        add.findViewById(R.id.action_icon_three_container).performClick();
        // waitFor gets the finishing check and a limit of 10000; the save runs through the sync
        // service, so the screen does not finish at once.
        ServiceHost.waitFor(add::isFinishing, 10000);

        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(add.getString(R.string.successful_add_customer_toast), ShadowToast.getTextOfLatestToast());
        Uri saved = shadowOf(add).getResultIntent().getData();
        Cursor c = row(saved);
        assertEquals("Ocean View Cafe", col(c, "name"));
        assertEquals("false", col(c, "draft"));
        // The stored customer_id is "ID!" followed by the row id from the returned URI: a URI
        // ending in /6 expects "ID!6".
        assertEquals("ID!" + android.content.ContentUris.parseId(saved), col(c, "customer_id"));
        assertEquals("94019", col(c, "b_zip"));
        // Both shipping values come only from the billing fields typed earlier, which shows the
        // checkbox copied street and zip as well as city.
        assertEquals("1 Pier St.", col(c, "s_street1"));
        assertEquals("94019", col(c, "s_zip"));
        c.close();

        // Hands the add screen's result back to the list, which then opens the view for the same
        // URI.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        Intent view = TestDrive.next(list);
        assertEquals(CustomerViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(saved, view.getData());
    }

    @Test
    public void editsACustomerFromItsView() {
        // viewCoolCars opens row 0 of the list, so the edit screen starts on Cool Cars.
        Intent viewIntent = CustomerViewActivityTest.viewCoolCars();
        CustomerViewActivity view = TestDrive.start(CustomerViewActivity.class, viewIntent).get();
        shadowOf(view).clickMenuItem(R.id.edit_customer_view);
        Intent intent = TestDrive.next(view);
        assertEquals(AddCustomerActivity.class.getName(), intent.getComponent().getClassName());
        AddCustomerActivity edit = TestDrive.start(AddCustomerActivity.class, intent).get();
        // The edit screen arrives already filled from the stored row, terms included.
        assertEquals("Cool Cars", ((TextView) edit.findViewById(R.id.contact_edit_customer_name)).getText().toString());
        assertEquals("Half Moon Bay", ((TextView) edit.findViewById(R.id.contact_edit_billing_city)).getText().toString());
        assertEquals("Net 30", ((TextView) edit.findViewById(R.id.contact_edit_set_terms)).getText().toString());
        type(edit, R.id.contact_edit_phone, "(415) 555-0000");
        edit.findViewById(R.id.action_icon_three_container).performClick();
        ServiceHost.waitFor(edit::isFinishing, 10000);

        // The row is read through the view's URI, so the phone change must have landed on the same
        // record instead of a new one.
        Cursor c = row(viewIntent.getData());
        assertEquals("(415) 555-0000", col(c, "phone_main"));
        // The edit keeps the existing customer_id "QB!1" rather than assigning a new one.
        assertEquals("QB!1", col(c, "customer_id"));
        assertEquals("Net 30", col(c, "terms"));
        // The shipping zip was never typed here; it shows that fields left alone keep their stored
        // values.
        assertEquals("94213", col(c, "s_zip"));
        c.close();
        // Exactly one Cool Cars row means the edit did not add a copy.
        assertEquals(1, count("name = ?", "Cool Cars"));
    }

    /**
     * Counts matching customer rows; count(null) passes a null where and an empty argument array,
     * so it counts every row.
     */
    private static int count(String where, String... args) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(CustomerContract.CONTENT_URI, null, where, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** Stand-in for the platform geocoder: answers every location with the addresses set here. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * A static list that the test fills before the screen asks for an address; every geocoder
         * call then returns this same list.
         */
        static List<Address> found = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return found;
        }
    }

    /**
     * Takes the same route as the first add: the list opened from home, then its add icon; the add
     * screen it returns is fully started.
     */
    private static AddCustomerActivity openAdd() {
        CustomerListActivity list = TestDrive.start(CustomerListActivity.class, TestDrive.customersFromHome()).get();
        list.findViewById(R.id.action_icon_three_container).performClick();
        return TestDrive.start(AddCustomerActivity.class, TestDrive.next(list)).get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @Config(shadows = FixedGeocoder.class)
    public void fillsTheBillingAddressFromTheLocation() {
        // This address becomes the only geocoder result, and the asserted billing fields come from
        // it field by field.
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "500 Main St.");
        address.setLocality("Half Moon Bay");
        address.setAdminArea("CA");
        address.setPostalCode("94019");
        address.setCountryName("United States");
        FixedGeocoder.found = List.of(address);

        AddCustomerActivity add = openAdd();
        type(add, R.id.contact_edit_customer_name, "Beach Shop");
        // The GPS button starts a location request; the wait below holds until a listener has
        // registered, because a fix simulated earlier would reach no one.
        add.findViewById(R.id.contact_edit_button_gps).performClick();
        LocationManager location = (LocationManager) add.getSystemService(Context.LOCATION_SERVICE);
        ServiceHost.waitFor(() -> !shadowOf(location).getLocationUpdateListeners().isEmpty(), 5000);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(37.46);
        fix.setLongitude(-122.43);
        // The fix is sent on every provider, because which one the screen listens to is not fixed
        // here.
        for (String provider : location.getAllProviders()) {
            shadowOf(location).simulateLocation(provider, fix);
        }
        // Waiting on the zip gives the asynchronous fill time to finish before the other fields
        // are checked.
        ServiceHost.waitFor(() -> "94019".equals(text(add, R.id.contact_edit_billing_zip)), 5000);
        assertEquals("500 Main St.", text(add, R.id.contact_edit_billing_address_line_1));
        assertEquals("Half Moon Bay", text(add, R.id.contact_edit_billing_city));
        assertEquals("United States", text(add, R.id.contact_edit_billing_country));
        // The location fill must leave the typed name alone.
        assertEquals("Beach Shop", text(add, R.id.contact_edit_customer_name));
        // No listener is left after the address arrives, so the screen stops its updates once it
        // has a fix.
        assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());

        add.findViewById(R.id.action_icon_three_container).performClick();
        ServiceHost.waitFor(add::isFinishing, 10000);
        Cursor c = row(shadowOf(add).getResultIntent().getData());
        assertEquals("Beach Shop", col(c, "name"));
        assertEquals("500 Main St.", col(c, "b_street1"));
        assertEquals("false", col(c, "draft"));
        c.close();
        // One row with this street means the save left no second record beside the saved customer.
        assertEquals(1, count("b_street1 = ?", "500 Main St."));
    }

    @Test
    public void locationErrorsAreShown() {
        AddCustomerActivity add = openAdd();
        ConnectivityManager network = (ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so that it can be restored for the second half of the
        // test.
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network, a tap on the shipping GPS button must show the network error
        // dialog.
        shadowOf(network).setActiveNetworkInfo(null);
        add.findViewById(R.id.contact_edit_shipping_button_gps).performClick();
        ServiceHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        assertEquals(add.getString(R.string.login_network_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        shadowOf(network).setActiveNetworkInfo(connected);
        LocationManager location = (LocationManager) add.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off and the network back, the billing GPS tap reaches the "GPS not
        // switched on" message.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        add.findViewById(R.id.contact_edit_button_gps).performClick();
        // The wait compares the message itself, because the network dialog is still the latest one
        // until the new dialog appears.
        ServiceHost.waitFor(() -> add.getString(R.string.error_gps_not_switched_on).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000);
        assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());

        // each GPS tap saved the form as a draft; leaving without saving discards it
        assertEquals(1, count("draft = ?", "true"));
        type(add, R.id.contact_edit_customer_name, "Left Unsaved");
        // Back opens a dialog, and its neutral button leaves the screen without saving.
        add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs the work posted to the main looper so that the finish and the draft removal have
        // happened before the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(add.isFinishing());
        assertEquals(0, count("draft = ?", "true"));
        // Five rows, the starting count, so neither the draft nor the typed name was kept.
        assertEquals(5, count(null));
    }

    @Test
    public void saveRefusesInvalidForms() {
        AddCustomerActivity add = openAdd();
        // Each case holds name, email, billing zip, shipping zip and the expected message id as a
        // string. "cool CARS" differs from the stored Cool Cars only in case, "Cafe: North" adds a
        // colon, and the zips have three and two digits.
        String[][] cases = {
            { "", "", "", "", String.valueOf(R.string.contact_edit_error_contact) },
            { "cool CARS", "", "", "", String.valueOf(R.string.error_customer_exists) },
            { "Cafe: North", "", "", "", String.valueOf(R.string.error_name_invalid_character) },
            { "Cafe North", "cafe@north", "", "", String.valueOf(R.string.error_invalid_email) },
            { "Cafe North", "", "940", "", String.valueOf(R.string.error_invalid_billing_zipcode) },
            { "Cafe North", "", "", "12", String.valueOf(R.string.error_invalid_shipping_zipcode) },
        };
        // All four fields are rewritten in each round so that no value lingers from the previous
        // case; each dialog is dismissed so that the next latest dialog is the new one.
        for (String[] refused : cases) {
            type(add, R.id.contact_edit_customer_name, refused[0]);
            type(add, R.id.contact_edit_email, refused[1]);
            type(add, R.id.contact_edit_billing_zip, refused[2]);
            type(add, R.id.contact_edit_shipping_zip, refused[3]);
            add.findViewById(R.id.action_icon_three_container).performClick();
            assertEquals(add.getString(Integer.parseInt(refused[4])),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        // After pending main-thread work has run, no started service may be the sync service,
        // which shows that no refused save was sent.
        ShadowLooper.idleMainLooper();
        for (Intent started : shadowOf(add.getApplication()).getAllStartedServices()) {
            assertNotEquals(EntityDataSyncService.class.getName(), started.getComponent().getClassName());
        }
        // Refused saves keep the screen open and leave the five stored rows unchanged.
        assertEquals(false, add.isFinishing());
        assertEquals(5, count(null));
    }
}
