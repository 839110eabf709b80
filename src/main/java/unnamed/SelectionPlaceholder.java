/*
 * Passes v on with sort set to false, so StreamCollector keeps the items in their given order.
 */
package unnamed;

/** A SET read from an indefinite-length (BER) encoding. */
public class SelectionPlaceholder extends StreamCollector {

    public SelectionPlaceholder() {
    }

    public SelectionPlaceholder(Countable v) {
        super(v, false);
    }
}
