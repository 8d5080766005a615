/*
 * Tests the home-screen widgets of a signed-in "qbo" company without a launcher. place finds a
 * provider in the manifest, reads its layout from the widget meta-data, and creates the widget
 * view. A tile click sends a broadcast; deliverTap hands it to the receiver that resolves it and
 * returns the activity that receiver started. Tiles that open something go through
 * LockPatternActivity, and the activities it starts show where the tap leads. The sync state and
 * the estimate preference decide whether a tile opens anything or only shows a toast.
 */
package com.intuit.quickbooks.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.view.View;

import com.intuit.oauth.lockpattern.ui.LockPatternActivity;
import com.intuit.oauth.ui.LoginActivity;
import com.intuit.qbo.invoice.ui.QBOAddInvoiceActivity;
import com.smba.offline.R;
import com.smba.offline.ServiceHost;
import com.smba.offline.SignedInCompany;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;
import unnamed.DataSyncHelper;
import unnamed.DataSyncScheduler;
import unnamed.ServerUrls;

@RunWith(RobolectricTestRunner.class)
public class CreateWidgetProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow widget manager creates widgets and inflates their views in place of a launcher.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @Before
    public void signIn() {
        // Resets the service host before signing in, so each test signs in fresh.
        ServiceHost.reset();
        SignedInCompany.signIn(app, "qbo");
    }

    @After
    public void stopSyncTimer() {
        // Stops the data sync scheduler that the test may have started, so it does not run into
        // the next test.
        DataSyncScheduler.stop();
    }

    @Test
    public void tilesOpenAnEditorOrTheAppThroughTheGate() throws Exception {
        View twoByTwo = place(CreateWidgetProvider2X2.class);
        twoByTwo.findViewById(R.id.widget_invoice).performClick();
        Intent gateIntent = deliverTap();
        assertEquals("2", gateIntent.getStringExtra("CLIENT_NOTFIY"));
        // The gate is built from the intent the provider started, so what it starts next depends
        // on that intent's extras.
        Activity gate = Robolectric.buildActivity(LockPatternActivity.class, gateIntent).setup().get();
        // The invoice tile leads through the login screen to the invoice editor; the 4x1 tile
        // leads to the login screen alone.
        assertEquals(List.of(LoginActivity.class.getName(), QBOAddInvoiceActivity.class.getName()), started(gate));

        View fourByOne = place(CreateWidgetProvider4X1.class);
        fourByOne.findViewById(R.id.widget_qbm_tile).performClick();
        gate = Robolectric.buildActivity(LockPatternActivity.class, deliverTap()).setup().get();
        assertEquals(List.of(LoginActivity.class.getName()), started(gate));
    }

    /** While the first download runs nothing opens; with estimates off only the estimate tile refuses. */
    @Test
    public void tilesRefuseWhileSyncingAndEstimateTileWhenEstimatesAreOff() throws Exception {
        View widget = place(CreateWidgetProvider2X2.class);
        // Sets the sync state to the first download still running; the finally block restores it
        // so the rest of the test sees the sync as done.
        DataSyncHelper.setSyncState(app, ServerUrls.flagOff);
        try {
            widget.findViewById(R.id.widget_customer).performClick();
            // Null means the provider started no activity, and the toast explains why.
            assertNull(deliverTap());
            assertEquals(app.getString(R.string.create_widget_sync_not_complete), ShadowToast.getTextOfLatestToast());
        } finally {
            DataSyncHelper.setSyncState(app, ServerUrls.flagOn);
        }

        // Estimates are switched off through a string preference, not a boolean.
        AppPreferences.getInstance(app).putString("estimate_turned_on", "false");
        widget.findViewById(R.id.widget_estimate).performClick();
        assertNull(deliverTap());
        assertEquals(app.getString(R.string.create_widget_estimates_disabled), ShadowToast.getTextOfLatestToast());
        widget.findViewById(R.id.widget_salesreceipt).performClick();
        // Other tiles still work with estimates off: the sales-receipt tap starts an activity
        // whose data is its entity URI.
        assertEquals("create_widget://widget/entity/#4", deliverTap().getDataString());
    }

    /**
     * Plays the launcher: finds the provider by its APPWIDGET_UPDATE filter, reads the layout its
     * appwidget-provider meta-data names, and places the widget (the provider's onUpdate binds it).
     */
    private View place(Class<? extends android.appwidget.AppWidgetProvider> provider) throws Exception {
        PackageManager pm = app.getPackageManager();
        // Finds providers the way a launcher does, by the APPWIDGET_UPDATE filter, and asks for
        // meta-data so the widget XML can be read.
        for (ResolveInfo found : pm.queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE),
                PackageManager.GET_META_DATA)) {
            ActivityInfo info = found.activityInfo;
            if (info.name.equals(provider.getName())) {
                XmlResourceParser xml = info.loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
                // Skips the document start and anything else until the first start tag, which must
                // be the appwidget-provider element.
                while (xml.next() != XmlResourceParser.START_TAG) {
                }
                assertEquals("appwidget-provider", xml.getName());
                // Reads initialLayout as a resource id from the android namespace; 0 comes back if
                // it is absent.
                int layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
                // createWidget runs the provider's update for the new id, and getViewFor returns
                // the inflated view whose tiles can be clicked.
                return widgets.getViewFor(widgets.createWidget(provider, layout));
            }
        }
        // Fails if no manifest receiver with this class name answers the update action.
        throw new AssertionError(provider.getSimpleName() + " not declared as a widget provider");
    }

    /**
     * Plays the host for the tap's broadcast: Robolectric keeps only the actions of manifest filters,
     * so it delivers no intent with data to them; the manifest receiver that resolves it gets it
     * here. Returns the activity intent the provider started, or null.
     */
    private Intent deliverTap() throws Exception {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The tap's broadcast is the last one the application sent.
        Intent tap = sent.get(sent.size() - 1);
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(tap, 0);
        // Exactly one manifest receiver must resolve the tap; it is created through its
        // no-argument constructor and given the intent directly.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
                .onReceive(app, tap);
        // Runs any work the receiver posted, so that whatever it starts is recorded before it is
        // read.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The screens the activity started, in order. */
    private static List<String> started(Activity activity) {
        List<String> names = new java.util.ArrayList<>();
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null;
                next = shadowOf(activity).getNextStartedActivity()) {
            // getNextStartedActivity returns the latest start first, so inserting at the front
            // restores the order of starts, for example LoginActivity before
            // QBOAddInvoiceActivity.
            names.add(0, next.getComponent().getClassName());
        }
        return names;
    }
}
