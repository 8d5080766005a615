/*
 * Begins each payment element by resetting the shared paymentValues and seeding it from the
 * element's attributes, so the child listeners and PaymentEndListener work on one payment at a
 * time. It also records the stripped id in owner.paymentId for the line listeners. Dates become
 * longs and a "USD" currency is replaced by a symbol.
 */
package unnamed;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class PaymentStartListener implements StartElementListener {
    private PaymentSyncRequest owner;

    PaymentStartListener(PaymentSyncRequest parent) {
        this.owner = parent;
    }

    @Override
    public final void start(Attributes attributes) {
        try {
            // Clearing first keeps values from the previous payment, such as an optional
            // customer_id, from leaking into this one.
            owner.paymentValues.clear();
            String paymentId = attributes.getValue("id");
            // The raw id goes to payment_id, while stripPrefix's result goes to _id and to
            // owner.paymentId, which PaymentLineStartListener copies into each line.
            owner.paymentId = PaymentSyncRequest.stripPrefix(paymentId);
            owner.paymentValues.put("payment_id", paymentId);
            owner.paymentValues.put("_id", owner.paymentId);
            owner.paymentValues.put("active",
                    attributes.getValue("active"));
            owner.paymentValues.put("total_amount",
                    attributes.getValue("totalAmount"));
            owner.paymentValues.put("external_id", attributes.getValue("externalId"));
            owner.paymentValues.put("lastUpdateTime",attributes.getValue("lastUpdateTime"));
            owner.paymentValues.put("syncToken", attributes.getValue("syncToken"));
            owner.paymentValues.put("draft","false");
            // Only the exact string "USD" becomes "$"; any other value, including null when the
            // attribute is missing, is stored as it is.
            if("USD".equals(attributes.getValue("currency"))) {
                owner.paymentValues.put("currency","$");
            } else
                owner.paymentValues.put("currency",attributes.getValue("currency"));
            // Held only until PaymentEndListener reads and removes it to choose between insert and
            // delete.
            owner.paymentValues.put("deleted", attributes.getValue("deleted"));

            // Both dates are optional: when the attribute is absent the key is left out rather
            // than set to null. createTime is parsed with 1 as the second argument, txnDate with
            // 0.
            String dateCreated = attributes.getValue("createTime");
            if (dateCreated != null) {
                long date = Utils.parseDate(dateCreated, 1);
                owner.paymentValues.put("date_created", date);
            }

            String dateAmt = attributes.getValue("txnDate");
            if (dateAmt != null) {
                long date = Utils.parseDate(dateAmt, 0);
                owner.paymentValues.put("txn_date", date);
            }

        } catch(AppException eqbo) {
            throw eqbo;
        } catch (Exception e) {
            throw new AppException(2008,
                    "PaymentEntity : Error in parsing XML",e);
        }
    }
}
