/*
 * Holds an RSA public key as a modulus and a public exponent. It is read from a two-element
 * sequence and encoded back as a sequence of two integers in the same order.
 */
package unnamed;

import java.math.BigInteger;
import java.util.Enumeration;

public class RSAPublicKeyStructure

        extends BaseStructure {
    private BigInteger modulus;
    private BigInteger publicExponent;

    public static RSAPublicKeyStructure getInstance(
            Object obj) {
        // Null and existing instances are returned unchanged, a JsonItemList is parsed, and any
        // other object raises IllegalArgumentException.
        if (obj == null || obj instanceof RSAPublicKeyStructure) {
            return (RSAPublicKeyStructure) obj;
        } else if (obj instanceof JsonItemList) {
            return new RSAPublicKeyStructure((JsonItemList) obj);
        }

        throw new IllegalArgumentException("Invalid RSAPublicKeyStructure: "
                + obj.getClass().getName());
    }

    public RSAPublicKeyStructure(
            JsonItemList seq) {
        // Exactly two elements, modulus first then exponent; a sequence of 3 is rejected with "Bad
        // sequence size: 3".
        if (seq.size() != 2) {
            throw new IllegalArgumentException("Bad sequence size: "
                    + seq.size());
        }

        Enumeration e = seq.elements();

        modulus = IntegerValue.getInstance(e.nextElement()).getPositiveValue();
        publicExponent = IntegerValue.getInstance(e.nextElement()).getPositiveValue();
    }

    public BigInteger getModulus() {
        return modulus;
    }

    public BigInteger getPublicExponent() {
        return publicExponent;
    }

    @Override
    public EncodableValue toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();

        // The modulus goes first, matching the order the constructor reads.
        v.add(new IntegerValue(getModulus()));
        v.add(new IntegerValue(getPublicExponent()));

        return new EmptyCollector(v);
    }
}
