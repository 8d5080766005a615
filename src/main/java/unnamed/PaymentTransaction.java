/*
 * TransactionData with a payment-method record created empty at construction, so it starts
 * non-null.
 */
package unnamed;

public final class PaymentTransaction extends TransactionData
{
	public TimestampedRecord paymentMethod ;
	public PaymentTransaction()
	{
		paymentMethod = new TimestampedRecord();
	}
}
