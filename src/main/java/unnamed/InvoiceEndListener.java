/*
 * Decides, when an invoice element closes, whether the parsed invoice is queued as a delete or an
 * insert, then either counts it or stops the parse.
 */
package unnamed;

import android.sax.EndElementListener;

final class InvoiceEndListener implements EndElementListener {
    private InvoiceQueryEntity invoice;

    InvoiceEndListener(InvoiceQueryEntity invoice) {
        this.invoice = invoice;
    }

    @Override
    public final void end() {
        // Any status other than open, paid, payable or overdue, compared without case, removes the
        // local row; an absent status counts as other, so it is deleted too.
        if (!"open".equalsIgnoreCase(invoice.invoiceValues.getAsString("status"))
                && !"paid".equalsIgnoreCase(invoice.invoiceValues.getAsString("status"))
                && !"payable".equalsIgnoreCase(invoice.invoiceValues.getAsString("status"))
                && !"overdue".equalsIgnoreCase(invoice.invoiceValues.getAsString("status"))) {
            invoice.invoiceValues.remove("deleted");
            invoice.queueOperation(2, InvoiceQueries2.invoicesUri, invoice.invoiceValues);
        } else {
            // For a kept status, a deleted attribute of exactly true, compared with case, still
            // deletes; for example True leads to an insert.
            String deleted = invoice.invoiceValues.getAsString("deleted");
            invoice.invoiceValues.remove("deleted");
            if (deleted != null && "true".equals(deleted)) {
                invoice.queueOperation(2, InvoiceQueries2.invoicesUri, invoice.invoiceValues);
            } else {
                invoice.queueOperation(1, InvoiceQueries2.invoicesUri, invoice.invoiceValues);
            }
        }
        // When syncControl is enabled, AppException 1099 stops parsing after the operation is
        // queued, and processedCount is not incremented.
        if (invoice.syncControl.enabled) {
            throw new AppException(1099);
        }
        invoice.processedCount++;
    }
}
