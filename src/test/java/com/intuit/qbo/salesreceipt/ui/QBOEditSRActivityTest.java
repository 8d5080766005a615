/*
 * Exercises the online company's sales-receipt editor against a fresh local CompanyServer:
 * creating a receipt, editing discount and tax on a stored one and copying it, and closing the
 * editor after a save. Each test drives the screens as a user would. It then reads the server's
 * record through Online.stored and, where it matters, the view screen or the device's own line
 * table. The static view helper opens a stored receipt's view and waits for it to load;
 * QBOViewSRActivityTest reuses it.
 */
package com.intuit.qbo.salesreceipt.ui;

import static com.intuit.quickbooks.transaction.ui.TestDrive.back;
import static com.intuit.quickbooks.transaction.ui.TestDrive.next;
import static com.intuit.quickbooks.transaction.ui.TestDrive.pick;
import static com.intuit.quickbooks.transaction.ui.TestDrive.query;
import static com.intuit.quickbooks.transaction.ui.TestDrive.text;
import static com.intuit.quickbooks.transaction.ui.TestDrive.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.qbo.transaction.ui.Online;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import companyserver.CompanyServer;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.SalesReceiptContract;
import unnamed.SalesReceiptLineContract;
import unnamed.Utils;

@RunWith(RobolectricTestRunner.class)
public class QBOEditSRActivityTest {
    private CompanyServer server;
    private LoginActivity home;

