package unnamed;

import java.io.IOException;
import java.util.Enumeration;

/**
 * BER TaggedObject - in ASN.1 nomenclature this is a "context specific" tagged object;
 * it has the special feature that it is allowed a single object to be sent rather
 * than a sequence.
 */
public class BerTaggedObject
    extends Asn1TaggedObject
{
	/**
	 * @param explicit true if an explicitly tagged object.
	 * @param tagNo the tag number for this object.
	 * @param object the tagged object.
	 */
	public BerTaggedObject(
		boolean				explicit,
		int                 tagNo,
		EncodableObject     object)
	{
		super(explicit, tagNo, object);
	}

	@Override
	void encode(
        Asn1Output    out)
        throws IOException
    {
        // Only these two writers get the indefinite-length form. Any other output uses the
        // superclass encoding.
        if (out instanceof EncodingWriter || out instanceof BerOutputStream)
        {
            // constructed, context-specific tag
            out.writeTagged(160, tagBytes);
            // The length octet 0x80 means indefinite length, so the content must end with the two
            // zero octets written below.
            out.write(0x80);

            if (!constructed)
            {
                // When empty is set the object is written whole. Otherwise the elements of a set
                // or sequence are written one by one, without their own wrapper.
                if (empty)
                {
                    out.writeObject(object);
                }
                else
                {
                    Enumeration e;

                    if (object instanceof Asn1Set)
                    {
                        if (object instanceof Asn1SetParser)
                        {
                            e = ((Asn1SetParser)object).elements();
                        }
                        else
                        {
                            // A plain Asn1Set is wrapped in a parser so both kinds of set are
                            // enumerated the same way.
                            e = new Asn1SetParser(((Asn1Set)object).getObjects()).elements();
                        }
                    }
                    else if (object instanceof JsonItemList)
                    {
                        e = ((JsonItemList)object).elements();
                    }
                    else if (object instanceof DerSequence)
                    {
                        e = ((DerSequence)object).elements();
                    }
                    else
                    {
                        // Any other object type fails here at encode time.
                        throw new RuntimeException("not implemented: " + object.getClass().getName());
                    }

                    while (e.hasMoreElements())
                    {
                        out.writeObject(e.nextElement());
                    }
                }
            }
            
            // The two zero octets form the end-of-contents marker that closes the indefinite
            // length.
            out.write(0x00);
            out.write(0x00);
        }
        else
        {
            super.encode(out);
        }
    }
}
