/*
 * Each nextToken call yields one arc as a string; '.' is the only delimiter.
 */
package unnamed;

import java.util.StringTokenizer;

/** Splits a dotted object identifier ("1.2.840") into its arcs. */
public class OidTokenizer extends StringTokenizer {

    public OidTokenizer(String oid) {
        super(oid, ".");
    }
}
