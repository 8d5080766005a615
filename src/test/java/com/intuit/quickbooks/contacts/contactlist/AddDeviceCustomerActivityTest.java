/*
 * Walks adding a customer from a phone contact. A fake contacts provider holds one contact, and
 * the customer list asks for a contact pick. The picked contact's id goes to the add screen, and
 * saving stores a customer whose columns are read back from the saved URI. Finally the list
 * receives the add screen's result and opens the new customer's view.
 */
package com.intuit.quickbooks.contacts.contactlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.widget.TextView;

import com.intuit.quickbooks.contacts.ui.CustomerListActivity;
import com.intuit.quickbooks.contacts.ui.CustomerViewActivity;
import com.intuit.quickbooks.contacts.ui.PhoneContacts;
import com.intuit.quickbooks.contacts.ui.TestDrive;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceCustomerActivityTest {

    @Test
    public void addsACustomerFromAPhoneContact() {
        // Each array is one data row of the contact, with its mime type first and its values
        // after.
        PhoneContacts contacts = PhoneContacts.install();
        long id = contacts.add(new String[] { StructuredName.CONTENT_ITEM_TYPE, "Maya Lin" },
                new String[] { Phone.CONTENT_ITEM_TYPE, "(650) 555-3030", String.valueOf(Phone.TYPE_WORK) },
                new String[] { Phone.CONTENT_ITEM_TYPE, "(650) 555-4040", String.valueOf(Phone.TYPE_MOBILE) },
                new String[] { Email.CONTENT_ITEM_TYPE, "maya@example.com" },
                new String[] { StructuredPostal.CONTENT_ITEM_TYPE, null, null, null, "12 Elm St.", null, null, "Palo Alto", "CA", "94301", "USA" },
                new String[] { Organization.CONTENT_ITEM_TYPE, "Lin Studio" });

        CustomerListActivity list = TestDrive.start(CustomerListActivity.class, TestDrive.customersFromHome()).get();
        shadowOf(list).clickMenuItem(R.id.add_contact);
        Intent pick = TestDrive.next(list);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("vnd.android.cursor.dir/contact", pick.getType());
        // The pick result is a lookup URI ending in the contact id. The list must pass that id to
        // the add screen as CONTACT_ID.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/lookup/0r1-key/" + id)));

        Intent intent = TestDrive.next(list);
        assertEquals(AddDeviceCustomerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getLongExtra("CONTACT_ID", -1));
        AddDeviceCustomerActivity add = TestDrive.start(AddDeviceCustomerActivity.class, intent).get();
        // The add screen fills in the name from the contact before anything is typed.
        assertEquals("Maya Lin", ((TextView) add.findViewById(R.id.contact_edit_customer_name)).getText().toString());
        // Tapping the icon saves the customer, and the screen finishes when the save is done,
        // waited for up to 10 s.
        add.findViewById(R.id.action_icon_three_container).performClick();
        ServiceHost.waitFor(add::isFinishing, 10000);

        Uri saved = shadowOf(add).getResultIntent().getData();
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(saved, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("Maya Lin", c.getString(c.getColumnIndexOrThrow("name")));
        assertEquals("Lin Studio", c.getString(c.getColumnIndexOrThrow("company_name")));
        // The work number is stored as phone_main and the mobile number as phone_alt.
        assertEquals("(650) 555-3030", c.getString(c.getColumnIndexOrThrow("phone_main")));
        assertEquals("(650) 555-4040", c.getString(c.getColumnIndexOrThrow("phone_alt")));
        assertEquals("maya@example.com", c.getString(c.getColumnIndexOrThrow("email_address")));
        assertEquals("12 Elm St.", c.getString(c.getColumnIndexOrThrow("b_street1")));
        assertEquals("94301", c.getString(c.getColumnIndexOrThrow("b_zip")));
        c.close();

        // Handing the add screen's result back to the list must make it open the customer's view
        // on the same saved URI.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        Intent view = TestDrive.next(list);
        assertEquals(CustomerViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(saved, view.getData());
    }
}
