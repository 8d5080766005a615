package com.intuit.qbo.transaction.ui;

import static com.intuit.quickbooks.transaction.ui.TestDrive.back;
import static com.intuit.quickbooks.transaction.ui.TestDrive.click;
import static com.intuit.quickbooks.transaction.ui.TestDrive.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.quickbooks.common.ui.QuickBooksActivity;
import com.intuit.quickbooks.datasync.ui.OnlineCompany;
import com.intuit.quickbooks.transaction.ui.TransactionListCustomerActivity;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import companyserver.CompanyServer;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;


/** The online company's transaction screens as a user walks them: signed in to "qbo" and synced. */
public final class Online {
    private Online() {
    }

    /** Signs in to the server's "qbo" company, runs the first sync and returns the home grid. */
    public static LoginActivity home(CompanyServer server) throws ReflectiveOperationException {
        return new OnlineCompany(server, "Maple").home();
    }

    /** Opens an editor from the home screen's "+" dialog by its label. */
    public static <T extends Activity> T create(LoginActivity home, String label, Class<T> type) {
        home.findViewById(R.id.action_icon_three_container).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(Arrays.asList(LoginActivity.getNavigationOptions(home)).indexOf(label));
        return next(home, type);
    }

    /** Picks a customer or job by name on the customer list the editor started. */
    public static void customer(Activity editor, String name) {
        TransactionListCustomerActivity list = next(editor, TransactionListCustomerActivity.class);
        click((ListView) list.findViewById(R.id.list), R.id.customer_item_left, name);
        back(editor, list);
    }

    /** Adds a line: items row, category, item, details (edit fills them), "Add". */
    public static <D extends QBOItemDetailsActivity> D addLine(Activity editor, int itemsRowId,
            Class<? extends QBOCategorizedItemActivity> categoryType, Class<? extends QBOItemListActivity> listType,
            Class<D> detailsType, String category, String item, Consumer<D> edit) {
        editor.findViewById(itemsRowId).performClick();
        QBOCategorizedItemActivity categories = next(editor, categoryType);
        click((ListView) categories.findViewById(R.id.list), Arrays.asList(categories.typeFilters).indexOf(category));
        Activity list = categories;
        if (item != null) {
            list = next(categories, listType);
            click((ListView) list.findViewById(R.id.list), R.id.item_list_item_name, item);
        }
        D details = next(list, detailsType);
        edit.accept(details);
        details.findViewById(R.id.item_detail_button1).performClick();
        back(list, details);
        if (list != categories) {
            back(categories, list);
        }
        back(editor, categories);
        return details;
    }

    /** The stored record of a type whose attribute has the value. */
    public static Map<String, String> stored(CompanyServer server, String type, String attribute, String value) {
        return server.records("qbo", type).stream().filter(r -> value.equals(r.get(attribute))).findFirst()
                .orElseThrow(() -> new AssertionError("no " + type + " with " + attribute + "=" + value));
    }

    /** The device's host parts that PDF e-mail and preview need: mounted storage and a PDF viewer. */
    public static void pdfReady() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ComponentName viewer = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.View");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        filter.addDataScheme("content");
        filter.addDataType("application/pdf");
        pm.addIntentFilterForActivity(viewer, filter);
    }

    /** Taps the editor's save icon and waits for the server's answer to close it; returns its URI. */
    public static Uri save(QuickBooksActivity editor) {
        editor.handleAction(2);
        ServiceHost.waitFor(editor::isFinishing, 20000);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return shadowOf(editor).getResultIntent().getData();
    }

    /** The PDF the viewer reads from the uri, through the content resolver. */
    public static String pdf(Uri file) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(file)) {
            return new String(in.readAllBytes(), "ISO-8859-1");
        }
    }

    /** Taps the view's e-mail icon and returns the mail the chooser offers. */
    public static Intent sent(QuickBooksActivity view) {
        view.handleAction(2);
        ServiceHost.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null, 20000);
        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        return send;
    }

    /** Taps the view's preview icon and returns the intent that opens the PDF. */
    public static Intent opened(QuickBooksActivity view) {
        view.handleAction(4);
        ServiceHost.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null, 20000);
        Intent open = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        return open;
    }
}
