/*
 * Holds an ASN.1 object identifier as a dotted decimal string: the constructor decodes base-128
 * content bytes into that string, and encode turns the string back into base-128 bytes and writes
 * them as a tagged value. Equality and hashing rest on the string alone.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

public class ObjectIdentifier extends AbstractValue {

	String oid;

	/**
	 * Each arc is read seven bits per byte, most significant group first, until a byte with its
	 * high bit clear ends it; the first arc packs two numbers.
	 */
	ObjectIdentifier(byte[] oid) {
		StringBuffer objId = new StringBuffer();
		long value = 0;
		BigInteger bigValue = null;
		boolean first = true;

		for (int i = 0; i != oid.length; i++) {
			int b = oid[i] & 0xff;

			// Below 2^55 another seven-bit shift still fits in a long; past that bound the arc
			// continues in a BigInteger.
			if (value < 0x80000000000000L) {
				value = value * 128 + (b & 0x7f);
				if ((b & 0x80) == 0)             // end of number reached
				{
					if (first) {
						// Splits the first arc by 40: a value of 42 gives "1" and leaves 2, so the
						// string starts "1.2".
						switch ((int) value / 40) {
							case 0:
								objId.append('0');
								break;
							case 1:
								objId.append('1');
								value -= 40;
								break;
							default:
								objId.append('2');
								value -= 80;
								break;
						}
						first = false;
					}

					objId.append('.');
					objId.append(value);
					value = 0;
				}
			} else {
				if (bigValue == null) {
					bigValue = BigInteger.valueOf(value);
				}
				bigValue = bigValue.shiftLeft(7).or(BigInteger.valueOf(b & 0x7f));
				if ((b & 0x80) == 0) {
					objId.append('.');
					objId.append(bigValue);
					bigValue = null;
					value = 0;
				}
			}
		}

		this.oid = objId.toString();
	}

	/**
	 * Writes the lowest seven bits last with the high bit clear and earlier bytes with it set, so
	 * 300 becomes 0x82 0x2C.
	 */
	private void writeBase128(OutputStream oOut, long value) throws IOException {
		byte[] b = new byte[9];
		int c = 8;
		b[c--] = (byte) ((int) value & 0x7F);
		while (value >= 0x80) {
			value >>= 7;
			b[c--] = (byte) ((int) value & 0x7F | 0x80);
		}
		oOut.write(b, c + 1, 9 - (c + 1));
	}

	private void writeBase128(OutputStream oOut, BigInteger value) throws IOException {
		// Rounds the bit length up to whole seven-bit groups; zero has no bits and is written as a
		// single zero byte.
		int byteCount = (value.bitLength() + 6) / 7;
		if (byteCount == 0) {
			oOut.write(0);
		} else {
			BigInteger tmpValue = value;
			byte[] tmp = new byte[byteCount];
			for (int i = byteCount - 1; i >= 0; i--) {
				tmp[i] = (byte) (tmpValue.intValue() | 0x80);
				tmpValue = tmpValue.shiftRight(7);
			}
			// Every loop pass set the continuation bit, so it is cleared on the final byte to end
			// the arc.
			tmp[byteCount - 1] &= 0x7f;
			oOut.write(tmp);
		}
	}

	@Override
	void encode(Asn1Output out) throws IOException {
		OidTokenizer tok = new OidTokenizer(this.oid);
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		Asn1Encoder dOut = new Asn1Encoder(bOut);

		// Packs the first two arcs into one number, so "1.2" is written as 42.
		writeBase128(bOut, Integer.parseInt(tok.nextToken()) * 40 + Integer.parseInt(tok.nextToken()));
		while (tok.hasMoreTokens()) {
			String token = tok.nextToken();
			// Tokens of at most 17 digits are below 10^17 and always fit a long; longer ones go
			// through BigInteger.
			if (token.length() < 18) {
				writeBase128(bOut, Long.parseLong(token));
			} else {
				writeBase128(bOut, new BigInteger(token));
			}
		}
		dOut.close();
		out.writeTagged(6, bOut.toByteArray());
	}

	@Override
	boolean asn1Equals(EncodableValue o) {
		if (!(o instanceof ObjectIdentifier)) {
			return false;
		}
		ObjectIdentifier other = (ObjectIdentifier) o;
		return oid.equals(other.oid);
	}

	public String getOid() {
		return oid;
	}

	@Override
	public int hashCode() {
		return oid.hashCode();
	}

	@Override
	public String toString() {
		return getOid();
	}
}
