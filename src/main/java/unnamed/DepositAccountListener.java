/*
 * Records the line's override item account external id as the invoice's depositAccount when that
 * element starts during invoice parsing.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class DepositAccountListener implements StartElementListener {
    private InvoiceQueryEntity invoice;

    DepositAccountListener(InvoiceQueryEntity invoice) {
        this.invoice = invoice;
    }

    @Override
    public final void start(Attributes attributes) {
        invoice.invoiceValues.put("depositAccount", attributes.getValue("externalId"));
    }
}
