/*
 * Mutable transaction model extending EntityRecord: header amounts, dates, customer and address
 * strings, line items, and nested tax, discount and terms records. The constructor gives every
 * instance its own empty lines list and attributes map, and each nested record is created per
 * instance, so none starts null or shared until a caller reassigns these public fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionData extends EntityRecord {

    public AmountRecord tax = new AmountRecord();

    public Customer customer = new Customer();

    public DisplayFlags discount = new DisplayFlags();

    public float subtotal = 0.0f;

    public float taxAmount = 0.0f;

    public float discountAmount = 0.0f;

    public float shipping = 0.0f;

    public float balance = 0.0f;

    public float total = 0.0f;

    public Calendar dueDate = null;

    public Calendar date = null;

    public String customerName;

    public List<LineItemData> lines = null;

    /**
     * Keyed by Integer; as a HashMap it keeps no order and accepts a null key.
     */
    public Map<Integer, LineItemData> attributes = null;

    public String memo;

    public String note;

    public float payments = 0.0f;

    public float depositAmount = 0.0f;

    public String paymentTerms = null;

    public float roundingAmount = 0.0f;

    /**
     * locked and dirty are protected, so only subclasses and this package can change them.
     */
    protected boolean locked = false;

    protected boolean dirty = false;

    public long id = 0L;

    public String number, qboId, transactionId, depositAccount, billingAddress, shippingAddress, status;

    public boolean taxable = false, taxOverride = false;

    public float netAmount = 0.0f;

    public RecordIdentity terms = new RecordIdentity();

    public TransactionData() {
        super();
        this.lines = new ArrayList<LineItemData>();
        this.attributes = new HashMap<Integer, LineItemData>();
    }
}
