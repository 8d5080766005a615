/*
 * Fills the shared term values from each terms element. Before the first one for a given TermSync,
 * it also queues an insert of a "(No Terms Set)" row with _id 99999999, active "true" and zero due
 * days.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class TermStartListener
        implements StartElementListener {

    private TermSync owner;

    TermStartListener(TermSync owner) {
        this.owner = owner;
    }

    public final void start(Attributes atts) {
        // Insert the placeholder "no terms" row once, before the first term
        if(!owner.termsLoaded){
            // The values are cleared both before the placeholder and again after it, so the
            // placeholder's keys never carry into the real term's values.
            this.owner.values.clear();
            this.owner.values.put("_id", 99999999);
            this.owner.values.put("active", "true");
            this.owner.values.put("dueDays", 0);
            this.owner.values.put("name", "(No Terms Set)");
            this.owner.queueOperation(1, TermsTable.CONTENT_URI, this.owner.values);
            // The flag lives on the TermSync instance, so each new TermSync queues the placeholder
            // again.
            owner.termsLoaded=true;
        }

        this.owner.values.clear();
        // Here _id comes from stripPrefix and is stored as a string, which queueOperation converts
        // through getAsLong.
        this.owner.values.put("_id", TermSync.stripPrefix(atts.getValue("id")));
        this.owner.values.put("active", atts.getValue("active"));
        this.owner.values.put("desc", atts.getValue("descriptionText"));
        this.owner.values.put("dueDays", atts.getValue("dueDays"));
        this.owner.values.put("external_id", atts.getValue("externalId"));
        this.owner.values.put("deleted", atts.getValue("deleted"));
    }
}
