/*
 * When a template element opens, stores its externalId attribute, not an id attribute, as
 * template_id in the invoice entity's shared invoiceValues.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class TemplateIdListener implements StartElementListener {
   private InvoiceQueryEntity entity;

   TemplateIdListener(InvoiceQueryEntity entity) {
      this.entity = entity;
   }

   @Override
   public final void start(Attributes attributes) {
      this.entity.invoiceValues.put("template_id", attributes.getValue("externalId"));
   }
}
