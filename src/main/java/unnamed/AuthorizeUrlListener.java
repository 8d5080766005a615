/*
 * Stores an update element's url text in the shared updates bundle under "url". A later update
 * overwrites an earlier one.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class AuthorizeUrlListener implements EndTextElementListener {
    private AuthorizeResponseParser parser;

    AuthorizeUrlListener(AuthorizeResponseParser parser) {
        this.parser = parser;
    }

    public final void end(String body) {
        this.parser.updatesBundle.putString("url", body);
    }
}
