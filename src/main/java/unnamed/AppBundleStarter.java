/*
 * On an element's start, replaces the parser's shared app bundle with a new one. It holds the id
 * and name captured earlier from the enclosing element plus four attributes of this element.
 */
package unnamed;

import android.os.Bundle;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class AppBundleStarter implements StartElementListener
{
  private ActivateResponseParser state;

  AppBundleStarter(ActivateResponseParser state)
  {
    this.state = state;
  }

  public final void start(Attributes atts)
  {
    this.state.updates = new Bundle();
    this.state.updates.putString("id", this.state.consumerKey);
    this.state.updates.putString("name", this.state.consumerSecret);
    // An absent attribute makes getValue return null, and that null is stored as the string value.
    this.state.updates.putString("appName", atts.getValue("name"));
    this.state.updates.putString("isSampleFile", atts.getValue("isSampleFile"));
    this.state.updates.putString("isSyncEnabled", atts.getValue("isSyncEnabled"));
    this.state.updates.putString("appInstanceId", atts.getValue("appInstanceId"));
  }
}
