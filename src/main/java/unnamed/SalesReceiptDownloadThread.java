/*
 * Background worker for a sales receipt PDF. It reads the stored link through the owning operation
 * and downloads the file to qb_salesreceipt.pdf. Unless it has been stopped, it then reports the
 * download's result code back through the owner.
 */
package unnamed;

/**
 * Thread class to download SalesReceipt PDF
 */
final class SalesReceiptDownloadThread extends Thread {

    private SalesReceiptPdfOperation owner;
    private int requestCode;
    /**
     * The flag is volatile so that a stop set from another thread is seen by this worker.
     */
    private volatile boolean stopped = false;

    public SalesReceiptDownloadThread(final SalesReceiptPdfOperation opr, final int threadId) {
        owner = opr;
        requestCode = threadId;
    }

    @Override
    public final void run() {
        Utils.debugLog("SBAIndia", "PDFDownloadThread: In run()");

        // The flag is checked both before and after the download. A stop during the download
        // cannot interrupt it, but it still keeps the callback from firing.
        if(!stopped) {
            SalesReceiptPdfOperation.loadPdfLink(owner);

            PdfDownloader pDownloader = new PdfDownloader(owner.pdfLink, owner.context, "qb_salesreceipt.pdf");
            int result = pDownloader.download();

            if(!stopped) {
                // The failure text is passed on every call. A result of 0 from download still
                // means success.
                owner.notifyResult(requestCode, result, "PDF Download failed.");
            }
        }
    }

    public final void stopThread() {
        stopped = true;
        Utils.debugLog("SBAIndia", "PDFDownloadThread: Stopping thread");
    }
}
