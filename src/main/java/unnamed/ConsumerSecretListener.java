/*
 * End-text callback that saves its element's text into the OAuth storage under the key
 * "consumer_secret".
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ConsumerSecretListener implements EndTextElementListener
{
  private final OAuthStorage storage;

  ConsumerSecretListener(ActivateResponseParser parser, OAuthStorage storage)
  {
    this.storage = storage;
  }

  public final void end(String text)
  {
    this.storage.setValue("consumer_secret", text);
  }
}
