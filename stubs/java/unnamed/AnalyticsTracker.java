/*
 * One lazily created shared instance logs calls as text; page and event entries carry the id last
 * given to start or init, page entries also the last referrer.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for an outside page-view/event analytics SDK (tracking ids "UA-..."), which no
 * registry serves. It records each call in {@link #calls} and sends nothing anywhere.
 */
public final class AnalyticsTracker {

    private static AnalyticsTracker instance;

    /** Every call made, as "method:argument|argument..." text, in order. */
    public final List<String> calls = new ArrayList<String>();

    private String accountId;
    private String campaign;

    private AnalyticsTracker() {
    }

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    private void record(String call) {
        calls.add(call);
    }

    public void start(String trackingId, Context context) {
        accountId = trackingId;
        record("start:" + trackingId);
    }

    public void init(String trackingId, Context context) {
        accountId = trackingId;
        record("init:" + trackingId);
    }

    public void setCampaign(String referrer) {
        campaign = referrer;
        record("setCampaign:" + referrer);
    }

    public void trackPageView(String page) {
        record("pageView:" + accountId + "|" + page);
    }

    public void trackPage(String page) {
        record("page:" + accountId + "|" + page + "|" + campaign);
    }

    public void trackEvent(String category, String action, String label, int value) {
        record("event:" + accountId + "|" + category + "|" + action + "|" + label + "|" + value);
    }

    public void dispatch() {
        record("dispatch");
    }

    public void send() {
        record("send");
    }

    public void flush() {
        record("flush");
    }

    public void close() {
        record("close");
    }
}
