/*
 * Two values: paying through PayPal or by credit card.
 */
package print.io.piopublic;

/**
 * The ways to pay that checkout offers.
 */
public enum PaymentOptionType {
	PAYPAL, CREDIT_CARD
}
