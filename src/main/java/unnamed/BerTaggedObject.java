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
            out.writeTag(160, tagNo);
            // The length octet 0x80 means indefinite length, so the content must end with the two
            // zero octets written below.
            out.write(0x80);

            if (!empty)
            {
                // When explicit is set the object is written whole. Otherwise (implicit tagging) the
                // elements of a set or sequence are written one by one, without their own wrapper.
                if (explicit)
                {
                    out.writeObject(obj);
                }
                else
                {
                    Enumeration e;

                    if (obj instanceof Asn1Set)
                    {
                        if (obj instanceof Asn1SetParser)
                        {
                            e = ((Asn1SetParser)obj).elements();
                        }
                        else
                        {
                            // A plain Asn1Set is wrapped in a parser so both kinds of set are
                            // enumerated the same way.
                            e = new Asn1SetParser(((Asn1Set)obj).getObjects()).elements();
                        }
                    }
                    else if (obj instanceof JsonItemList)
                    {
                        e = ((JsonItemList)obj).elements();
                    }
                    else if (obj instanceof DerSequence)
                    {
                        e = ((DerSequence)obj).elements();
                    }
                    else
                    {
                        // Any other object type fails here at encode time.
                        throw new RuntimeException("not implemented: " + obj.getClass().getName());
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
