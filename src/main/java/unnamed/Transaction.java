/*
 * Holds the data of one transaction: its dates, references, detail lines and float totals. Line
 * objects such as TaxLine add into these totals while they recalculate.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * General transaction model class
 * 
 */
public class Transaction extends EntityRecord {

	public Calendar txnDate = null;

	public Calendar dueDate = null;

	public String type;

	public String memo;

	public float subtotal = 0;

	/**
	 * TaxLine.recalculate adds to this field; nothing in this class resets it.
	 */
	public float taxTotal = 0;

	public float discountRate = 0;

	public float shippingFee = 0;

	public float chargeTotal = 0;

	public float balance = 0;

	public float deposit = 0;
	
	/**
	 * grossTotal receives each tax line's amount after its lineAmount markup, and netTotal the
	 * amount before it.
	 */
	public float grossTotal = 0;
	
	public float netTotal = 0;

	/**
	 * Kept in order, because TaxLine finds its source line by its position in this list.
	 */
	public List lines = null; // transaction detail lines

	public Map lineIndex = null;

	public float total = 0;

	public float balanceDue = 0;

	public int selectedIndex = -1;

	public int rowIndex = -1;
	
	public SyncInfo terms = new SyncInfo();

	public SyncRecord customer = new SyncRecord();

	public TaxInfo taxInfo = new TaxInfo();

	public RefInfo template = new RefInfo();

	/**
	 * Created in the constructor, while taxInfo is created at its declaration.
	 */
	public TaxInfo taxes;
	
	public Transaction() {
		super();
		lines = new ArrayList();
		lineIndex = new HashMap();
		taxes = new TaxInfo();
	}	
}
