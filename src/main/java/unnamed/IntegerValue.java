/*
 * Holds an integer as raw two's-complement bytes, in the form BigInteger.toByteArray produces, and
 * writes it with tag 2 through Asn1Output. Two values are equal when their byte arrays match under
 * Arrays2.bytesEqual. getInstance accepts only null or an IntegerValue.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;

public class IntegerValue extends AbstractValue
{
    byte[]  value;

    /**
     * Casts the passed in object, accepting only null or an IntegerValue.
     *
     * @exception IllegalArgumentException if the object is of any other type.
     */
    public static IntegerValue getInstance(
        Object  obj)
    {
        if (obj == null || obj instanceof IntegerValue)
        {
            return (IntegerValue)obj;
        }

        throw new IllegalArgumentException("illegal object in getInstance: " + obj.getClass().getName());
    }

    public IntegerValue(
        BigInteger value)
    {
        this.value = value.toByteArray();
    }

    public IntegerValue(
        byte[]  value)
    {
        this.value = value;
    }

    public BigInteger getValue()
    {
        // Reads the bytes as signed two's complement. For example, bytes {0xFF} give -1 here,
        // while getPositiveValue gives 255.
        return new BigInteger(value);
    }

    /**
     * Reads the bytes as an unsigned magnitude.
     */
    public BigInteger getPositiveValue()
    {
        return new BigInteger(1, value);
    }

    @Override
    void encode(
        Asn1Output   out)
        throws IOException
    {
        out.writeTagged(2, value);
    }

    @Override
    boolean asn1Equals(
        EncodableValue o)
    {
        if (!(o instanceof IntegerValue))
        {
            return false;
        }

        IntegerValue  other = (IntegerValue)o;

        return Arrays2.bytesEqual(value, other.value);
    }

    @Override
    public int hashCode()
    {
        int         value = 0;

        // Each byte is shifted left by i % 4 bits, so 0 to 3 bits, before the XOR. For example,
        // bytes {1, 1} give 1 ^ (1 << 1) = 3.
        for (int i = 0; i != this.value.length; i++)
        {
            value ^= (this.value[i] & 0xff) << (i % 4);
        }

        return value;
    }

    @Override
    public String toString()
    {
        return getValue().toString();
    }
}
