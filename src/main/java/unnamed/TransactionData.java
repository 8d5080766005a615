package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionData extends EntityRecord {

    public AmountRecord amounts = new AmountRecord();

    public Customer customer = new Customer();

    public DisplayFlags displayFlags = new DisplayFlags();

    public float subtotal = 0.0f;

    public float taxTotal = 0.0f;

    public float discountTotal = 0.0f;

    public float shippingTotal = 0.0f;

    public float balance = 0.0f;

    public float total = 0.0f;

    public Calendar dueDate = null;

    public Calendar txnDate = null;

    public String customerName;

    /**
     * Raw List and Map leave element types unchecked, so readers must cast each element.
     */
    public List lines = null;

    public Map attributes = null;

    public String memo;

    public String note;

    public float paidAmount = 0.0f;

    public float depositAmount = 0.0f;

    public String paymentTerms = null;

    public float roundingAmount = 0.0f;

    protected boolean locked = false;

    protected boolean dirty = false;

    public RecordIdentity identity = new RecordIdentity();

    /**
     * lines and attributes are set to empty collections, so neither is null after construction.
     */
    public TransactionData() {
        super();
        this.lines = new ArrayList();
        this.attributes = new HashMap();
    }
}
