/*
 * Base for encodable values whose equality is decided by a subclass's asn1Equals, applied to any
 * EncodableObject after converting it with toAsn1Object.
 */
package unnamed;

abstract public class AbstractValue
    extends EncodableValue
{
    abstract boolean asn1Equals(EncodableValue o);

    @Override
    public final boolean equals(
            Object o)
    {
        if (this == o)
        {
            return true;
        }

        return (o instanceof EncodableObject)
                && asn1Equals(((EncodableObject)o).toAsn1Object());
    }

    @Override
    public abstract int hashCode();
}
