/*
 * Builds a SAX handler for a tokenResponse document on an android.sax element tree. The token,
 * secret and expiry texts under accessToken are handed to listeners that receive the OAuth
 * storage. The authorization section, with its realms, apps and entitlements, is turned into
 * bundles by listeners that share this object's package-private fields. getBundle returns
 * rootBundle after the parse.
 */
package unnamed;

import android.os.Bundle;
import android.sax.Element;
import android.sax.RootElement;

import org.xml.sax.ContentHandler;

public final class TokenResponseParser implements ResponseParser
{
  Bundle appBundle;
  int appIndex = 0;
  Bundle authorizationBundle;
  String entitlementName = null;
  String realmId = null;
  Bundle realmsBundle;
  String realmName = null;
  Bundle rootBundle;

  public final ContentHandler createHandler(OAuthStorage storage)
  {
    RootElement tokenXml = new RootElement("tokenResponse");

    Element element1 = tokenXml.getChild("accessToken");
    // The token text is written straight into storage under "access_token" instead of into a
    // bundle.
    element1.getChild("token").setEndTextElementListener(new AccessTokenListener(this, storage));
    element1.getChild("secret").setEndTextElementListener(new AccessSecretListener(this, storage));
    element1.getChild("expiresSeconds").setEndTextElementListener(new AccessTokenExpiryListener(this, storage));

    Element element2 = tokenXml.getChild("authorization");
    element2.setStartElementListener(new AuthorizationStartListener(this));
    element2.setEndElementListener(new AuthorizationEndListener(this));

    Element element3 = element2.getChild("realms");
    element3.setStartElementListener(new RealmsStartListener(this));
    element3.setEndElementListener(new RealmsEndListener(this));

    element3.getChild("realm").setStartElementListener(new AppAttributesStartListener(this));

    Element element4 = element3.getChild("realm").getChild("apps")
        .getChild("app");
    element4.setStartElementListener(new AppDetailsStartListener(this));

    Element element5 = element4.getChild("entitlements")
        .getChild("appEntitlement");
    element5.setStartElementListener(new NameStartListener(this));
    element5.getChild("value").setEndTextElementListener(new ValueEndListener(this));

    // Attached to the app element like the app start listener, so it runs when each app closes,
    // after that app's entitlement values.
    element4.setEndElementListener(new IndexedBundleEndListener(this));

    // The whole document must be fed through this handler before getBundle is read, or the bundles
    // are incomplete or null.
    return tokenXml.getContentHandler();
  }

  public final Bundle getBundle()
  {
    return this.rootBundle;
  }
}
