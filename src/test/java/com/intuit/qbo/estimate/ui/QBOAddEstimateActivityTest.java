/*
 * Runs estimate screens of the online company against a company server started for each test, with
 * a home screen signed in to it. One test builds an estimate through the customer, item and tax
 * screens and checks the server's stored amounts and the view opened after saving. The other edits
 * a stored estimate's line, discount and shipping, then copies it. The view helper opens an
 * estimate by row id and is shared with QBOViewEstimateActivityTest.
 */
package com.intuit.qbo.estimate.ui;

import static com.intuit.quickbooks.transaction.ui.TestDrive.back;
import static com.intuit.quickbooks.transaction.ui.TestDrive.next;
import static com.intuit.quickbooks.transaction.ui.TestDrive.text;
import static com.intuit.quickbooks.transaction.ui.TestDrive.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.qbo.transaction.ui.Online;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import companyserver.CompanyServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.EstimateContract;
import unnamed.Utils;

/** Estimates of the online company: create with a flat tax, edit a discount and shipping, copy. */
@RunWith(RobolectricTestRunner.class)
public class QBOAddEstimateActivityTest {
    private CompanyServer server;
    private LoginActivity home;

    /**
     * Each test starts its own server and home screen; tearDown stops the server so the next setUp
     * starts a new one.
     */
    @Before
    public void setUp() throws Exception {
        server = CompanyServer.start(0);
        home = Online.home(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens an estimate's view from the estimates Uri and the row id, as a list click would, then
     * polls until the loading label no longer contains "Loading", with a limit of 20000.
     */
    static QBOViewEstimateActivity view(long id) {
        Uri uri = ContentUris.withAppendedId(EstimateContract.ESTIMATES_URI, id);
        QBOViewEstimateActivity view = Robolectric.buildActivity(QBOViewEstimateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QBOViewEstimateActivity.class).setData(uri)).setup().get();
        ServiceHost.waitFor(() -> !text(view, R.id.qbo_estimate_edit_details_loading_items).contains("Loading"), 20000);
        return view;
    }

    @Test
    public void createsAnEstimateWithAFlatTaxAndOpensItsView() {
        QBOAddEstimateActivity add = Online.create(home, "Estimate", QBOAddEstimateActivity.class);
        add.findViewById(R.id.estimate_add_customer_name_container).performClick();
        Online.customer(add, "Blue Door Cafe");
        // One Croissants line at quantity 3; the stored 54.00 subtotal below puts each at 18.00.
        Online.addLine(add, R.id.estimate_add_item_container, QBOEstimateCategorizedItemActivity.class,
                QBOEstimateItemListActivity.class, QBOEstimateItemDetailsActivity.class, "Product", "Croissants",
                d -> type(d, R.id.item_detail_quantity, "3"));
        add.findViewById(R.id.estimate_edit_tax_hit_area).performClick();
        QBOEstimateTaxActivity tax = next(add, QBOEstimateTaxActivity.class);
        type(tax, R.id.invoice_add_discount_price, "3");
        // After this click, the 3 typed on the tax screen is stored as a 3.00 amount on the 54.00
        // subtotal, not 3 %, which would be 1.62; total 54 + 3 = 57.
        tax.findViewById(R.id.invoice_add_discount_percentagesign_hit_area).performClick();
        tax.findViewById(R.id.invoice_add_discount_button1).performClick();
        back(add, tax);
        assertEquals(Utils.formatCurrency(57), text(add, R.id.estimate_edit_total));
        type(add, R.id.estimate_add_memo, "Breakfast meeting");
        Uri saved = Online.save(add);

        // Finds the saved estimate on the server by its memo; "QBO!17" is the stored reference of
        // the customer picked as Blue Door Cafe.
        Map<String, String> estimate = Online.stored(server, "estimate", "note", "Breakfast meeting");
        assertEquals("QBO!17", estimate.get("customer"));
        assertEquals("54.00", estimate.get("subTotal"));
        assertEquals("3.00", estimate.get("taxAmount"));
        assertEquals("57.00", estimate.get("totalAmount"));

        // Leaving the editor returns to home, which then starts the view of the saved Uri showing
        // the server's estimate number.
        back(home, add);
        QBOViewEstimateActivity view = next(home, QBOViewEstimateActivity.class);
        assertEquals(saved, view.getIntent().getData());
        assertEquals(estimate.get("estimateNumber"), text(view, R.id.qbo_estimate_edit_details_estimate_number));
        assertEquals("Blue Door Cafe", text(view, R.id.qbo_estimate_edit_customer_text_view));
        assertEquals(Utils.formatCurrency(57), text(view, R.id.qbo_estimate_edit_total));
    }

    @Test
    public void editsAndCopiesAStoredEstimate() {
        QBOViewEstimateActivity view = view(23);
        // Menu item 100 opens the editor for the shown estimate.
        shadowOf(view).clickMenuItem(100);
        QBOAddEstimateActivity edit = next(view, QBOAddEstimateActivity.class);
        assertTrue(text(edit, R.id.customer_add_autoComplete).endsWith("Wedding"));
        ((ViewGroup) edit.findViewById(R.id.estimate_items)).getChildAt(0).performClick();
        QBOEstimateItemDetailsActivity line = next(edit, QBOEstimateItemDetailsActivity.class);
        assertEquals("2", text(line, R.id.item_detail_quantity));
        assertEquals("300.00", text(line, R.id.item_detail_price));
        // The first line goes from 2 to 3 at 300.00, giving the 900.00 subtotal.
        type(line, R.id.item_detail_quantity, "3");
        line.findViewById(R.id.item_detail_button1).performClick();
        back(edit, line);
        edit.findViewById(R.id.estimate_qbo_discount_area_with_spacer).performClick();
        QBOEstimateDiscountActivity discount = next(edit, QBOEstimateDiscountActivity.class);
        type(discount, R.id.invoice_add_discount_price, "50");
        discount.findViewById(R.id.invoice_add_discount_button1).performClick();
        back(edit, discount);
        // No percentage click was made on the discount, so 50 is an amount: 900 − 50 + 20 shipping
        // = 870, and syncToken reads 1 after this update.
        type(edit, R.id.estimate_edit_shippingfees, "20");
        Online.save(edit);
        Map<String, String> estimate = Online.stored(server, "estimate", "id", "QBO!23");
        assertEquals("1", estimate.get("syncToken"));
        assertEquals("900.00", estimate.get("subTotal"));
        assertEquals("50.00", estimate.get("discount"));
        assertEquals("870.00", estimate.get("totalAmount"));

        view = view(23);
        shadowOf(view).clickMenuItem(R.id.copy_estimate);
        QBOAddEstimateActivity copy = next(view, QBOAddEstimateActivity.class);
        Online.save(copy);
        // The copy is saved as a new estimate numbered 1002 with the same customer and total,
        // while estimate 23 keeps syncToken 1, so copying wrote nothing to it.
        Map<String, String> copied = Online.stored(server, "estimate", "estimateNumber", "1002");
        assertEquals("QBO!19", copied.get("customer"));
        assertEquals("870.00", copied.get("totalAmount"));
        assertEquals("1", Online.stored(server, "estimate", "id", "QBO!23").get("syncToken"));
    }
}
