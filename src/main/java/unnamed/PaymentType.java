/*
 * Only two ways are listed: PayPal and CreditCard.
 */
package unnamed;

/** How a payment is made. */
public enum PaymentType {
    PayPal,
    CreditCard
}
