package unnamed;

import android.sax.EndTextElementListener;

final class AccessSecretListener implements EndTextElementListener
{
  private final OAuthStorage sink;

  AccessSecretListener(TokenResponseParser parser, OAuthStorage sink)
  {
    this.sink = sink;
  }

  /**
   * Saves the element text in storage under "access_secret".
   */
  public final void end(String body)
  {
    this.sink.setValue("access_secret", body);
  }
}
