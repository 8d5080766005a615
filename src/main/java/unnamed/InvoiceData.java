package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class InvoiceData extends EntityRecord {
    public String customerEmail;
    public String customerName;
    
    public Calendar date;
    public TimestampedRecord paymentMethod;
    public float discount;
    public String memo;
    public List<LineItem> lineItems;
    public float subtotal;
    public float total;
    public Customer customer;
    public long id;
    public String paymentId;
    
    /**
     * customer, paymentMethod and lineItems are replaced with empty objects, so they are never null
     * after construction. date and memo stay null.
     */
    public InvoiceData(){
    	date = null;
    	paymentMethod = null;
    	discount = 0.0f;
    	memo = null;
    	lineItems = null;
    	subtotal = 0.0f;
    	total = 0.0f;
    	customer = new Customer();
    	paymentMethod = new TimestampedRecord();
    	lineItems = new ArrayList<LineItem>();
    }
}
