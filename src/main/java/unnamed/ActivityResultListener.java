/*
 * Declares one callback that receives a request code, result code, intent and message.
 */
package unnamed;

import android.content.Intent;

public abstract interface ActivityResultListener
{
  public abstract void onActivityResult(int requestCode, int resultCode, Intent data, String message);
}
