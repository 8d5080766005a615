/*
 * Mutable identity record; recordId starts at -1, strings null, status 0.
 */
package unnamed;

public final class RecordIdentity {

    public long recordId = -1L;

    public String syncToken = null;

    public String docNumber = null;

    public int status = 0;
}
