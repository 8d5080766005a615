package unnamed;

/**
 * STAND-IN for the visitor-session record of the outside page-view analytics SDK (see
 * AnalyticsTracker), which no registry serves: what AnalyticsCustomVariable writes into the
 * __utma and __utmv cookies.
 */
public final class VisitorSession {
    public int visitorId;
    /** Visit times in seconds since the epoch. */
    public long firstVisit;
    public long previousVisit;
    public long currentVisit;
    public int visitCount;
    public CustomVariableBuffer customVariables;
}
