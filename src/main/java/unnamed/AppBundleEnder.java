/*
 * On an element's end, files the current app bundle into the realms bundle, keyed by that bundle's
 * own "id" value.
 */
package unnamed;

import android.sax.EndElementListener;

final class AppBundleEnder implements EndElementListener
{
  private ActivateResponseParser state;

  AppBundleEnder(ActivateResponseParser state)
  {
    this.state = state;
  }

  public final void end()
  {
    this.state.realms.putBundle(this.state.updates.getString("id"), this.state.updates);
  }
}
