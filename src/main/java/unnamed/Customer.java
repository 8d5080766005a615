package unnamed;

/**
 * The customer of a QBO transaction or payment: the local row id (-1 while none is chosen), the
 * external and fully qualified ids, the names and the main and alternate phones.
 */
public final class Customer {

    public long id = -1L;

    public String name, externalId, fullyQualifiedId, fullyQualifiedName, phone, mobile;
}
