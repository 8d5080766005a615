/*
 * Stores the text of the estimate template's name element as template_name in the entity's shared
 * estimateValues.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class EstimateTemplateNameListener implements EndTextElementListener {
   private EstimateEntity entity;


   EstimateTemplateNameListener(EstimateEntity entity) {
      this.entity = entity;
   }

   @Override
   public final void end(String text) {
      this.entity.estimateValues.put("template_name", text);
   }
}
