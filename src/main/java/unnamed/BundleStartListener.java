/*
 * On each start of its element, gives the shared ActivateResponseParser a fresh Bundle in apps,
 * which the offering, summary and URL listeners then fill.
 */
package unnamed;

import android.os.Bundle;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class BundleStartListener implements StartElementListener
{
    BundleStartListener(ActivateResponseParser activateresponseparser)
    {
        parser = activateresponseparser;
    }
    
    public final void start(Attributes attributes)
    {
        parser.apps = new Bundle();
    }

	private ActivateResponseParser parser;
}
