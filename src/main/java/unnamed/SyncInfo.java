package unnamed;

/**
 * This class represents sync info.
 */
public final class SyncInfo {		
	
	/**
	 * Starts at -1 until a sync time is stored.
	 */
	public long lastSyncTime = -1L;
	
	public String externalId = null;	
	
	public String syncToken = null;	
	
	public int state = 0;
}
