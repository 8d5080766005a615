/*
 * Stores the text body of the element this listener is bound to as the current template's name,
 * which the insert in TemplateSync reads.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class TemplateNameListener
        implements EndTextElementListener {

    private TemplateSync owner;

    TemplateNameListener(TemplateSync owner) {
        this.owner = owner;
    }

    public final void end(String body) {
        this.owner.values.put("name", body);
    }
}
