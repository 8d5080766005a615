/*
 * Parses job elements from a sync response into ContentValues and writes the read request through
 * the inherited writeReadOperation. parseElement attaches the base listeners plus four listeners
 * that copy the parent customer and parent job ids and names into the shared values map.
 * readAttributes adds bill_with_parent as 1 or 0. finishCustomer sets fully_qualified_id_gen to -1
 * before the inherited finish. The static ref writers emit the same customer and parentJob shape,
 * an externalId attribute plus a name child, that the listeners read.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.sax.Element;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

/**
 * Handles parsing of sync content.
 * 
 */
public class JobSyncHandler extends EntityParser {
	/**
	 * The page size text becomes 500 only when the Utils check passes. Otherwise it keeps the
	 * inherited value.
	 */
	public JobSyncHandler(final Context context, final Uri uri) {
        super(context);
        this.operationType = "job";
        this.loadUpdatedSince(context, 15, CustomerContract.customersUri);
        
        if (Utils.isQuickBooksOnline()) {
            this.pageSizeText = "500";
        }
    }
	
	/**
	 * Unlike the first constructor, this one also keeps the given flag in syncControl.
	 */
	public JobSyncHandler(final Context context, final Uri uri, final SyncFlag syncFlag) {
        super(context, syncFlag);
        this.operationType = "job";
        this.loadUpdatedSince(context, 15, CustomerContract.customersUri);
        this.syncControl = syncFlag;
        
        if (Utils.isQuickBooksOnline()) {
            this.pageSizeText = "500";
        }
    }
	
	@Override
	public void writeXml(final XmlSerializer serializer) throws IOException {
        this.writeReadOperation(serializer);
    }
	
	/**
	 * An absent or non-"true" billWithParent gives 0, since equalsIgnoreCase(null) is false.
	 * "TRUE" gives 1.
	 */
	@Override
    protected final void readAttributes(final Attributes att) {
        super.readAttributes(att);
        
        this.values.put("bill_with_parent", Integer.valueOf("true".equalsIgnoreCase(att.getValue("billWithParent"))?1:0));
    }
	
	/**
	 * A fresh map with capacity 18 is made on each call, and the listeners write into this.values.
	 * The method always returns 0.
	 */
	@Override
    public final short parseElement(final Context context, final Element rootElement) {
        this.values = new ContentValues(18);
        
        final Element job = rootElement.getChild("job");
        super.bindListeners(job);
        
        final Element customerName = job.getChild("customer");
        customerName.setStartElementListener(new ParentCustomerIdListener(this));
        customerName.getChild("name").setEndTextElementListener(new ParentCustomerNameListener(this));
        
        final Element parentName = job.getChild("parentJob");
        parentName.setStartElementListener(new ParentJobIdListener(this));
        parentName.getChild("name").setEndTextElementListener(new ParentJobNameListener(this));
        
        return 0;
    }
	
	@Override
	protected void finishCustomer() {
		this.values.put("fully_qualified_id_gen", Integer.valueOf(-1));
        super.finishCustomer();
    }
	
	/**
	 * Writes a customer element with an externalId attribute and a name child, the same fields
	 * that ParentCustomerIdListener and ParentCustomerNameListener read.
	 */
	protected static void writeCustomerRef(final XmlSerializer serializer, final String id, final String name) throws IOException {
        serializer.startTag("", "customer");
        serializer.attribute("", "externalId", id);
        serializer.startTag("", "name");
        serializer.text(name);
        serializer.endTag("", "name");
        
        serializer.endTag("", "customer");
    }
	
	protected static void writeParentJobRef(final XmlSerializer serializer, final String id, final String name) throws IOException {
        serializer.startTag("", "parentJob");
        serializer.attribute("", "externalId", id);
        serializer.startTag("", "name");
        serializer.text(name);
        serializer.endTag("", "name");
        
        serializer.endTag("", "parentJob");
    }
}
