package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Singleton object that stores and handles statistics about Sync Operation
 */
public final class SyncStats {

	/** Only instance of the class. */
	private static SyncStats instance = null;

	/** Container of number of processed entities.*/
	private Map entityCounts = null;

	/** Container of number of processed entitiy ids.*/
	private Map idCounts = null;	

	/**
	 * Initializes the singleton instance.
	 */
	private SyncStats() {
		// TreeMap keeps the keys sorted, so iteration order is stable.
		this.entityCounts = new TreeMap();
		this.idCounts = new TreeMap();
		
		this.initCounters();
	}

	/**
	 * This is a synchronized method, so that only one instance is created.
	 * @return a SyncStats singleton instance.
	 */
	public synchronized static SyncStats getInstance() {

		if (instance == null) {
			// Created lazily; reset() before the first getInstance() does nothing.
			instance = new SyncStats();
		}

		return instance;
	}


	/**
	 * Resets the single instance, if it has been created.
	 */
	public synchronized static void reset() {

		if (instance != null) {
			instance.initCounters();
		}
	}

	
	/**
	 * Initializes the processed counters to 0
	 */
	private void initCounters() {
		
		this.entityCounts.clear();
		// The key set is rebuilt on every reset. Only these names are counted, and "job" exists
		// only while Utils.isQuickBooksOnline() is true at reset time.
		this.entityCounts.put("customer", 0);
		this.entityCounts.put("invoice", 0);
		this.entityCounts.put("estimate", 0);
		this.entityCounts.put("item", 0);
		this.entityCounts.put("term", 0);
		this.entityCounts.put("sales_receipt", 0);
		this.entityCounts.put("sales_tax", 0);
		this.entityCounts.put("discount", 0);		
		this.entityCounts.put("payment_method", 0);		
		this.entityCounts.put("itemGroup", 0);
		if(Utils.isQuickBooksOnline()) {
			this.entityCounts.put("job", 0);
		}
		
		this.idCounts.clear();
		// Id types are 1 to 4, each starting at 0.
		this.idCounts.put(1, 0);
		this.idCounts.put(2, 0);
		this.idCounts.put(3, 0);
		this.idCounts.put(4, 0);		
	}


	/**
	 * Adds an entity to the counter map, used to count how many items has processed each sync operation.
	 * @param entityName name of the entity to be added.
	 */
	public void addEntityCount(String entityName, int count) {

		// Names not in the map are ignored, for example "job" when not on QuickBooks Online.
		if (this.entityCounts.containsKey(entityName)) {
			int val = (Integer)this.entityCounts.get(entityName);
			this.entityCounts.put(entityName, (val + count));
		}
	}

	/**
	 * Increments by one the counter of the given id type.
	 * @param idType type of id, from 1 to 4
	 */
	public void addIdCount(int idType, int count) {

		// Id types outside 1 to 4 are ignored.
		if (this.idCounts.containsKey(idType)) {
			int val = (Integer)this.idCounts.get(idType);
			this.idCounts.put(idType, (val + 1));
		}
	}
	
	/**
	 * Retrieves the number of processed items in a specific entity.
	 * @param entityName name of the entity.
	 * @return integer numer of items processed.
	 */
	public int getEntityCount(String entityName) {
		int ret = 0;
		
		// entityName must be a key from initCounters; otherwise unboxing null throws
		// NullPointerException.
		ret = (Integer)this.entityCounts.get(entityName);
		
		return ret;
	}
	
	/**
	 * Retrieves the count of a specific id type.
	 * @param idType type of id, from 1 to 4
	 * @return integer numer of items processed.
	 */
	public int getIdCount(int idType) {
		int ret = 0;
		
		// idType must be 1 to 4; otherwise unboxing null throws NullPointerException.
		ret = (Integer)this.idCounts.get(idType);
		
		return ret;
	}
	
	/**
	 * <p>Returns the total sum of the processed entities by the sync operations.</p>
	 * 
	 * @return sum integer of total processed entities.
	 */
	public int getTotalEntityCount() {
		int total = 0;
		
		// Sums every entity counter, including "job" when present.
		Iterator iter = this.entityCounts.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String)iter.next();
			total += ((Integer)this.entityCounts.get(key)).intValue();
		}
		
		return total;
	}
	
	
}
