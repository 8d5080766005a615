/*
 * Stores the text of a customer name element as the name column in the invoice entity's shared
 * invoiceValues.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class InvoiceCustomerNameListener implements EndTextElementListener {
   private InvoiceQueryEntity entity;


   InvoiceCustomerNameListener(InvoiceQueryEntity entity) {
      this.entity = entity;
   }

   @Override
   public final void end(String text) {
      this.entity.invoiceValues.put("name", text);
   }
}
