/*
 * Read-only view of one payment option for the payment screen.
 */
package unnamed;

/** A way to pay that the payment screen lists (a card or an account balance). */
public interface FundingSource {

    String getBrand();

    String getPaymentMethod();

    String getFundingType();

    String getExpiry();

    boolean isSelectable();
}
