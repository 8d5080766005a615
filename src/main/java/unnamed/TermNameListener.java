/*
 * Stores the text body of the element this listener is bound to as the current term's name.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class TermNameListener
        implements EndTextElementListener {

    private TermSync owner;

    TermNameListener(TermSync owner) {
        this.owner = owner;
    }

    public final void end(String body) {
        this.owner.values.put("name", body);
    }
}
