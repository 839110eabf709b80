package unnamed;

/** Another name of {@link PriceFormatter}. */
public class CurrencyUtils extends PriceFormatter {
}
