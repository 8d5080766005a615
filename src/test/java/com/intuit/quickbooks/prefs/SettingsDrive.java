package com.intuit.quickbooks.prefs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.intuit.oauth.ui.LoginActivity;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AlarmScheduler;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.LoginManager;
import unnamed.OAuthStorage;
import unnamed.PatternStorage;
import unnamed.RealmContract;

/** Drives the app from its start for the settings tests: test drive, home tiles, next screens, drawn patterns. */
public final class SettingsDrive {

    private SettingsDrive() {
    }

    /**
     * Robolectric keeps the app's static fields from test to test, where each app start is a new
     * process: this gives back their first values to AppConfig (contexts, user, company, test
     * drive flag), the login manager bound to an earlier test's context, the pattern file path in
     * an earlier test's files and the overdue alarm's scheduler.
     */
    public static void freshProcess() {
        try {
            for (Field field : AppConfig.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    field.set(null, type == boolean.class ? Boolean.FALSE : type == long.class ? Long.valueOf(0) : null);
                }
            }
            AppConfig.verbose = true;
            clearStatic(LoginManager.class, "mgr");
            clearStatic(PatternStorage.class, "patternFilePath");
            clearStatic(AlarmScheduler.class, "instance");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clearStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Leaves what a sign-in stores: the user, a token good for an hour, the authorized state and
     * the chosen company of the given app ("qbo" online, "qbm" mobile).
     */
    public static void signedIn(String app) {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance(context).putString("username", "owner@example.com");
        OAuthStorage storage = OAuthStorage.getInstance(context);
        storage.putPreference("user", "owner@example.com");
        storage.setValue("access_token", "token");
        storage.setValue("access_secret", "secret");
        storage.putPreference("access_token_expiry", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        storage.setState(4);
        ContentValues realm = new ContentValues();
        realm.put("realm_id", 1);
        realm.put("name", "Acme");
        realm.put("username", "owner@example.com");
        realm.put("app_instance_id", "instance");
        realm.put("app_name", app);
        realm.put("selected", "1");
        realm.put("state", "1");
        context.getContentResolver().insert(RealmContract.realmsUri, realm);
    }

    /** The login view's "Try the sample company", then the home grid. */
    public static ActivityController<LoginActivity> testDrive() {
        return testDrive(Robolectric.buildActivity(LoginActivity.class).setup());
    }

    /** The shown login view's "Try the sample company", then the home grid. */
    public static ActivityController<LoginActivity> testDrive(ActivityController<LoginActivity> login) {
        Context context = RuntimeEnvironment.getApplication();
        login.get().findViewById(R.id.login_button).performClick();
        ServiceHost.waitFor(() -> AppPreferences.getInstance(context).getBoolean("testdrive"), 20000);
        login.pause().resume();
        return login;
    }

    /** Clicks the home grid's tile with the given navigation id (4 is Settings). */
    public static void clickTile(LoginActivity home, int navigationId) {
        GridView grid = home.findViewById(R.id.GridView01);
        int position = Arrays.asList(LoginActivity.getNavigationIds(home)).indexOf(navigationId);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Opens the screen the activity started last, as the host would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps the settings row with the given key. */
    public static void clickPreference(PreferenceActivity screen, String key) {
        ListView list = screen.getListView();
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            Object row = list.getAdapter().getItem(position);
            if (row instanceof Preference && key.equals(((Preference) row).getKey())) {
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** Draws a pattern with one finger over the cells given as row * 3 + column. */
    public static void draw(View lock, int... cells) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            float x = (cell % 3 + 0.5f) * lock.getWidth() / 3;
            float y = (cell / 3 + 0.5f) * lock.getHeight() / 3;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 50, action, x, y, 0);
            lock.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
