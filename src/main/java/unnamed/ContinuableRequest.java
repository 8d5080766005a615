/*
 * Request that DataSyncThread keeps resending until isComplete returns true.
 */
package unnamed;

public abstract class ContinuableRequest extends BaseXmlRequest {

    public abstract boolean isComplete();

}
