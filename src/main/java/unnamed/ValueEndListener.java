/*
 * Stores a finished element's text in the parser's appBundle, keyed by the entitlementName that
 * NameStartListener captured; with no name recorded, the text is dropped.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ValueEndListener implements EndTextElementListener
{
    ValueEndListener(TokenResponseParser tokenresponseparser)
    {
        parser = tokenresponseparser;
    }
    
    public final void end(String s)
    {
        if(parser.entitlementName != null)
            parser.appBundle.putString(parser.entitlementName, s);
    }

    private TokenResponseParser parser;
}
