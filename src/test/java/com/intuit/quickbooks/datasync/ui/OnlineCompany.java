package com.intuit.quickbooks.datasync.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.intuit.oauth.ui.LoginActivity;
import com.intuit.oauth.ui.RealmSelectionActivity;
import com.intuit.oauth.ui.SignIn;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;

import companyserver.CompanyServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.SyncStatusManager;

/**
 * Test helper: a user signs in from the login view to a company of the local server (stubs/server),
 * picks it on the company list, and the first sync screen runs; then the login activity comes back
 * to the home grid, as the host resumes it.
 */
public final class OnlineCompany {
    public final CompanyServer server;
    public final ActivityController<LoginActivity> login;
    /** The intent of the sync screen that the login view started after the company was picked. */
    public final Intent firstSync;

    /** company: the start of the company's name on the list ("Maple" is "qbo", "Larkspur" "qbm"). */
    public OnlineCompany(CompanyServer server, String company) throws ReflectiveOperationException {
        this(server, company, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** Signs in from the login view that {@code loginIntent} opens. */
    public OnlineCompany(CompanyServer server, String company, Intent loginIntent) throws ReflectiveOperationException {
        this.server = server;
        SignIn.useServer(server);
        login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup();
        LoginActivity activity = login.get();
        ((EditText) activity.findViewById(R.id.login_username)).setText("ann");
        ((EditText) activity.findViewById(R.id.login_password)).setText("secret");
        activity.findViewById(R.id.login_sign_in).performClick();
        Intent chooser = SignIn.next(activity);
        RealmSelectionActivity realms = Robolectric.buildActivity(RealmSelectionActivity.class, chooser).setup().get();
        ListView list = realms.findViewById(R.id.list_view);
        for (int i = 0; i < list.getCount(); i++) {
            if (((Cursor) list.getItemAtPosition(i)).getString(1).startsWith(company)) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
            }
        }
        shadowOf(activity).receiveResult(chooser, shadowOf(realms).getResultCode(), null);
        login.pause().resume();
        firstSync = SignIn.next(activity);
    }

    /** Runs a sync screen until it closes and its service has reported. */
    public static QBDataSyncActivity sync(Intent intent) {
        QBDataSyncActivity screen = Robolectric.buildActivity(QBDataSyncActivity.class, intent).setup().get();
        ServiceHost.waitFor(screen::isFinishing, 20000);
        idle();
        return screen;
    }

    /** Waits until no sync is in progress. */
    public static void idle() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceHost.waitFor(() -> !SyncStatusManager.isSyncInProgress(context), 20000);
    }

    /** Runs the first sync and hands its result to the login activity, which shows the home grid. */
    public LoginActivity home() {
        return home(sync(firstSync));
    }

    /** Hands the result of the first sync screen to the login activity, which shows the home grid. */
    public LoginActivity home(QBDataSyncActivity screen) {
        shadowOf(login.get()).receiveResult(firstSync, shadowOf(screen).getResultCode(), null);
        login.pause().resume();
        ShadowLooper.idleMainLooper();
        return login.get();
    }
}
