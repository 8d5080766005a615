package unnamed;

import android.sax.EndTextElementListener;

final class AccessTokenExpiryListener implements EndTextElementListener
{
  private final OAuthStorage sink;

  AccessTokenExpiryListener(TokenResponseParser parser, OAuthStorage sink)
  {
    this.sink = sink;
  }

  /**
   * The token lives for the given number of seconds; the preference "access_token_expiry" keeps
   * the moment it expires, in epoch seconds, as LoginManager reads it.
   */
  public final void end(String body)
  {
    long expiry = System.currentTimeMillis() / 1000 + Long.parseLong(body.trim());
    this.sink.putPreference("access_token_expiry", String.valueOf(expiry));
  }
}
