/*
 * At an element's end, stores the current bundle in realms under the decimal string of depth, then
 * increments depth, giving keys "0", "1" and so on.
 */
package unnamed;

import android.sax.EndElementListener;

final class IndexedAppEnder implements EndElementListener
{
  private ActivateResponseParser state;

  IndexedAppEnder(ActivateResponseParser state)
  {
    this.state = state;
  }

  public final void end()
  {
    this.state.realms.putBundle(String.valueOf(this.state.depth), this.state.updates);
    this.state.depth += 1;
  }
}
