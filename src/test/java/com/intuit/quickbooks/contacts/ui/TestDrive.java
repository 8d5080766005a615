package com.intuit.quickbooks.contacts.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.intuit.oauth.ui.LoginActivity;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppPreferences;

/** Test-drive steps shared by the customer tests: the app's start up to the customer list. */
public final class TestDrive {

    private TestDrive() {
    }

    /** Starts the sample company from the login view and taps the home grid's Customers tile. */
    public static Intent customersFromHome() {
        Context ctx = RuntimeEnvironment.getApplication();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_button).performClick();
        ServiceHost.waitFor(() -> AppPreferences.getInstance(ctx).getBoolean("testdrive"), 20000);
        login.pause().resume();
        ShadowLooper.idleMainLooper();
        GridView grid = login.get().findViewById(R.id.GridView01);
        Integer[] ids = LoginActivity.getNavigationIds(login.get());
        int position = java.util.Arrays.asList(ids).indexOf(0);
        grid.performItemClick(grid.getChildAt(position), position, grid.getAdapter().getItemId(position));
        return next(login.get());
    }

    /** The next activity started (by any screen) after the given one was started. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, new Intent(intent)).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }
}
