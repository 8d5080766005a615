/*
 * Records the name attribute of a starting element as the TokenResponseParser's entitlementName,
 * which ValueEndListener then uses as the Bundle key for that element's text.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class NameStartListener implements StartElementListener
{
    NameStartListener(TokenResponseParser tokenresponseparser)
    {
        parser = tokenresponseparser;
    }
    
    public final void start(Attributes attributes)
    {
        // A missing attribute sets it to null, and ValueEndListener then stores nothing.
        parser.entitlementName = attributes.getValue("name");
    }

    private TokenResponseParser parser;
}
