/*
 * Holds a tag number, the tagging mode and an optional inner object, and compares and hashes
 * tagged values by these.
 */
package unnamed;

/**
 * A context-specific tagged value. Explicit tagging wraps the whole inner encoding; implicit
 * tagging replaces the inner value's tag. A tagged object without an inner object is empty.
 */
public abstract class TaggedObject extends AbstractValue {
    int tagNo;
    boolean explicit;
    boolean empty;
    EncodableObject obj;

    public TaggedObject(int tagNo, EncodableObject obj) {
        this(true, tagNo, obj);
    }

    public TaggedObject(boolean explicit, int tagNo, EncodableObject obj) {
        this.explicit = explicit;
        this.tagNo = tagNo;
        this.obj = obj;
        // Fixed at construction; equality and hashing check it before touching obj, which is null
        // when empty.
        this.empty = obj == null;
    }

    public int getTagNo() {
        return tagNo;
    }

    public EncodableObject getObject() {
        return obj;
    }

    @Override
    boolean asn1Equals(EncodableValue o) {
        if (!(o instanceof TaggedObject)) {
            return false;
        }
        TaggedObject other = (TaggedObject) o;
        // Inner objects are compared by their primitive forms, so two wrappers of equal values
        // match.
        return tagNo == other.tagNo && empty == other.empty && explicit == other.explicit
                && (empty || obj.toASN1Primitive().equals(other.obj.toASN1Primitive()));
    }

    @Override
    public int hashCode() {
        // Uses only parts that asn1Equals also compares, so equal objects get equal hashes.
        return empty ? tagNo : tagNo ^ obj.toASN1Primitive().hashCode();
    }
}
