package unnamed;

import android.sax.EndTextElementListener;

/**
 * Stores the template name text on the current estimate's values.
 */
final class TemplateNameListener2 implements EndTextElementListener {
   private EstimateEntity entity;


   TemplateNameListener2(EstimateEntity entity) {
      this.entity = entity;
   }

   @Override
   public final void end(String text) {
      this.entity.estimateValues.put("template_name", text);
   }
}
