/*
 * Holds a BIT STRING as its octets plus a pad-bit count, and converts between that and the content
 * layout, where the first octet is the pad count and the data octets follow. fromEncoding parses
 * that layout, encode rebuilds it and writes it under tag 3, and toHexString renders the whole
 * tagged encoding as hex. Equality and hashing both use the pad count and the octets.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Der BIT STRING object.
 */
public class Asn1BitString
    extends AbstractValue
{
    private static final char[] HEX_DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * The constructor stores the caller's array without copying it, and getBytes returns that same
     * array.
     */
    protected byte[] data;
    protected int padBits;
    
    /**
     * @param data the octets making up the bit string.
     * @param padBits the number of extra bits at the end of the string.
     */
    public Asn1BitString(
    	byte[] data,
    	int    padBits)
    {
        this.data = data;
        this.padBits = padBits;
    }

    static Asn1BitString fromEncoding(
            byte[]    bytes)
    {
        if (bytes.length < 1)
        {
            throw new IllegalArgumentException("truncated BIT STRING detected");
        }

        // Example: content {0x03, 0xF8} gives padBits 3 and data {0xF8}; a single-octet content
        // gives empty data, so the copy below is skipped.
        final int padBits = bytes[0];
        byte[]    data = new byte[bytes.length - 1];

        if (data.length != 0)
        {
            System.arraycopy(bytes, 1, data, 0, bytes.length - 1);
        }

        return new Asn1BitString(data, padBits);
    }

    @Override
    void encode(Asn1Output out)
            throws IOException
    {
        // One extra octet goes in front for the pad count, the reverse of fromEncoding.
        byte[]    bytes = new byte[getBytes().length + 1];

        // The cast keeps only the low 8 bits of the pad count.
        bytes[0] = (byte)getPadBits();
        System.arraycopy(getBytes(), 0, bytes, 1, bytes.length - 1);

        // 3 is the BIT STRING tag
        out.writeTagged(3, bytes);
    }

    @Override
    protected boolean asn1Equals(
        EncodableValue o)
    {
        if (!(o instanceof Asn1BitString))
        {
            return false;
        }

        Asn1BitString other = (Asn1BitString)o;

        // Both parts must match, so the same octets with different pad counts are unequal.
        return this.padBits == other.padBits
                && Arrays2.areEqual(this.data, other.data);
    }

    /**
     * @return the octets making up the bit string.
     */
    public byte[] getBytes()
    {
    	return data;
    }

    /**
     * @return the number of pad bits.
     */
    public int getPadBits()
    {
    	return padBits;
    }

    public String toHexString()
    {
        StringBuffer     s = new StringBuffer("#");
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        EncodingWriter    asn1Out = new EncodingWriter(bOut);
        byte[]bytes;

        try
        {
            asn1Out.encode(this);
        }
        catch (IOException e)
        {
            throw new RuntimeException("internal error encoding BitString");
        }

        bytes = bOut.toByteArray();

        // Each byte becomes two upper-case hex digits, high nibble first; e.g. 0x3A gives "3A".
        // The masks with 0xf drop the sign bits of negative bytes.
        for (int i = 0; i != bytes.length; i++)
        {
            s.append(HEX_DIGITS[(bytes[i] >>> 4) & 0xf]);
            s.append(HEX_DIGITS[bytes[i] & 0xf]);
        }

        return s.toString();
    }

    @Override
    public int hashCode()
    {
        // Combines the same two parts that asn1Equals compares, so equal values hash alike.
        return this.padBits ^ Arrays2.hashCode(this.data);
    }

    @Override
    public String toString()
    {
        return toHexString();
    }
}
