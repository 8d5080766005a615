package unnamed;

/**
 * Thread class to download Invoice PDF
 */
final class InvoiceDownloadThread extends Thread {

    /**
     * Invoice pdf operation, Used to track callback
     */
    private InvoicePdfOperation owner;

    /**
     * Request code corresponding to the call from client
     */
    private int requestCode;

    /**
     * Flag if thread has been stopped
     */
    private volatile boolean stopped = false;

    /**
     * Thread class to download Invoice PDF
     *
     * @param opr - Invoice pdf operation, Used to track callback
     * @param threadId - Request code corresponding to the call from client
     */
    public InvoiceDownloadThread(final InvoicePdfOperation opr, final int threadId) {
        owner = opr;
        requestCode = threadId;
    }

    /**
     * Run
     */
    @Override
    public final void run() {
        Utils.debugLog("SBAIndia", "PDFDownloadThread: In run()");

        // Check if not stopped
        if(!stopped) {
            InvoicePdfOperation.loadPdfLink(owner);

            PdfDownloader pDownloader = new PdfDownloader(owner.pdfLink, owner.context, "qb_invoice.pdf");
            int result = pDownloader.download();

            // Notify result unless thread has been stopped
            if(!stopped) {
                owner.notifyResult(requestCode, result, "PDF Download failed.");
            }
        }
    }

    /**
     * Stop thread
     */
    public final void stopThread() {
        // Set stop flag
        stopped = true;
        Utils.debugLog("SBAIndia", "PDFDownloadThread: Stopping thread");
    }
}
