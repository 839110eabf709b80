package unnamed;

/** A structure with named fields that is written as an ASN.1 value (e.g. a key's SEQUENCE). */
public abstract class BaseStructure extends EncodableObject {
}
