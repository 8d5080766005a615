/*
 * Callback through which request threads report a code, an id and a result bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

public interface ThreadCallback extends IInterface {
	void onResult(int code, int id, Bundle bundle);
}
