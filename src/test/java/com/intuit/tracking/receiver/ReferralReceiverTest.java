/*
 * Sends the store's install-referrer broadcast and checks the calls it leaves, in order, on the
 * recording analytics tracker. The tracker's shared call list is cleared before each test, so each
 * test sees only its own calls.
 */
package com.intuit.tracking.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AnalyticsTracker;

@RunWith(RobolectricTestRunner.class)
public class ReferralReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same list object the tracker appends to, so clearing it here clears the
     * tracker's record.
     */
    private final List<String> calls = AnalyticsTracker.getInstance().calls;

    @Before
    public void clearCalls() {
        calls.clear();
    }

    @Test
    public void installReferrerIsTrackedAsTheFirstLaunchCampaign() {
        String referrer = "utm_source=market&utm_medium=banner&utm_campaign=spring";
        install(referrer);
        assertEquals(List.of("init:UA-00000000-1", "setCampaign:" + referrer,
                "page:UA-00000000-1|/FirstLaunch|" + referrer, "send", "close"), calls);
    }

    @Test
    public void installWithoutReferrerCountsUnderThePlaceholder() {
        install(null);
        // Index 1 is the call after init, where the first test sees setCampaign; with no referrer
        // extra, the placeholder is expected in its place.
        assertEquals("setCampaign:ipd_no_referrer", calls.get(1));
    }

    /** Plays the store: it broadcasts the referrer after the install. */
    private void install(String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // The broadcast is queued on the main looper, so the receiver runs only when the looper is
        // idled; without this, the list would still be empty at the assertion.
        ShadowLooper.idleMainLooper();
    }
}
