/*
 * Replaces the parser's result bundle with an empty one when its element opens, so each parse
 * builds a new result.
 */
package unnamed;

import android.os.Bundle;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class ResponseBundleStarter implements StartElementListener
{
  private ActivateResponseParser state;

  ResponseBundleStarter(ActivateResponseParser state)
  {
    this.state = state;
  }

  public final void start(Attributes atts)
  {
    this.state.result = new Bundle();
  }
}
