package unnamed;

import android.sax.EndTextElementListener;

/**
 * Stores the customer name text in the invoice's name column.
 */
final class CustomerNameListener2 implements EndTextElementListener {
   private InvoiceQueryEntity entity;


   CustomerNameListener2(InvoiceQueryEntity entity) {
      this.entity = entity;
   }

   @Override
   public final void end(String text) {
      this.entity.invoiceValues.put("name", text);
   }
}
