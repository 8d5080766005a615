/*
 * Runs as each estimate element opens and copies its attributes into the entity's shared
 * estimateValues, turning dates into longs and mapping the currency. Any failure other than an
 * AppException is wrapped as AppException 2006, so callers see one error type.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class EstimateStartListener implements StartElementListener {
   private EstimateEntity estimateEntity;


   EstimateStartListener(EstimateEntity entity) {
      this.estimateEntity = entity;
   }

   @Override
   public final void start(Attributes attributes) {
      try {
         // Clearing first drops values left over from the previous estimate, because the same
         // ContentValues is reused for the whole parse.
         this.estimateEntity.estimateValues.clear();
         String id = attributes.getValue("id");
         // The id is kept in two forms: the raw attribute as estimate_id, and the stripped form as
         // _id and estimateId.
         this.estimateEntity.estimateId = EstimateEntity.stripPrefix(id);
         this.estimateEntity.estimateValues.putNull("transactionTaxable");
         this.estimateEntity.estimateValues.put("estimate_id", id);
         this.estimateEntity.estimateValues.put("_id", this.estimateEntity.estimateId);
         this.estimateEntity.estimateValues.put("number", attributes.getValue("estimateNumber"));
         this.estimateEntity.estimateValues.put("active", attributes.getValue("active"));
         this.estimateEntity.estimateValues.put("total_amount", attributes.getValue("totalAmount"));
         this.estimateEntity.estimateValues.put("balance", attributes.getValue("balance"));
         this.estimateEntity.estimateValues.put("status", attributes.getValue("status"));
         this.estimateEntity.estimateValues.put("tax_rate", attributes.getValue("taxRate"));
         this.estimateEntity.estimateValues.put("tax_amount", attributes.getValue("taxAmount"));
         this.estimateEntity.estimateValues.put("sub_total", attributes.getValue("subTotal"));
         this.estimateEntity.estimateValues.put("external_id", attributes.getValue("externalId"));
         this.estimateEntity.estimateValues.put("lastUpdateTime", attributes.getValue("lastUpdateTime"));
         this.estimateEntity.estimateValues.put("syncToken", attributes.getValue("syncToken"));
         // Parsed estimates are always stored as non-drafts.
         this.estimateEntity.estimateValues.put("draft", "false");
         // "USD" is stored as the "$" symbol; any other code, or a missing one, is stored as
         // given.
         if("USD".equals(attributes.getValue("currency"))) {
            this.estimateEntity.estimateValues.put("currency", "$");
         } else {
            this.estimateEntity.estimateValues.put("currency", attributes.getValue("currency"));
         }

         this.estimateEntity.estimateValues.put("deleted", attributes.getValue("deleted"));
         String createTime = attributes.getValue("createTime");
         if(createTime != null) {
            // createTime is parsed with format 1, while the due and transaction dates use format
            // 0; each date is stored as a long only when its attribute is present.
            long created = Utils.parseDate(createTime, 1);
            this.estimateEntity.estimateValues.put("date_created", Long.valueOf(created));
         }

         String dueDate;
         // The Utils check picks the source of the due date: dueDate when it is true,
         // expirationDate otherwise.
         if(Utils.isQuickBooksMobile()) {
            dueDate = attributes.getValue("dueDate");
         } else {
            dueDate = attributes.getValue("expirationDate");
         }

         if(dueDate != null) {
            long due = Utils.parseDate(dueDate, 0);
            this.estimateEntity.estimateValues.put("date_due", Long.valueOf(due));
         }

         String txnDate = attributes.getValue("txnDate");
         if(txnDate != null) {
            long txn = Utils.parseDate(txnDate, 0);
            this.estimateEntity.estimateValues.put("txn_date", Long.valueOf(txn));
         }

         this.estimateEntity.estimateValues.put("discount", attributes.getValue("discount"));
         this.estimateEntity.estimateValues.put("discountRate", attributes.getValue("discountRate"));
         // Boolean.valueOf is true only for "true" in any case, so a missing or different value
         // becomes false.
         this.estimateEntity.estimateValues.put("taxBeforeDiscount", Boolean.valueOf(attributes.getValue("taxBeforeDiscount")));
         this.estimateEntity.estimateValues.put("transactionTaxable", Boolean.valueOf(attributes.getValue("customerTaxable")));
      } catch (AppException e) {
         throw e;
      } catch (Exception e) {
         throw new AppException(2006, "EstimateEntity : Error in parsing XML", e);
      }
   }
}
