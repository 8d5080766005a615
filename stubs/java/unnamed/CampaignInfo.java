package unnamed;

/**
 * STAND-IN for the campaign (referrer) record of the outside page-view analytics SDK (see
 * AnalyticsTracker), which no registry serves: what AnalyticsCustomVariable writes into the
 * __utmz cookie.
 */
public final class CampaignInfo {
    /** Seconds since the epoch when the campaign was recorded. */
    public long timestamp;
    public int sessionCount;
    public int campaignCount;
    /** utmcsr=...|utmccn=...|utmcmd=... */
    public String campaignParams;
}
