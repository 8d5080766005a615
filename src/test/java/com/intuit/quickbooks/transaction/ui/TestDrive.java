package com.intuit.quickbooks.transaction.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.intuit.oauth.ui.LoginActivity;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppPreferences;

/** Starts the sample company from the login screen and walks the screens as the app joins them. */
public final class TestDrive {

    private static final Map<Activity, Integer> requestCodes = new HashMap<>();
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    private TestDrive() {
    }

    /** Login screen, "Try the sample company", home grid shown. */
    public static LoginActivity home() {
        requestCodes.clear();
        controllers.clear();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_button).performClick();
        ServiceHost.waitFor(() -> AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getBoolean("testdrive"), 20000);
        login.pause().resume();
        return login.get();
    }

    /** Clicks the home tile with the given navigation id and opens the screen it starts. */
    public static <T extends Activity> T tile(LoginActivity home, int navigationId, Class<T> type) {
        GridView grid = home.findViewById(R.id.GridView01);
        int position = Arrays.asList(LoginActivity.getNavigationIds(home)).indexOf(navigationId);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return next(home, type);
    }

    /** Builds the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        T activity = controller.get();
        controllers.put(activity, controller);
        if (forResult != null && forResult.intent == intent) {
            shadowOf(from).getNextStartedActivityForResult();
            requestCodes.put(activity, forResult.requestCode);
        }
        return activity;
    }

    /** Pauses and resumes a screen, as when the user comes back to it. */
    public static void resume(Activity activity) {
        controllers.get(activity).pause().resume();
    }

    /** Hands the child's result back to the caller that started it. */
    public static void back(Activity caller, Activity child) {
        shadowOf(caller).callOnActivityResult(requestCodes.remove(child), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /** Clicks the row at position in a list or grid. */
    public static void click(AdapterView<?> list, int position) {
        if (list instanceof ListView) {
            shadowOf((ListView) list).populateItems();
        }
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** The list's rows, each as the texts of two of its views ("name amount"). */
    public static List<String> rows(ListView list, int firstId, int secondId) {
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, firstId) + " " + text(row, secondId));
        }
        return rows;
    }

    /** Clicks the list row whose view shows the given text in the view with the given id. */
    public static void click(ListView list, int textId, String text) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /**
     * Adds a line as the editor's items row does: category, item (unless the category is
     * "Description"), then the details screen, where edit fills the fields before "Add".
     */
    public static <D extends ItemDetailsActivity> D addLine(Activity editor, int itemsRowId,
            Class<? extends CategorizedItemActivity> categoryType, Class<? extends ItemListActivity> listType,
            Class<D> detailsType, String category, String item, Consumer<D> edit) {
        editor.findViewById(itemsRowId).performClick();
        CategorizedItemActivity categories = next(editor, categoryType);
        click((ListView) categories.findViewById(R.id.list), Arrays.asList(categories.typeNames).indexOf(category));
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

    /** Picks the row showing text in a TransactionDataActivity the caller started, and returns it. */
    public static void pick(Activity caller, String text) {
        TransactionDataActivity picker = next(caller, TransactionDataActivity.class);
        click((ListView) picker.findViewById(R.id.list_view), R.id.invoice_data_item_label, text);
        back(caller, picker);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static Cursor query(Uri uri, String selection, String... args) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor cursor = resolver.query(uri, null, selection, args.length == 0 ? null : args, null);
        cursor.moveToFirst();
        return cursor;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
