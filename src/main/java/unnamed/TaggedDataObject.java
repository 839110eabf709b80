/*
 * Writes a context-tagged ASN.1 object in DER, either wrapping the inner encoding (explicit) or
 * replacing its tag (implicit).
 */
package unnamed;

import java.io.IOException;

public class TaggedDataObject
    extends TaggedObject
{
	private static final byte[]	EMPTY = new byte[0];

    public TaggedDataObject(
        int                  tagNo,
        EncodableObject          obj)
    {
        super(tagNo, obj);
    }

    public TaggedDataObject(
        boolean               explicit,
        int                   tagNo,
        EncodableObject           obj)
    {
        super(explicit, tagNo, obj);
    }

    @Override
    void encode(
        Asn1Output derOut)
        throws IOException
    {
        // An empty object is written as a constructed tag with zero-length content.
        if (!empty)
        {
            byte[]	bytes = obj.toAsn1Primitive().getEncoded("DER");

            if (explicit)
            {
                derOut.writeTagged(0xA0, tagNo, bytes);
            }
            else
            {
                //
                // need to mark constructed types...
                //
                int flags;
                // Implicit tagging reuses the inner length and content and swaps only the first
                // tag byte: bit 0x20 (constructed) is kept and the class becomes context-specific,
                // giving 0x80 for primitive and 0xA0 for constructed.
                if ((bytes[0] & 0x20) == 0)
                {
                    flags = 0x80;
                }
                else
                {
                    flags = 0xA0;
                }

                derOut.writeTag(flags, tagNo);
                derOut.write(bytes, 1, bytes.length - 1);
            }
        }
        else
        {
            derOut.writeTagged(0xA0, tagNo, EMPTY);
        }
    }
}
