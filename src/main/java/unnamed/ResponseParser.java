/*
 * Parser contract: createHandler builds a SAX handler, and getBundle returns what that handler
 * collected.
 */
package unnamed;

import android.os.Bundle;

import org.xml.sax.ContentHandler;

public abstract interface ResponseParser
{
  public abstract Bundle getBundle();

  public abstract ContentHandler createHandler(OAuthStorage storage);
}
