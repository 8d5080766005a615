/*
 * When a line element closes, either folds special lines into the invoice or queues the line as an
 * insert. Lines with the shipping or deposit external id set the invoice's shippingFees or deposit
 * to their amount instead of becoming rows.
 */
package unnamed;

import android.sax.EndElementListener;

final class LineEndListener implements EndElementListener {
    private InvoiceQueryEntity invoice;

    LineEndListener(InvoiceQueryEntity invoice) {
        this.invoice = invoice;
    }

    @Override
    public final void end() {
        try {
            if ("QBO!SHIPPING_LINE_ID"
                    .equals(invoice.lineValues.getAsString("item_external_id"))) {
                invoice.invoiceValues
                        .put("shippingFees", invoice.lineValues.getAsFloat("amount"));
            } else if ("QBO!DEPOSIT_LINE_ID"
                    .equals(invoice.lineValues.getAsString("item_external_id"))) {
                invoice.invoiceValues
                        .put("deposit", invoice.lineValues.getAsFloat("amount"));
            } else {
                invoice.queueOperation(4, InvoiceLineContract.invoiceLinesUri, invoice.lineValues);
            }
        } catch (Exception ex) {
            // Other failures are rethrown as AppException 2004, as in the invoice start listener.
            if (ex instanceof AppException) {
                throw (AppException) ex;
            } else {
                throw new AppException(2004);
            }
        }
    }
}