    @Before
    public void setUp() throws Exception {
        // Online.home signs in to this server and runs the first sync, which brings down the
        // stored receipts that the tests open by id.
        server = CompanyServer.start(0);
        home = Online.home(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the view from the receipt's local URI and returns it only after the details have left
     * their Loading text, waiting up to 20 s. It is package-visible and static so
     * QBOViewSRActivityTest can open a stored receipt the same way.
     */
    static QBOViewSRActivity view(long id) {
        Uri uri = ContentUris.withAppendedId(SalesReceiptContract.salesReceiptsUri, id);
        QBOViewSRActivity view = Robolectric.buildActivity(QBOViewSRActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QBOViewSRActivity.class).setData(uri)).setup().get();
        ServiceHost.waitFor(() -> !text(view, R.id.qbo_salesreceipt_view_details_loading_items).contains("Loading"), 20000);
        return view;
    }

    @Test
    public void createsASalesReceiptPaidByCheck() {
        // Online.create opens the editor through the home screen's "+" dialog by its label.
        QBOEditSRActivity add = Online.create(home, "Sales receipt", QBOEditSRActivity.class);
        add.findViewById(R.id.sr_edit_customer_container).performClick();
        Online.customer(add, "Blue Door Cafe");
        add.findViewById(R.id.sr_edit_payment_container).performClick();
        pick(add, "Check");
        // The check number 774 is what finds this receipt on the server after the save.
        type(add, R.id.sr_edit_check_no, "774");
        // Adds one line through category Product and item Bread, and sets quantity 4 on the
        // details screen before its Add button is pressed.
        Online.addLine(add, R.id.sr_edit_item_container, QBOSRCategorizedItemActivity.class,
                QBOSRItemListActivity.class, QBOSRItemDetailsActivity.class, "Product", "Bread",
                d -> type(d, R.id.item_detail_quantity, "4"));
        Uri saved = Online.save(add);

        Map<String, String> receipt = Online.stored(server, "sales_receipt", "checkNumber", "774");
        assertEquals("QBO!17", receipt.get("customer"));
        assertEquals("QBO!7", receipt.get("paymentMethod"));
        // A subTotal of 18.00 for four units is 4.50 each; totalAmount is 1.13 above the subtotal.
        assertEquals("18.00", receipt.get("subTotal"));
        assertEquals("19.13", receipt.get("totalAmount"));

        // Going back from the finished editor makes home open the saved receipt's view, whose data
        // must be the URI that save returned.
        back(home, add);
        QBOViewSRActivity view = next(home, QBOViewSRActivity.class);
        assertEquals(saved, view.getIntent().getData());
        // The view must show the receipt number the server assigned.
        assertEquals(receipt.get("salesReceiptNumber"), text(view, R.id.qbo_salesreceipt_view_details_sr_number));
        assertEquals("Check", text(view, R.id.qbo_salesreceipt_view_details_payment_type));
    }

    @Test
    public void editsTaxAndDiscountAndCopiesAStoredReceipt() {
        // Receipt 24 arrives with the first sync. The menu item opens its editor with the stored
        // customer already filled in.
        QBOViewSRActivity view = view(24);
        shadowOf(view).clickMenuItem(100);
        QBOEditSRActivity edit = next(view, QBOEditSRActivity.class);
        assertEquals("Blue Door Cafe", text(edit, R.id.customer_add_autoComplete));
        edit.findViewById(R.id.sr_edit_discount_container).performClick();
        QBOSRDiscountActivity discount = next(edit, QBOSRDiscountActivity.class);
        // The discount and tax screens use the same field and button ids, and each is closed with
        // back before the next row of the editor is tapped.
        type(discount, R.id.invoice_add_discount_price, "1.50");
        discount.findViewById(R.id.invoice_add_discount_button1).performClick();
        back(edit, discount);
        edit.findViewById(R.id.sr_edit_tax_container).performClick();
        QBOSRTaxActivity tax = next(edit, QBOSRTaxActivity.class);
        type(tax, R.id.invoice_add_discount_price, "10");
        tax.findViewById(R.id.invoice_add_discount_button1).performClick();
        back(edit, tax);
        // 13.50 less 1.50, then 10 % tax on the 12.00 left (tax after the discount).
        assertEquals(Utils.formatCurrency(13.20), text(edit, R.id.sr_edit_total));
        Online.save(edit);
        Map<String, String> receipt = Online.stored(server, "sales_receipt", "id", "QBO!24");
        // A syncToken of 1 shows that the server took the save as an update of receipt QBO!24, not
        // as a new receipt.
        assertEquals("1", receipt.get("syncToken"));
        assertEquals("1.50", receipt.get("discount"));
        assertEquals("10", receipt.get("taxRate"));
        assertEquals("13.20", receipt.get("totalAmount"));

        // The view is reopened so that the copy starts from the edited receipt as saved.
        view = view(24);
        shadowOf(view).clickMenuItem(R.id.copy_sr);
        QBOEditSRActivity copy = next(view, QBOEditSRActivity.class);
        Online.save(copy);
        // The copy gets the next receipt number, 1002, and carries payment method QBO!6 and the
        // edited 13.20 total.
        Map<String, String> copied = Online.stored(server, "sales_receipt", "salesReceiptNumber", "1002");
        assertEquals("QBO!6", copied.get("paymentMethod"));
        assertEquals("13.20", copied.get("totalAmount"));
    }

    /** Closing the editor after a save keeps the saved receipt's lines on the device. */
    @Test
    public void aSavedReceiptKeepsItsLinesWhenItsEditorCloses() {
        // Opens the editor through the "+" dialog as Online.create does, but builds it through an
        // ActivityController so the test can destroy it after the save.
        home.findViewById(R.id.action_icon_three_container).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog())
                .clickOnItem(Arrays.asList(LoginActivity.getNavigationOptions(home)).indexOf("Sales receipt"));
        ActivityController<QBOEditSRActivity> screen = Robolectric.buildActivity(QBOEditSRActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        QBOEditSRActivity add = screen.get();
        add.findViewById(R.id.sr_edit_customer_container).performClick();
        Online.customer(add, "Blue Door Cafe");
        Online.addLine(add, R.id.sr_edit_item_container, QBOSRCategorizedItemActivity.class,
                QBOSRItemListActivity.class, QBOSRItemDetailsActivity.class, "Product", "Bread",
                d -> type(d, R.id.item_detail_quantity, "4"));
        Uri saved = Online.save(add);
        // Destroying the editor after a successful save must not delete its lines. The local line
        // table still holds one line with quantity 4 under the id parsed from the saved URI.
        screen.pause().stop().destroy();
        Cursor lines = query(SalesReceiptLineContract.salesReceiptLinesUri, "sales_receipt_id=?",
                String.valueOf(ContentUris.parseId(saved)));
        assertEquals(1, lines.getCount());
        assertEquals("4", lines.getString(lines.getColumnIndex("quantity")));
        lines.close();
    }
}
