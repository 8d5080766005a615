/*
 * Saves and loads an estimate and its line items through the content resolver, using the data
 * object that TransactionManager holds for the estimate being edited. buildUri writes one header
 * row from data and inserts it, then calls saveEstimateItems, which clears the old lines when
 * contentUri is set and inserts a row for each supported line. onUriLoaded reads the stored header
 * and lines back into data. onUriSet and deleteEstimate remove line rows by the numeric id at the
 * end of an estimate URI.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;

public final class EstimateManager extends TransactionManager
{

    public EstimateManager()
    {
    }

    /**
     * Sets manualDate to true; the no-argument constructor leaves manualDate untouched.
     */
    public EstimateManager(boolean flag)
    {
    	this.manualDate = true;
    }


    @Override
    public final void onUriSet(Uri uri)
    {
        // Deletes every line row whose estimate_id equals the last path segment parsed as a long,
        // e.g. a URI ending in /42 removes lines with estimate_id "42"; parseId throws
        // NumberFormatException if that segment is not numeric.
        long l = ContentUris.parseId(uri);
        String as[] = new String[1];
        as[0] = String.valueOf(l);
        AppConfig.appContext.getContentResolver().delete(EstimateLineContract.ESTIMATE_LINES_URI, "estimate_id=?", as);
    }

    @Override
    public final Uri buildUri(boolean flag)
    {
        ContentValues contentvalues;
        Uri uri;
        contentvalues = new ContentValues();
        contentvalues.put("customer_id", data.customer.externalId);
        contentvalues.put("name", data.customer.name);
        // An existing estimate keeps its id, read from the second path segment of contentUri
        // (segments ["estimates", "42"] give "42"), while a new one takes DataHelper.nextId for
        // the estimates table.
        if(contentUri != null)
            contentvalues.put("_id", contentUri.getPathSegments().get(1));
        else
            contentvalues.put("_id", String.valueOf(DataHelper.nextId(EstimateContract.ESTIMATES_URI)));
        contentvalues.put("transactionTaxable", Boolean.valueOf(isTaxableFlag()));
        if(isTaxable())
        {
            contentvalues.put("tax_id", data.tax.value);
            // A taxable tax stores its amount as tax_rate, otherwise tax_rate is NULL;
            // EstimateXmlWriter tests this column for null to send either taxRate or taxAmount.
            if(data.tax.taxable)
            {
            	contentvalues.put("tax_rate", Float.valueOf(data.tax.amount));
            } else
            {
            	contentvalues.putNull("tax_rate");
            }
            contentvalues.put("tax", data.tax.label);
        }
        contentvalues.put("memo", data.memo);
        contentvalues.put("number", data.number);
        contentvalues.put("external_id", data.externalId);
        contentvalues.put("estimate_id", data.qboId);
        contentvalues.put("syncToken", data.syncToken);
        contentvalues.put("lastUpdateTime", data.lastUpdateTime);
        contentvalues.put("tax_amount", Float.valueOf(data.taxAmount));
        contentvalues.put("sub_total", Float.valueOf(data.subtotal));
        // date_created is always the moment of saving; the user's transaction date goes into
        // txn_date below.
        contentvalues.put("date_created", Long.valueOf(System.currentTimeMillis()));
        // A final save stores draft as "false" and a draft as "true", the same string
        // deleteEstimate(uri, true) matches through Boolean.toString(true).
        if(flag)
            contentvalues.put("draft", "false");
        else
            contentvalues.put("draft", "true");
        contentvalues.put("active", "true");
        // Discount columns are written only when hasDiscount() holds; a disabled discount stores
        // discountRate as NULL, which makes EstimateXmlWriter send the flat amount as discount
        // rather than discountRate.
        if(hasDiscount())
        {
        	contentvalues.put("discount", Float.valueOf(data.discountAmount));
            if(data.discount.enabled)
            {
            	contentvalues.put("discountRate", Float.valueOf(data.discount.scale));
            } else
            {
            	contentvalues.putNull("discountRate");
            }
            contentvalues.put("taxBeforeDiscount", Boolean.valueOf(data.discount.selected));
        }
        // Both dates are stored as epoch milliseconds, so data.dueDate and data.date must be
        // non-null here.
        contentvalues.put("date_due", Long.valueOf(data.dueDate.getTimeInMillis()));
        contentvalues.put("txn_date", Long.valueOf(data.date.getTimeInMillis()));
        contentvalues.put("shippingFees", Float.valueOf(data.shipping));
        contentvalues.put("total_amount", Float.valueOf(data.total));
        contentvalues.put("balance", Float.valueOf(data.balance));
        // The header row is inserted first so that the id parsed from the returned URI can become
        // each line's estimate_id.
        uri = AppConfig.appContext.getContentResolver().insert(EstimateContract.ESTIMATES_URI, contentvalues);
        saveEstimateItems(uri, flag);
        return uri;
    }
    
    /**
     * When editing (contentUri set), the old lines are first deleted by the id in contentUri; each
     * entry of data.lines is then inserted under the id parsed from estimateUri. Only type 1 and
     * type 9 lines are stored, and every other type is skipped. flag comes from buildUri and, for
     * type 1 lines, decides whether analyzeEntityUsage runs.
     */
    public final void saveEstimateItems(Uri estimateUri, boolean flag)
    {
        if(contentUri != null)
        {
        	String as1[] = new String[1];
            as1[0] = contentUri.getPathSegments().get(1);
            AppConfig.appContext.getContentResolver().delete(EstimateLineContract.ESTIMATE_LINES_URI, "estimate_id = ? ", as1);
        }
        // One ContentValues is reused and cleared at the top of each pass, so no column from the
        // previous line carries over into the next.
        ContentValues contentvalues1 = new ContentValues(11);
        for(LineItemData lineitemdata : data.lines)
        {
            contentvalues1.clear();
            contentvalues1.put("estimate_id", Long.valueOf(ContentUris.parseId(estimateUri)));
            // This field-to-column pairing (unit as description, position as taxable, discount as
            // amount, rate as quantity, quantity as price) is read back the same way in onUriLoaded. Change both sides
            // together.
            contentvalues1.put("item_id", lineitemdata.description);
            contentvalues1.put("item_external_id", lineitemdata.code);
            contentvalues1.put("name", lineitemdata.name);
            contentvalues1.put("item_type", ItemColumns.getTypeName(lineitemdata.type));
            contentvalues1.put("description", lineitemdata.unit);
            Utils.debugLog("SBAIndia", (new StringBuilder("EstimateManager: save item ")).append(lineitemdata.name).toString());
            // A type 9 line is inserted without quantity, price, taxable or amount values; only
            // type 1 lines carry those numeric columns.
            switch(lineitemdata.type)
            {
            case 1:
                contentvalues1.put("quantity", Float.valueOf(lineitemdata.rate));
                contentvalues1.put("price", Float.valueOf(lineitemdata.quantity));
                contentvalues1.put("taxable", Integer.valueOf(lineitemdata.position));
                contentvalues1.put("amount", Float.valueOf(lineitemdata.discount));
                AppConfig.appContext.getContentResolver().insert(EstimateLineContract.ESTIMATE_LINES_URI, contentvalues1);
                if(flag)
                    analyzeEntityUsage(lineitemdata);
                break;

            case 9:
                AppConfig.appContext.getContentResolver().insert(EstimateLineContract.ESTIMATE_LINES_URI, contentvalues1);
                break;
            }
        }

    }

    /**
     * Reads the estimate whose id is the URI's second path segment, passed as the only selection
     * argument to the details URI query, into data, then appends its lines. Columns are read by
     * position, so each index depends on the projection the details query returns. A null URI is
     * logged as AppException 2006 and data stays unchanged. Exceptions are logged, and data may
     * then be partly filled. data.lines is never cleared here, so loading twice appends the lines
     * twice.
     */
    @Override
    public final void onUriLoaded(Uri uri)
    {
    	if(uri != null)
        {
        	Cursor cursor = null;
            try
            {
            	 String as[] = new String[1];
                 as[0] = uri.getPathSegments().get(1);
                 cursor = AppConfig.appContext.getContentResolver().query(EstimateContract.ESTIMATE_DETAILS_URI, null, null, as, null);
                 if(cursor != null && cursor.moveToFirst())
                 {
                	 data.number = (cursor.getString(7));
                     data.subtotal = (cursor.getFloat(9));
                     data.total = (cursor.getFloat(5));
                     // Column 4 holds the transaction date and column 2 the due date, both in
                     // epoch milliseconds; each gets its own Calendar so the two setters never
                     // share one instance.
                     Calendar calendar = Calendar.getInstance();
                     calendar.setTimeInMillis(cursor.getLong(4));
                     setDate(calendar);
                     calendar = Calendar.getInstance();
                     calendar.setTimeInMillis( cursor.getLong(2));
                     setDueDate(calendar);
                     data.memo = (cursor.getString(8));
                     data.customer.name =(cursor.getString(19));
                     data.customer.externalId = (cursor.getString(18));
                     data.customer.fullyQualifiedId =(cursor.getString(23));
                     setTaxCode(cursor.getString(20));
                     int i = cursor.getInt(22);
                     boolean flag1;
                     long l;
                     float f;
                     boolean flag2;
                     if(i == 1)
                     {
                         flag1 = true;
                     } else
                     {
                    	 flag1 = false;
                     }
                     setTaxable(flag1);
                     setCustomerFromString(cursor.getString(1));
                     // A non-zero rate in column 3 means a rate applies; zero falls back to the
                     // amount in column 6, e.g. rate 0 and amount 12.5 give taxable=false and
                     // amount=12.5.
                     f = cursor.getFloat(3);
                     if(f != 0.0F)
                     {
                         data.tax.taxable = true;
                         data.tax.amount = f;
                     } else
                     {
                         data.tax.taxable = false;
                         data.tax.amount = cursor.getFloat(6);
                     }
                     data.taxAmount = cursor.getFloat(6);
                     // getString is used for the null test because getFloat returns a primitive
                     // and cannot report NULL; without a rate, the flat discount in column 10 also
                     // becomes the scale.
                     if(cursor.getString(11) != null)
                     {
                         data.discount.enabled = true;
                         data.discount.scale = cursor.getFloat(11);
                     } else
                     {
                         data.discount.enabled = false;
                         data.discount.scale = cursor.getFloat(10);
                     }
                     data.discountAmount = cursor.getFloat(10);
                     if(cursor.getInt(12) == 1)
                     {
                         flag2 = true;
                     } else
                     {
                         flag2 = false;
                     }
                     data.discount.selected = flag2;
                     data.status = cursor.getString(13);
                     setShipping(cursor.getFloat(21));
                     l = cursor.getLong(0);
                     data.externalId = cursor.getString(14);
                     data.qboId = cursor.getString(15);
                     data.syncToken = cursor.getString(16);
                     data.lastUpdateTime = cursor.getLong(17);
                     String as1[] = new String[1];
                     as1[0] = String.valueOf(l);
                     Cursor cursor1 = null;
                     try
                     {
                    	 // Failures while loading lines are caught here, so the header fields
                    	 // already read stay in data.
                    	 cursor1 = AppConfig.appContext.getContentResolver().query(EstimateLineContract.ESTIMATE_LINE_ITEM_URI, null, null, as1, null);
                         if(cursor1 != null)
                         {
                         	 int k = 0;
                             while(cursor1.moveToNext())
                             {
                                 LineItemData lineitemdata = new LineItemData();
                                 cursor1.getInt(cursor1.getColumnIndex("_id"));
                                 // k counts lines from 0 and becomes each line's id and its key in
                                 // data.attributes, e.g. the third line gets id 2; these are
                                 // positions in this load, not database ids.
                                 int i1 = k + 1;
                                 lineitemdata.id = (k);
                                 lineitemdata.name =(cursor1.getString(cursor1.getColumnIndex("name")));
                                 lineitemdata.unit = cursor1.getString(cursor1.getColumnIndex("description"));
                                 lineitemdata.rate =(cursor1.getFloat(cursor1.getColumnIndex("quantity")));
                                 lineitemdata.position = (cursor1.getInt(cursor1.getColumnIndex("taxable")));
                                 lineitemdata.discount =  (cursor1.getFloat(cursor1.getColumnIndex("amount")));
                                 lineitemdata.quantity =(cursor1.getFloat(cursor1.getColumnIndex("price")));
                                 lineitemdata.description = (cursor1.getString(cursor1.getColumnIndex("_id")));
                                 lineitemdata.code =  (cursor1.getString(cursor1.getColumnIndex("item_external_id")));
                                 resolveItemType(lineitemdata);
                                 data.lines.add(lineitemdata);
                                 data.attributes.put(lineitemdata.id, lineitemdata);
                                 k = i1;
                             }

                         }
                     }
                     catch(Exception exception) {
                    	 ErrorLogger.getInstance();
                         ErrorLogger.logError(exception, "SBAIndia", (new StringBuilder("EstimateManager : Error: ")).append(" addItem during ").append(" View ").toString());
					}
                     finally
                     {
                         if(cursor1 != null)
                             cursor1.close();
                     }
                 }
             }catch(Exception exception1)
             {
            	 ErrorLogger.getInstance();
                 ErrorLogger.logError(exception1, "SBAIndia", (new StringBuilder("EstimateManager : Error: ")).append("parsing ").append("estimate cursor").toString());
             } finally
             {
            	 if(cursor != null)
                     cursor.close();
             }
      	 
        } else
        {
        	ErrorLogger.getInstance();
            AppException exception2 = new AppException(2006, "Estimate URI is null");
            ErrorLogger.logError(exception2, "SBAIndia", (new StringBuilder("EstimateManager : Estimate URI is null")).toString());
        }
    }

   /**
    * With draft true, only a row whose draft column is "true" is deleted. With false, the row is
    * deleted unconditionally. The lines are deleted only along with a header row.
    */
   public static void deleteEstimate(Uri uri, boolean draft)
   {
	   if(uri != null)
	   {
	        Utils.debugLog("SBAIndia", (new StringBuilder("EstimateManager : ")).append("Deleted the error (saved) entry from the table").toString());
	        long l;
	        if(draft)
	        {
	        	String as[] = new String[1];
	            // Boolean.toString(true) gives "true", the same string buildUri stores in the
	            // draft column for drafts.
	            as[0] = Boolean.toString(draft);
	            if (AppConfig.appContext.getContentResolver().delete(uri, "draft = ? ", as) == 0)
	                return;
	        } else
	        {
	        	AppConfig.appContext.getContentResolver().delete(uri, null, null);
	        }
	        // Lines are matched by the numeric last segment of uri, so uri must end in an estimate
	        // id.
	        l = ContentUris.parseId(uri);
	        String as1[] = new String[1];
	        as1[0] = String.valueOf(l);
	        AppConfig.appContext.getContentResolver().delete(EstimateLineContract.ESTIMATE_LINES_URI, "estimate_id=?", as1);  
	   }
   }
}
