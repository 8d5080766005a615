/*
 * Stores the text content of each finished element under consumer_key in the OAuthStorage passed
 * in.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class ConsumerKeyListener implements EndTextElementListener
{
    ConsumerKeyListener(ActivateResponseParser activateresponseparser, OAuthStorage oauthstorage)
    {
        prefStore = oauthstorage;
    }
    
    public final void end(String s)
    {
        prefStore.setValue("consumer_key", s);
    }

    private final OAuthStorage prefStore;
}
