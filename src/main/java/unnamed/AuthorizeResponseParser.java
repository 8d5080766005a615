/*
 * Builds a SAX handler for an authorizeResponse document by attaching start, end and text
 * listeners to paths of an android.sax element tree. All listeners share this object's
 * package-private fields as scratch state. Start listeners create bundles, text listeners fill
 * them, and end listeners nest finished bundles into their parents. The authorization, realms and
 * updates bundles end up inside rootBundle, which getBundle returns after a parse.
 */
package unnamed;

import android.os.Bundle;
import android.sax.Element;
import android.sax.RootElement;

import org.xml.sax.ContentHandler;

public final class AuthorizeResponseParser implements ResponseParser
{
  Bundle appBundle;
  /**
   * Next key for an app inside realms. AuthAppEnder raises it, and nothing shown resets it, so
   * numbering carries on if the same instance parses again.
   */
  int appIndex = 0;
  Bundle authorizationBundle;
  /**
   * Name of the current appEntitlement. EntitlementValueListener uses it as the key for the value
   * text and skips values while it is null.
   */
  String entitlementName = null;
  String realmId = null;
  Bundle realmsBundle;
  String realmName = null;
  Bundle rootBundle;
  Bundle updatesBundle;

  public final ContentHandler createHandler(OAuthStorage storage)
  {
    // Maps the authorizeResponse XML (authorization, realms, apps, entitlements, updates) onto nested bundles.
    RootElement authXml = new RootElement("authorizeResponse");

    Element element1 = authXml.getChild("authorization");
    element1.setStartElementListener(new AuthorizationStarter(this));
    element1.setEndElementListener(new AuthorizationEnder(this));

    Element element2 = element1.getChild("realms");
    element2.setStartElementListener(new AuthRealmsStarter(this));
    element2.setEndElementListener(new AuthRealmsEnder(this));

    element2.getChild("realm").setStartElementListener(new AuthRealmStarter(this));

    Element element5 = element2.getChild("realm").getChild("apps")
        .getChild("app");
    element5.setStartElementListener(new AuthAppStarter(this));

    Element element6 = element5.getChild("entitlements")
        .getChild("appEntitlement");
    element6.setStartElementListener(new EntitlementStarter(this));

    element6.getChild("value").setEndTextElementListener(new EntitlementValueListener(this));

    // Fires only at the app's end, after all its entitlement values have been put into appBundle,
    // and only then files the bundle.
    element5.setEndElementListener(new AuthAppEnder(this));

    Element element3 = element1.getChild("updates");
    element3.setStartElementListener(new UpdatesStarter(this));
    element3.setEndElementListener(new UpdatesEnder(this));

    Element element4 = element3.getChild("update");
    element4.setStartElementListener(new UpdateStarter(this));
    // The summary and url listeners write into updatesBundle, so they depend on UpdatesStarter
    // having run for the enclosing updates element.
    element4.getChild("summary").setEndTextElementListener(new AuthorizeSummaryListener(this));
    element4.getChild("url").setEndTextElementListener(new AuthorizeUrlListener(this));

    return authXml.getContentHandler();
  }

  /**
   * Null until an authorization element has been parsed, because only AuthorizationStarter creates
   * the root bundle.
   */
  public final Bundle getBundle()
  {
    return this.rootBundle;
  }
}
