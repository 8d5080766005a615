package com.intuit.quickbooks.item.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.intuit.oauth.ui.LoginActivity;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppPreferences;

/** The app's start for these tests: the login view's test drive, up to the home grid. */
public final class TestDriveHome {

    private TestDriveHome() {
    }

    public static LoginActivity start() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity home = login.get();
        home.findViewById(R.id.login_button).performClick();
        ServiceHost.waitFor(() -> AppPreferences.getInstance(home).getBoolean("testdrive"), 20000);
        login.pause().resume();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** Clicks the home tile whose navigation id is {@code navigationId}; returns the intent it starts. */
    public static Intent clickTile(LoginActivity home, int navigationId) {
        GridView grid = home.findViewById(R.id.GridView01);
        int position = Arrays.asList(LoginActivity.getNavigationIds(home)).indexOf(navigationId);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Starts the activity an intent names, as the host would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
