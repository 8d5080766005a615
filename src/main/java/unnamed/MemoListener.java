/*
 * Stores the text of an estimate's note element as the memo column in the entity's shared
 * estimateValues.
 */
package unnamed;

import android.sax.EndTextElementListener;

final class MemoListener implements EndTextElementListener {
   private EstimateEntity entity;

   MemoListener(EstimateEntity entity) {
      this.entity = entity;
   }

   @Override
   public final void end(String text) {
      this.entity.estimateValues.put("memo", text);
   }
}
