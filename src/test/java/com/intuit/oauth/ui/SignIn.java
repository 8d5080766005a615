package com.intuit.oauth.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import companyserver.CompanyServer;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppPreferences;
import unnamed.LoginManager;

/** The sign-in steps as a user takes them, for the tests of sign-in and of the screens after it. */
public final class SignIn {
    private SignIn() {
    }

    /** Points the app at the server as the choose-server screen does (current_env). */
    public static void useServer(CompanyServer server) throws ReflectiveOperationException {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putString("current_env",
                "http://localhost:" + server.port());
        newProcess();
    }

    /** Drops the sign-in manager, a process-wide single instance, left from an earlier test's application. */
    public static void newProcess() throws ReflectiveOperationException {
        Field manager = LoginManager.class.getDeclaredField("mgr");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** Opens the login view, types the user name and password and taps "Sign in". */
    public static LoginActivity type(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_sign_in).performClick();
        return login;
    }

    /** The next screen the activity starts, once the sign-in's requests have been answered. */
    public static Intent next(LoginActivity login) {
        ServiceHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 20000);
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Signs in, picks the company whose name starts with the given text on the company list, and
     * returns the intent of the first sync that follows.
     */
    public static Intent signInTo(String user, String company) {
        LoginActivity login = type(user, "secret");
        Intent chooser = next(login);
        RealmSelectionActivity realms = Robolectric.buildActivity(RealmSelectionActivity.class, chooser).setup().get();
        ListView list = realms.findViewById(R.id.list_view);
        for (int i = 0; i < list.getCount(); i++) {
            if (((Cursor) list.getItemAtPosition(i)).getString(1).startsWith(company)) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
            }
        }
        shadowOf(login).receiveResult(chooser, shadowOf(realms).getResultCode(), null);
        return next(login);
    }
}
