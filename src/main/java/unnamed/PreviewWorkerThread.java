/*
 * Background thread that turns a content URI into a PDF preview. It picks a PDF operation by
 * searching the MIME type the resolver reports for the URI for "invoice", then "estimate", then
 * "sales_receipt". A Utils check chooses which set of operation classes is used. The thread then
 * gives the operation the URI and callback and opens it for application/pdf. cancel forwards to
 * the operation once one has been created.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.intuit.quickbooks.preview.PreviewService;

public final class PreviewWorkerThread extends Thread
{
	private PreviewService service;
	private DownloadCallback callback;
	private Uri uri;
	private Context context;

	private AbstractPdfOperation converter = null;

	public PreviewWorkerThread(PreviewService previewService, DownloadCallback downloadCallback, Context mContext, Uri mIntentData)
	{
		this.service = previewService;
		this.callback = downloadCallback;
		this.uri = mIntentData;
		this.context = mContext;
	}

	@Override
	public void run() 
	{	
		// Each test calls getType again, and the first substring match wins; for example, a type
		// containing both "invoice" and "estimate" gets the invoice operation.
		if(Utils.isQuickBooksMobile()) {
			if (service.getContentResolver().getType(uri).indexOf("invoice") != -1) {
				converter = new InvoicePdfOperation(context);
			}else if (service.getContentResolver().getType(uri).indexOf("estimate") != -1) {
				converter = new EstimatePdfOperation(context);
			}else if (service.getContentResolver().getType(uri).indexOf("sales_receipt") != -1) {
				converter = new SalesReceiptPdfOperation(context);
			}
		} else {
			if (service.getContentResolver().getType(uri).indexOf("invoice") != -1) {
				converter = new PullSalesReceiptLinesTask(context);
			}
			else if (service.getContentResolver().getType(uri).indexOf("estimate") != -1) {
				converter = new PullSalesReceiptsTask(context);
			}
			else if (service.getContentResolver().getType(uri).indexOf("sales_receipt") != -1) {
				converter = new PullSalesReceiptTemplatesTask(context);
			}
		}

		converter.setTarget(uri, callback);

		int result = converter.open("application/pdf");

		// A nonzero open code is sent as both the result and the error code, together with a fixed
		// message. Nothing is sent from here when the code is 0.
		if(result != 0)
		{
			try 
			{
				// An exception thrown by the callback is only logged, so the thread still ends
				// normally.
				callback.onResult(result, result, "Initial validation failed on the client side.");
			}
			catch(Exception e)
			{
				ErrorLogger.getInstance().logError(e, "SBAIndia", "PreviewService: Error in Worker Thread");
			}
		}
	}		

	/**
	 * Does nothing if run has not yet created an operation.
	 */
	public void cancel()
	{
		if(converter != null)
		{
			converter.cancel();
		}
	}
}
