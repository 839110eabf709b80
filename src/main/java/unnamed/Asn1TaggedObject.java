/*
 * Passes the explicit flag, tag number and inner object unchanged to TaggedDataObject.
 */
package unnamed;

/** The definite-length tagged object under the name the stream parser builds. */
public class Asn1TaggedObject extends TaggedDataObject {

    public Asn1TaggedObject(boolean explicit, int tagNo, EncodableObject obj) {
        super(explicit, tagNo, obj);
    }
}
