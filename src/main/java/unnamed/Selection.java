/*
 * Both constructors only reach EmptyCollector; the one that takes v passes it on.
 */
package unnamed;

/** A SEQUENCE read from an indefinite-length (BER) encoding. */
public class Selection extends EmptyCollector {

    public Selection() {
    }

    public Selection(Countable v) {
        super(v);
    }
}
