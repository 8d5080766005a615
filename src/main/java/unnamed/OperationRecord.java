/*
 * Holds a request id from Utils.randomId, which OperationBatchTask sets as a paging token, and a
 * page counter starting at 1.
 */
package unnamed;

public final class OperationRecord
{
  public String requestId = Utils.randomId("[^a-zA-Z0-9]", 32);
  public int counter = 1;

  public OperationRecord(OperationBatchTask task)
  {
  }
}
