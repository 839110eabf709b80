/*
 * Builds a DER SEQUENCE with the program's own ASN.1 classes and compares its bytes with what
 * Bouncy Castle writes for the same values. It then parses those bytes back with StreamSource and
 * checks that they give an equal object. A second test gives the parser a SEQUENCE whose stated
 * length runs past the input and expects a ParsingException that mentions truncation.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.junit.Test;

/** The ASN.1 writer and StreamSource parser, checked against Bouncy Castle's encodings. */
public class Asn1StreamTest {
    // 1.2.840.113549: the last arc takes three base-128 octets
    private static final byte[] RSA_OID = { 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D };
    /**
     * 300 content octets need a long-form length, 0x82 followed by 0x01 0x2C, so the test covers
     * multi-octet lengths.
     */
    private static final byte[] OCTETS = new byte[300];
    static {
        Arrays.fill(OCTETS, (byte) 0x5A);
    }

    private static EncodableObject parse(byte[] encoding) throws Exception {
        // Returns readObject().toPrimitive(), so the result can be compared with equals to the
        // object that was encoded.
        return new StreamSource(new ByteArrayInputStream(encoding)).readObject().toPrimitive();
    }

    @Test
    public void derSequenceIsWrittenAsBouncyCastleDoesAndParsesBack() throws Exception {
        Countable set = new Countable();
        // The larger value is added first, so the bytes match only if the SET is written in DER's
        // sorted order, where 1 (02 01 01) comes before 300 (02 02 01 2C).
        set.add(new IntegerValue(BigInteger.valueOf(300)));
        set.add(new IntegerValue(BigInteger.ONE));
        Countable v = new Countable();
        // -129 takes two octets in two's complement, 0xFF 0x7F, which covers negative integers.
        v.add(new IntegerValue(BigInteger.valueOf(-129)));
        v.add(new ObjectIdentifier(RSA_OID));
        v.add(JsonNull.INSTANCE);
        // The explicit tag 0 wraps the whole INTEGER encoding in a constructed [0]: A0 03 02 01
        // 07.
        v.add(new Asn1TaggedObject(true, 0, new IntegerValue(BigInteger.valueOf(7))));
        v.add(new OctetStringValue(OCTETS));
        // 5 is the count of unused bits, so only the top three bits of 0xA0 belong to the string,
        // written as 03 02 05 A0.
        v.add(new Asn1BitString(new byte[] { (byte) 0xA0 }, 5));
        v.add(new StreamCollector(set, true));
        EmptyCollector sequence = new EmptyCollector(v);

        byte[] ours = sequence.getEncoded("DER");

        byte[] expected = new DERSequence(new ASN1Encodable[] {
                new ASN1Integer(-129), new ASN1ObjectIdentifier("1.2.840.113549"), DERNull.INSTANCE,
                new DERTaggedObject(true, 0, new ASN1Integer(7)), new DEROctetString(OCTETS),
                new DERBitString(new byte[] { (byte) 0xA0 }, 5),
                new DERSet(new ASN1Encodable[] { new ASN1Integer(300), new ASN1Integer(1) }) }).getEncoded("DER");
        assertArrayEquals(expected, ours);

        // Parsing our own output must give back an object equal to the one that was encoded.
        assertEquals(sequence, parse(ours));
    }

    @Test
    public void truncatedContentsAreRejected() {
        // a SEQUENCE announcing 5 content octets that holds only INTEGER 5
        byte[] truncated = { 0x30, 0x05, 0x02, 0x01, 0x05 };
        Exception e = assertThrows(ParsingException.class, () -> parse(truncated));
        assertTrue(e.getMessage(), e.getMessage().contains("truncated"));
    }
}
