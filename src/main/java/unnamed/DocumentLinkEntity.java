/*
 * Requests a PDF of one local invoice, estimate or sales receipt and saves the returned bytes as a
 * file on external storage. The constructor classifies the document from the content resolver's
 * MIME type for its URI. writeXml reads the server id and document number from that URI and writes
 * a documentViewOperation request. saveDocument later passes the response stream to downloadPdf,
 * which checks the PDF header, names the file, publishes its path in a static field of one of
 * three task classes and writes the bytes. writeXml must run before saveDocument for the document
 * number to reach the file name; otherwise that part of the name is empty.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.sax.Element;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.xmlpull.v1.XmlSerializer;

public final class DocumentLinkEntity extends BaseCustomerOperation
{
    /**
     * Stays null when the MIME type contains none of the three keys; writeXml then writes no id
     * attribute.
     */
    private String documentType = null;

    private String documentLabel = null;

    private String fileName = null;

    /**
     * Filled as a side effect of the read*Id methods; it starts empty rather than null.
     */
    private String documentNumber = "";

    private Uri documentUri = null;

    /**
     * Static, so it holds whole seconds for the most recent successful download by any instance;
     * integer division makes 2500 ms give "2".
     */
    private static String lastDownloadSeconds = "";
    
    public DocumentLinkEntity(Context context, Uri dataBaseDocumentUri,
                                SyncFlag syncControl)
    {
        this(context, dataBaseDocumentUri);
        // Assigned after the private constructor runs; saveDocument dereferences it, so it must
        // not be null.
        this.syncControl = syncControl;
    }

    private DocumentLinkEntity(Context context, Uri dataBaseDocumentUri)
    {
        super(context);
        this.documentUri = dataBaseDocumentUri;
        // getType is called up to three times, and the checks are substring matches tried in
        // order, so a type containing both "invoice" and "estimate" counts as an invoice.
        if (context.getContentResolver().getType(dataBaseDocumentUri)
                .indexOf("invoice") != -1)
        {
            this.documentType = "invoice";
            this.documentLabel = "Invoice";
        }
        else if (context.getContentResolver().getType(dataBaseDocumentUri)
                .indexOf("estimate")!= -1)
        {
            this.documentType = "estimate";
            this.documentLabel = "Estimate";
        }
        else if (context.getContentResolver().getType(dataBaseDocumentUri)
                .indexOf("sales_receipt")!= -1)
        {
            this.documentType = "sales_receipt";
            this.documentLabel = "Sales_Receipt";
        }
    }

    @Override
    public final short parseElement(Context context, Element parent)
    {
        // No listeners are registered; the response is handled through saveDocument instead.
        return 0;
    }

    @Override
    public final void writeXml(XmlSerializer serializer) throws IOException
    {
        serializer.startTag("", "documentViewOperation");
        serializer.attribute("", "operationId",
                                Utils.randomId("[^a-zA-Z0-9]", 32));
        // This documentType attribute is always "pdf" and is separate from the field of the same
        // name, which is written below as type.
        serializer.attribute("", "documentType", "pdf");
        serializer.startTag("", "entity");

        if (typeMatches("invoice")) {
            serializer.attribute("", "id", readInvoiceId());
        }
        else if (typeMatches("estimate")) {
            serializer.attribute("", "id", readEstimateId());
        } 
        else if (typeMatches("sales_receipt")) {
            serializer.attribute("", "id", readSalesReceiptId());
        }        
        
        serializer.attribute("", "type", documentType);
        serializer.endTag("", "entity");
        serializer.endTag("", "documentViewOperation");
    }

    @Override
    public final boolean isPaged() {
        // One document per request, so no paging info is sent.
        return false;
    }

    /**
     * Keeps the first row of the query on documentUri and returns null when there are no rows. Any
     * failure, including a null cursor, surfaces as AppException(2003), after finally has closed
     * the cursor.
     */
    private String readInvoiceId()
    {
        String invoiceId = null;
        String[] projection = { "invoice_id", "invoice_number" };

        Cursor cursor = null;
        try
        {
            cursor =  context.getContentResolver().query(documentUri, projection, null, null, null);

            if (cursor.moveToFirst())
            {
                invoiceId = cursor.getString(0);
                // Recorded here so downloadPdf can put the number in the file name.
                documentNumber = cursor.getString(1);
            }
        } catch (Exception ex) {
            throw new AppException(2003);
        }
        finally
        {
            if(cursor != null)
                cursor.close();
            cursor = null;
        }
        
        return invoiceId;
    }
    
    /**
     * Same flow as readInvoiceId, with the estimate column names.
     */
    private String readEstimateId()
    {
        String estimateId = null;
        String[] projection = { "estimate_id", "number" };

        Cursor cursor = null;
        try 
        {
        	cursor = context.getContentResolver().query(documentUri, projection, null, null, null);

            if (cursor.moveToFirst())
            {
            	estimateId = cursor.getString(0);
            	documentNumber = cursor.getString(1);
            }
        } catch (Exception ex) {
            throw new AppException(2003);
        }
        finally
        {
            if(cursor != null)
            	cursor.close();
            cursor = null;
        }
        
        return estimateId;
    }
    
    /**
     * Same flow as readInvoiceId, with the sales receipt column names.
     */
    private String readSalesReceiptId()
    {
        String salesReceiptId = null;
        String[] projection = { "salesreceipt_id", "number" };

        Cursor cursor = null;
        try
        {
        	cursor = context.getContentResolver().query(documentUri, projection, null, null, null);

            if (cursor.moveToFirst())
            {
            	salesReceiptId = cursor.getString(0);
            	documentNumber = cursor.getString(1);
            }
        } catch (Exception ex) {
            throw new AppException(2003);
        }
        finally
        {
            if(cursor != null)
            	cursor.close();
            cursor = null;
        }
        
        return salesReceiptId;
    }    

    private boolean typeMatches(String type)
    {
        // The literal comes first, so a null documentType gives false instead of throwing.
        return type.equals(this.documentType);
    }

    /**
     * Checks run in this order: the sync flag (1099), then a null stream (8006), then the download
     * result, where -1 maps to 8006 and -2 to 8007. It returns 0 only when downloadPdf returned 0.
     */
    public final short saveDocument(InputStream responseStream)
    {

        if (this.syncControl.enabled)
        {
        	throw new AppException(1099);
        }
        
        if (null == responseStream)
        {
        	throw new AppException(8006);
        }
        
        int response = downloadPdf(responseStream);

        if (-1 == response)
        {
        	throw new AppException(8006);            
        }
        else if (-2 == response)
        {
        	throw new AppException(8007);
        }
        
        return 0;
    }


    // Returns 0 on success, -1 on an I/O error and -2 if the data is not a PDF.
    private int downloadPdf(InputStream responseStream)
    {
        // Only changed by a failing close in finally; the early returns in the try and catch carry
        // their own values.
        int result = 0;

        FileOutputStream fos = null;

        try
        {
            File sdCard = Environment.getExternalStorageDirectory();
            // A fixed folder under the external storage root; mkdir creates just this one level.
            File quickBooksFolder = new File(sdCard + "/" + "QuickBooks");
            if (!quickBooksFolder.exists())
            {
                quickBooksFolder.mkdir();
            }

            // Taken before the stream is read, so the logged time covers reading the response as
            // well as writing the file.
            long startTime = System.currentTimeMillis();
            BufferedInputStream bis = new BufferedInputStream(responseStream);
            // 50 is only the starting capacity; the buffer grows as bytes are appended one at a
            // time.
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current = 0;

            while ((current = bis.read()) != -1)
            {
                baf.append((byte) current);
            }

            byte[] layerBytes = baf.toByteArray();
            Utils.debugLog("SBAIndia",
                                "QBODocumentLinkEntity: Input length is "
                                        + layerBytes.length);

            // Fewer than 4 bytes, or a start other than "%PDF", returns -2 before any file is
            // created or static path is set; for example, a body starting "<htm" is rejected.
            if (layerBytes.length < 4 || layerBytes[0] != '%'
                    || layerBytes[1] != 'P' || layerBytes[2] != 'D'
                    || layerBytes[3] != 'F')
            {
                return -2;
            }

            long currentTimeMillis = System.currentTimeMillis();
            // The millisecond timestamp keeps names from repeated downloads of the same document
            // apart.
            String tempDate = String.valueOf(currentTimeMillis);
           
        	if(tempDate == null)
        	{
        		tempDate = "";
        	}
        	
            if(this.documentNumber!= null)
            {
            	// Separators in the number become '_' so it cannot open subfolders; for example,
            	// label Invoice, number "A/7" and time 1000 give Invoice_A_7_1000.pdf.
            	fileName = new StringBuilder(String.valueOf(this.documentLabel)).append("_").append(this.documentNumber.replace(File.separatorChar, '_')).append("_").append(tempDate).append(".pdf")
                        .toString();
            }
            else
            {
            	// A null number gives, for example, Invoice_1000.pdf.
            	fileName = new StringBuilder(String.valueOf(this.documentLabel)).append("_").append(tempDate).append(".pdf")
            	.toString();
            }
            
            
            File pdfFile = new File(quickBooksFolder, fileName);
            
            // The path read by the view screens is set before the bytes are written, so it is already set when the
            // write below throws.
            if(documentType == "invoice")
            {
            	PullSalesReceiptLinesTask.pullDataKey = pdfFile.toString();
            }
            else if(documentType == "estimate")
            {
            	PullSalesReceiptsTask.pullDataKey = pdfFile.toString();
            }
            else if(documentType == "sales_receipt")
            {
            	PullSalesReceiptTemplatesTask.pullDataKey = pdfFile.toString();
            }
            

            fos = new FileOutputStream(pdfFile);
            fos.write(layerBytes);
            fos.flush();
            long endTime = System.currentTimeMillis();
            lastDownloadSeconds = String
                    .valueOf((endTime - startTime) / 1000);
            Utils.debugLog("SBAIndia",
            	                "QBODocumentLinkEntity: download ready in\t"
            	                        + lastDownloadSeconds + " sec");
        } catch (Exception e) {
        	// Any exception from reading, naming or writing is logged and turned into -1; finally
        	// still closes the stream before that value is returned.
        	ErrorLogger.getInstance().logError(e,
        			"SBAIndia",
        			"QBODocumentLinkEntity: Error while downloading PDF");
            return -1;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            	ErrorLogger.getInstance().logError(e,
            			"SBAIndia",
            			"QBODocumentLinkEntity: Error while downloading PDF");
                // Only affects the outcome when the try finished normally; a -2 or -1 already
                // returned stands.
                result = -1;
            }
            fos = null;
        }

        return result;
    }
}
