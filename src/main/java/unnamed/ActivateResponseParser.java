/*
 * Builds an android.sax content handler for an activateResponse document by attaching listeners to
 * element paths. Each listener gets this parser and works on its package-level fields, so those
 * fields carry state from one callback to the next during a parse. The storage argument goes only
 * to the consumerKey and consumerSecret listeners. After parsing, getBundle returns the result
 * field.
 */
package unnamed;

import android.os.Bundle;
import android.sax.Element;
import android.sax.RootElement;

import org.xml.sax.ContentHandler;

/**
 * Parses an activateResponse: the consumer key and secret go to storage, the user's realms (apps
 * keyed "0", "1", ...) and the offered updates into the result bundle.
 * consumerKey/consumerSecret hold the current realm's id/name while its apps are read.
 */
public final class ActivateResponseParser implements ResponseParser
{
  Bundle apps;
  Bundle result;
  Bundle realms;
  Bundle updates;
  int depth = 0;
  String consumerKey;
  String consumerSecret;

  public final ContentHandler createHandler(OAuthStorage storage)
  {
    // Listeners fire only for elements on these exact child paths. For example, an app element
    // outside realms/realm/apps is ignored.
    RootElement root = new RootElement("activateResponse");
    root.setStartElementListener(new ResponseBundleStarter(this));
    root.getChild("consumerKey").setEndTextElementListener(new ConsumerKeyListener(this, storage));
    root.getChild("consumerSecret").setEndTextElementListener(new ConsumerSecretListener(this, storage));

    Element realmsElement = root.getChild("realms");
    realmsElement.setStartElementListener(new RealmsBundleStarter(this));
    realmsElement.setEndElementListener(new RealmsBundleEnder(this));
    Element realm = realmsElement.getChild("realm");
    realm.setStartElementListener(new AppIdNameReader(this));
    Element app = realm.getChild("apps").getChild("app");
    app.setStartElementListener(new AppBundleStarter(this));
    app.setEndElementListener(new IndexedAppEnder(this));

    Element updatesElement = root.getChild("updates");
    updatesElement.setStartElementListener(new BundleStartListener(this));
    updatesElement.setEndElementListener(new UpdatesEndListener(this));
    Element update = updatesElement.getChild("update");
    update.setStartElementListener(new OfferingStartListener(this));
    update.getChild("summary").setEndTextElementListener(new SummaryListener(this));
    update.getChild("url").setEndTextElementListener(new UrlListener(this));

    // The returned handler must be given to a SAX parser. The listeners run only while that parse
    // is in progress.
    return root.getContentHandler();
  }

  public final Bundle getBundle()
  {
    return this.result;
  }
}
