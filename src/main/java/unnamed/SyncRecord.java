/*
 * Public mutable sync fields for one record, defaulting to -1 and null.
 */
package unnamed;

/**
 * Generic synchronization metadata holder
 */
public final class SyncRecord {
	public long rowId = -1;
	public String remoteId = null;
	public String syncToken = null;
	public String lastUpdated = null;
	public String displayName = null;
}
