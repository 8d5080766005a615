package unnamed;

import android.app.Application;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * STAND-IN for an outside report-suite analytics SDK (props and eVars), which no registry
 * serves. track() records the variables that are set in {@link #hits} and sends nothing.
 */
public final class OmnitureTracker {

    public String trackingServer;
    public String reportSuite;
    public boolean useSsl;
    public String pageName;
    public String pageType;
    public String channel;
    public String prop1, prop2, prop3, prop4, prop5, prop6, prop7;
    public String eVar1, eVar2, eVar3, eVar4, eVar5, eVar6, eVar7;
    public String linkName;
    public String linkEvar;
    public String eventProp1, eventProp2;
    public String eventEvar1, eventEvar2;
    public String successProp;
    public String successEvar;

    /** One line a track() call: the report suite, the page or link, and the events. */
    public final List<String> hits = new ArrayList<String>();

    public OmnitureTracker(Application application) {
    }

    public void track(Hashtable events) {
        hits.add(reportSuite + "|" + pageName + "|" + linkName + "|" + eventProp1 + "|" + successProp
                + "|" + (events == null ? null : events.get("events")));
    }

    /** Clears the variables that a page view sets. */
    public void resetState() {
        linkName = linkEvar = null;
        eventProp1 = eventProp2 = eventEvar1 = eventEvar2 = null;
        successProp = successEvar = null;
    }
}
