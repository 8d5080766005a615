/*
 * Plain holder for one invoice line; the constructor sets every field to null, zero or false.
 */
package unnamed;

public final class LineItem {
    public String description;
    public TransactionData item;
    public float quantity;
    public float rate;
    public boolean taxable;
    
    public LineItem(){
    	description = null;
    	item = null;
    	quantity = 0.0f;
    	rate = 0.0f;
    	taxable = false;
    }
}
