/*
 * Mutable row used by CustomerJobHierarchy; roll-up rewrites fullyQualifiedId and openBalance in
 * place.
 */
package unnamed;

final class JobRecord
{
    public long id;
    public String customerId;
    public String parentJobId;
    public String fullyQualifiedId;
    public float openBalance;


}
