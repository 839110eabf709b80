package unnamed;

/** The object list under the name the parser and RSAPublicKeyStructure use. */
public class ASN1EncodableVector extends Countable {
}
