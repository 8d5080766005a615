/*
 * Start-element callback that copies the element's id and name attributes onto the parser, where
 * AppBundleStarter reads them for each nested app bundle.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class AppIdNameReader implements StartElementListener
{
  private ActivateResponseParser state;

  AppIdNameReader(ActivateResponseParser state)
  {
    this.state = state;
  }

  public final void start(Attributes atts)
  {
    this.state.consumerKey = atts.getValue("id");
    this.state.consumerSecret = atts.getValue("name");
  }
}
