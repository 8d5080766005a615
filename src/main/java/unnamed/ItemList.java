package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The realms returned by the sign-in server.
 */
public final class ItemList {
	public final List<RealmInfo> items = new ArrayList<RealmInfo>();
}
