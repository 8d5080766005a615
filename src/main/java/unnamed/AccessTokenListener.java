/*
 * SAX end-text callback that stores the element's text in the given OAuth storage under the key
 * "access_token".
 */
package unnamed;

import android.sax.EndTextElementListener;

final class AccessTokenListener implements EndTextElementListener
{
  private final OAuthStorage sink;

  AccessTokenListener(TokenResponseParser parser,  OAuthStorage sink)
  {
    this.sink = sink;
  }

  public final void end(String body)
  {
    this.sink.setValue("access_token", body);
  }
}
